/*
 * Stores one tag's raw value bytes and converts them: strings go through a type-specific
 * StringValueHandler, and ints go through FM_Bytes. The static parse splits a run of
 * identifier-length-value items into Tags created through the handler, and write produces the
 * reverse encoding. Composite tags therefore keep their children as encoded bytes and decode them
 * on demand. checkItems and isValid call each other, so a whole tag tree is checked against its
 * definitions.
 */
package cn.com.melrevik.communication.message.core;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.communication.message.tagvalue.HandlerFactory;
import cn.com.melrevik.communication.message.tagvalue.StringValueHandler;
import cn.com.melrevik.util.FM_Bytes;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标签实现
 */
class Tag implements ITag {

	private final TagDefine define;
	private final MessageHandler handler;
	/**
	 * Null until the first addValue or parse assignment; getTagValue hands out clones of it.
	 */
	private byte[] value;

	Tag(TagDefine define, MessageHandler handler) {
		this.define = define;
		this.handler = handler;
	}

	@Override
	public byte getId() {
		return define.getId();
	}

	@Override
	public void addValue(byte[] val) throws FMCommunicationMessageException {
		if (val == null) {
			throw new FMCommunicationMessageException("tag " + getId() + ": null value");
		}
		// Values are appended rather than replaced, e.g. adding {1} and then {2,3} leaves {1,2,3}.
		// A first value is cloned so that the caller's array is not kept.
		value = value == null ? val.clone() : FM_Bytes.join(value, val);
	}

	@Override
	public void addValue(String val) throws FMCommunicationMessageException {
		addValue(stringHandler().setTagValue(val));
	}

	@Override
	public void addValue(int val) throws FMCommunicationMessageException {
		// The int is written in the defined length, or in 4 bytes when the definition sets no
		// maximum.
		addValue(FM_Bytes.intToBytes(val, define.getLength() > 0 ? define.getLength() : 4));
	}

	@Override
	public void addValue(byte val) throws FMCommunicationMessageException {
		addValue(new byte[] { val });
	}

	/**
	 * 有值, 不超过定义长度; 复合标签的子标签合乎定义
	 */
	@Override
	public boolean isValid() {
		// A defined length of 0 means no limit, so only a missing value fails in that case.
		if (value == null || (define.getLength() > 0 && value.length > define.getLength())) {
			return false;
		}
		// A tag with no item definitions is a leaf, so having a value is enough.
		if (define.getTagItemDefines().length == 0) {
			return true;
		}
		try {
			// Composite values are parsed again and each child is checked recursively; a parse
			// failure counts as invalid instead of propagating.
			return checkItems(define.getTagItemDefines(), parse(handler, value));
		} catch (FMCommunicationMessageException e) {
			return false;
		}
	}

	@Override
	public byte[] getBytesVal() throws FMCommunicationMessageException {
		return getTagValue();
	}

	@Override
	public byte[] getTagValue() throws FMCommunicationMessageException {
		if (value == null) {
			throw new FMCommunicationMessageException("tag " + getId() + ": no value");
		}
		return value.clone();
	}

	@Override
	public String getStringVal() throws FMCommunicationMessageException {
		return stringHandler().getTagvalue(getTagValue());
	}

	@Override
	public ITag[] getItemTags() throws FMCommunicationMessageException {
		if (define.getTagItemDefines().length == 0) {
			throw new FMCommunicationMessageException("tag " + getId() + " is not composite");
		}
		List<ITag> items = parse(handler, getTagValue());
		return items.toArray(new ITag[items.size()]);
	}

	private StringValueHandler stringHandler() throws FMCommunicationMessageException {
		// The converter is chosen by the tag's type, so a type without a handler makes every
		// string read or write throw.
		StringValueHandler svh = HandlerFactory.instance().getStringValueHandle(define.getType());
		if (svh == null) {
			throw new FMCommunicationMessageException("tag " + getId() + ": no handler for type " + define.getType());
		}
		return svh;
	}

