/*
 * Holds one message's definition and the tags added to it, and checks each added tag against the
 * tags the definition allows. toBytes writes the code as BCD, then each tag's TLV bytes in the
 * order the tags were added. Validity is delegated to Tag.checkItems over the same definition.
 */
package cn.com.melrevik.communication.message.core;

import cn.com.melrevik.communication.message.IMessage;
import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.util.FM_CN;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 报文实现
 */
class Message implements IMessage {

	final MessageDefine define;
	final List<ITag> tags = new ArrayList<ITag>();

	Message(MessageDefine define) {
		this.define = define;
	}

	@Override
	public int getCode() {
		return define.code;
	}

	@Override
	public int getTagCount() {
		return tags.size();
	}

	@Override
	public ITag getTag4Index(int index) throws FMCommunicationMessageException {
		if (index < 0 || index >= tags.size()) {
			throw new FMCommunicationMessageException("no tag at index " + index);
		}
		return tags.get(index);
	}

	@Override
	public ITag getTag4Id(int id) throws FMCommunicationMessageException {
		for (ITag tag : tags) {
			// Only the low byte of id is compared, so an id of 0x1A1 matches tag 0xA1.
			if (tag.getId() == (byte) id) {
				return tag;
			}
		}
		return null;
	}

	@Override
	public void addTag(ITag tag) throws FMCommunicationMessageException {
		// A tag whose id this message's definition does not list is rejected, even if the handler
		// knows that tag; null is rejected the same way.
		if (tag == null || Tag.find(define.body.getTagItemDefines(), tag.getId()) == null) {
			throw new FMCommunicationMessageException("tag not defined for message " + define.code);
		}
		tags.add(tag);
	}

	@Override
	public boolean isValid() {
		return Tag.checkItems(define.body.getTagItemDefines(), tags);
	}

	@Override
	public byte[] toBytes() throws FMCommunicationMessageException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The code is zero-padded to four digits before FM_CN converts it, e.g. 12 becomes "0012".
		byte[] code = FM_CN.string2Bcd(String.format("%04d", define.code));
		out.write(code, 0, code.length);
		// Each tag is cast to Tag, so only tags created by MessageHandler can be serialised.
		for (ITag tag : tags) {
			((Tag) tag).write(out);
		}
		return out.toByteArray();
	}
}
