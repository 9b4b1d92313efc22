/*
 * Parses an XML definition into tag and message definitions, keyed by id and by code. These
 * definitions are then used to create empty messages and tags, or to decode received bytes.
 * Decoding reads a two-byte BCD code, looks up its definition, splits the rest into tags with
 * Tag.parse, and adds each tag through Message.addTag. Because addTag rejects tags the message
 * does not list, one undefined tag fails the whole decode. Tags created here keep a reference to
 * this handler so that composite values can be parsed later with the same definitions.
 */
package cn.com.melrevik.communication.message.core;

import cn.com.melrevik.communication.message.IMessage;
import cn.com.melrevik.communication.message.IMessageHandler;
import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.enumerate.ETagType;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.util.FM_CN;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 报文处理实现, 读取定义文件:
 * &lt;tag id="十六进制标识" type="S|N|U|H|G" length="最大长度,0不限"&gt;&lt;item tag=".." multiple="1" exist="1"/&gt;&lt;/tag&gt;
 * &lt;message code="消息码"&gt;&lt;item tag=".."/&gt;&lt;/message&gt;
 */
public class MessageHandler implements IMessageHandler {

	/**
	 * Keyed by the byte id, so a later tag element with the same id replaces an earlier one.
	 */
	private final Map<Byte, TagDefine> tagDefines = new HashMap<Byte, TagDefine>();
	private final Map<Integer, MessageDefine> messageDefines = new HashMap<Integer, MessageDefine>();

	@Override
	public synchronized void loadDefine(InputStream define) throws FMCommunicationMessageException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(define).getDocumentElement();
			// getElementsByTagName searches all descendants of the root in document order, not
			// only its direct children.
			NodeList nodes = root.getElementsByTagName("tag");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				TagDefine tag = new TagDefine();
				// The id attribute is hexadecimal and is truncated to a byte, e.g. "1A" gives 0x1A
				// and "1FF" gives 0xFF.
				tag.setId((byte) Integer.parseInt(e.getAttribute("id"), 16));
				tag.setType(ETagType.valueOf(e.getAttribute("type")));
				// A missing length attribute becomes 0, which Tag treats as no maximum.
				tag.setLength(e.hasAttribute("length") ? Integer.parseInt(e.getAttribute("length")) : 0);
				tag.setDesc(e.getAttribute("desc"));
				readItems(e, tag);
				tagDefines.put(tag.getId(), tag);
			}
			nodes = root.getElementsByTagName("message");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				MessageDefine msg = new MessageDefine();
				// Message codes are parsed as decimal, unlike tag ids.
				msg.code = Integer.parseInt(e.getAttribute("code"));
				msg.body.setDesc(e.getAttribute("desc"));
				readItems(e, msg.body);
				messageDefines.put(msg.code, msg);
			}
		} catch (Exception e) {
			// Any XML, number or enum error aborts loading, but definitions stored before the
			// failure stay in both maps.
			throw new FMCommunicationMessageException("define not loaded: " + e);
		}
	}

	private static void readItems(Element parent, TagDefine tag) {
		// Items are taken in document order, and that position is stored as the item's order.
		NodeList items = parent.getElementsByTagName("item");
		for (int j = 0; j < items.getLength(); j++) {
			Element e = (Element) items.item(j);
			TagItemDefine item = new TagItemDefine();
			item.setTag((byte) Integer.parseInt(e.getAttribute("tag"), 16));
			// Missing multiple or exist attributes default to 0. Tag.checkItems treats only the
			// value 1 as allowing repeats or requiring presence.
			item.setMultiple(e.hasAttribute("multiple") ? Integer.parseInt(e.getAttribute("multiple")) : 0);
			item.setExist(e.hasAttribute("exist") ? Integer.parseInt(e.getAttribute("exist")) : 0);
			item.setOrder(j);
			item.setDesc(e.getAttribute("desc"));
			tag.addTagItem(item);
		}
	}

	@Override
	public IMessage createMessage(int code) {
		MessageDefine define = messageDefines.get(code);
		return define == null ? null : new Message(define);
	}

	@Override
	public IMessage createMessage(byte[] data) throws FMCommunicationMessageException {
		if (data == null || data.length < 2) {
			throw new FMCommunicationMessageException("message shorter than its code");
		}
		int code;
		try {
			// The first two bytes are converted to a digit string by FM_CN and parsed as a decimal
			// code; a NumberFormatException is turned into a message exception.
			code = Integer.parseInt(FM_CN.bcdBytesToString(Arrays.copyOf(data, 2)));
		} catch (NumberFormatException e) {
			throw new FMCommunicationMessageException("bad message code");
		}
		return createMessage(code, Arrays.copyOfRange(data, 2, data.length));
	}

	@Override
	public IMessage createMessage(int code, byte[] body) throws FMCommunicationMessageException {
		// Reuses the code-only factory, so an unknown code comes back as null here and is reported
		// as an exception.
		Message msg = (Message) createMessage(code);
		if (msg == null) {
			throw new FMCommunicationMessageException("unknown message " + code);
		}
		for (ITag tag : Tag.parse(this, body)) {
			msg.addTag(tag);
		}
		return msg;
	}

	@Override
	public ITag createTag(byte id) {
		TagDefine define = tagDefines.get(id);
		// Each tag gets this handler so that its composite value can be parsed again with the same
		// definitions.
		return define == null ? null : new Tag(define, this);
	}
}