	/**
	 * 解析连续的 标识-长度-值
	 */
	static List<ITag> parse(MessageHandler handler, byte[] data) throws FMCommunicationMessageException {
		List<ITag> tags = new ArrayList<ITag>();
		int pos = 0;
		while (pos < data.length) {
			if (pos + 2 > data.length) {
				throw new FMCommunicationMessageException("truncated tag at " + pos);
			}
			byte id = data[pos++];
			// Masking gives 0..255 instead of a negative int.
			int len = data[pos++] & 0xFF;
			// 0x81 to 0x83 mean one to three following big-endian length bytes, e.g. 82 01 2C
			// gives 300. 0x80 itself is kept as a plain length of 128, and 0x84 and above are
			// rejected.
			if (len > 0x80) {
				int n = len - 0x80;
				if (n > 3 || pos + n > data.length) {
					throw new FMCommunicationMessageException("bad length at " + pos);
				}
				len = 0;
				for (int i = 0; i < n; i++) {
					len = (len << 8) | (data[pos++] & 0xFF);
				}
			}
			// This check runs after any extended length is read, so a declared length that runs
			// past the data fails before anything is copied.
			if (pos + len > data.length) {
				throw new FMCommunicationMessageException("tag " + id + ": length " + len + " runs past the end");
			}
			// An unknown id stops the whole parse, and the cast relies on createTag returning Tag
			// instances.
			Tag tag = (Tag) handler.createTag(id);
			if (tag == null) {
				throw new FMCommunicationMessageException("unknown tag " + id);
			}
			// The value is assigned directly, bypassing addValue, and is not validated here;
			// isValid does that later.
			tag.value = Arrays.copyOfRange(data, pos, pos + len);
			tags.add(tag);
			pos += len;
		}
		return tags;
	}

	/**
	 * 编码为 标识-长度-值, 长度小于128为1字节, 否则为 0x8n + n字节长度
	 */
	void write(ByteArrayOutputStream out) throws FMCommunicationMessageException {
		byte[] val = getTagValue();
		out.write(getId());
		int len = val.length;
		if (len < 0x80) {
			out.write(len);
		} else {
			// Uses the fewest length bytes that fit, e.g. 200 gives 81 C8, 300 gives 82 01 2C, and
			// 70000 gives 83 01 11 70.
			int n = len < 0x100 ? 1 : len < 0x10000 ? 2 : 3;
			out.write(0x80 + n);
			for (int i = n - 1; i >= 0; i--) {
				// ByteArrayOutputStream.write keeps only the low 8 bits, so the shift alone
				// selects each byte, high byte first.
				out.write(len >> (8 * i));
			}
		}
		out.write(val, 0, len);
	}

	/**
	 * 标签都在定义内, 必有的都在, 不可重复的只出现一次, 且各自有效
	 */
	static boolean checkItems(TagItemDefine[] items, List<ITag> tags) {
		for (TagItemDefine item : items) {
			int count = 0;
			for (ITag tag : tags) {
				if (tag.getId() == item.getTag()) {
					count++;
				}
			}
			// Only exist == 1 makes an item mandatory, and only multiple == 1 allows repeats. Any
			// other value, including the default 0, means optional and at most once.
			if ((item.getExist() == 1 && count == 0) || (item.getMultiple() != 1 && count > 1)) {
				return false;
			}
		}
		for (ITag tag : tags) {
			// Tags the definition does not list are rejected here, then each remaining tag is
			// checked recursively through isValid.
			if (find(items, tag.getId()) == null || !tag.isValid()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first item with a matching id, or null when there is none.
	 */
	static TagItemDefine find(TagItemDefine[] items, byte id) {
		for (TagItemDefine item : items) {
			if (item.getTag() == id) {
				return item;
			}
		}
		return null;
	}
}
