/*
 * Exercises the message handler, loaded once from /message-define.xml: building messages into wire
 * bytes, parsing bytes back into messages and composite tags, converting string values by tag
 * type, and rejecting malformed or unknown data. The last case runs the Test helper with
 * System.out captured and checks its printed lines.
 */
package cn.com.melrevik.communication.message;

import static org.junit.Assert.*;

import cn.com.melrevik.communication.message.enumerate.ETagType;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.communication.message.tagvalue.HandlerFactory;
import cn.com.melrevik.communication.message.tagvalue.StringValueHandler;
import cn.com.melrevik.communication.message.test.Test;
import cn.com.melrevik.util.FM_Bytes;

import org.junit.BeforeClass;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class MessageCodecTest {

	static IMessageHandler handler;

	/** Test.createMessageTest4Byte 中的58字节 */
	static final String DATA58 = "1021" + "0214" + "0000000001000000000100000000010000000001" + "0320"
			+ "0102030402020304010203040202030401020304020203040102030402020304";

	@BeforeClass
	public static void load() throws Exception {
		handler = MessageHandleFactory.getMessageHandler();
		handler.loadDefine(MessageCodecTest.class.getResourceAsStream("/message-define.xml"));
	}

	@org.junit.Test
	public void buildsMessageInWireFormat() throws Exception {
		IMessage mess = handler.createMessage(1021);
		ITag tag2 = handler.createTag((byte) 2);
		tag2.addValue(new byte[] { 1, 2 });
		tag2.addValue("0A0B");
		tag2.addValue(258);
		tag2.addValue((byte) 7);
		ITag tag3 = handler.createTag((byte) 3);
		tag3.addValue(new byte[] { 1, 1, 9 });
		mess.addTag(tag2);
		// Message 1021 becomes valid only once tag 3 is added alongside tag 2.
		assertFalse(mess.isValid());
		mess.addTag(tag3);
		assertTrue(mess.isValid());
		// Tag 02 holds 01 02, 0A 0B, 258 as the four bytes 00 00 01 02, and 07, so its length is
		// 2+2+4+1 = 9.
		assertEquals("1021" + "020901020A0B0000010207" + "0303010109", FM_Bytes.bytesToHexString(mess.toBytes()));

		IMessage big = handler.createMessage(9000);
		ITag b1 = handler.createTag((byte) 0xB1);
		b1.addValue(new byte[200]);
		big.addTag(b1);
		byte[] data = big.toBytes();
		// A 200-byte value gets the length 81 C8, 0xC8 being 200, and parses back to 200 bytes.
		assertEquals("9000B181C8", FM_Bytes.bytesToHexString(data).substring(0, 10));
		assertEquals(200, handler.createMessage(data).getTag4Id(0xB1).getBytesVal().length);
	}

	@org.junit.Test
	public void parsesMessagesAndCompositeTags() throws Exception {
		IMessage mess = handler.createMessage(FM_Bytes.hexStringToBytes(DATA58));
		assertEquals(1021, mess.getCode());
		assertEquals(2, mess.getTagCount());
		assertEquals(2, mess.getTag4Index(0).getId());
		assertTrue(mess.isValid());
		ITag[] items = mess.getTag4Id(3).getItemTags();
		// Tag 03's 32 bytes split into eight 4-byte items, each an id, the length 02 and two value
		// bytes, such as 02 02 03 04.
		assertEquals(8, items.length);
		assertEquals(1, items[0].getId());
		assertEquals(2, items[1].getId());
		assertEquals("0304", items[1].getStringVal());

		IMessage reply = handler.createMessage(9000, FM_Bytes.hexStringToBytes("B102ABCDB50100"));
		// The byte -79 is 0xB1, so the signed id finds the same tag; 0xB2 is absent and returns
		// null.
		assertEquals("ABCD", FM_Bytes.bytesToHexString(reply.getTag4Id(-79).getTagValue()));
		assertNotNull(reply.getTag4Id(0xB5));
		assertNull(reply.getTag4Id(0xB1 + 1));
	}

	@org.junit.Test
	public void convertsStringValuesByTagType() throws Exception {
		ITag phone = handler.createTag((byte) 5);
		phone.addValue("13800");
		// Tag 5 stores its text as ASCII bytes, while tag 0x10 stores its 14 digits as 7 BCD
		// bytes.
		assertEquals("3133383030", FM_Bytes.bytesToHexString(phone.getBytesVal()));
		assertEquals("13800", phone.getStringVal());
		ITag time = handler.createTag((byte) 0x10);
		time.addValue("20261216211500");
		assertEquals("20261216211500", FM_Bytes.bytesToHexString(time.getBytesVal()));
		assertEquals("20261216211500", time.getStringVal());

		HandlerFactory factory = HandlerFactory.instance();
		for (ETagType type : ETagType.values()) {
			assertNotNull(factory.getStringValueHandle(type));
		}
		StringValueHandler cn = factory.getStringValueHandle(ETagType.N);
		// The N handler left-pads an odd digit count, as FM_CN.string2Bcd does.
		assertEquals("0123", FM_Bytes.bytesToHexString(cn.setTagValue("123")));
		assertEquals("1920", cn.getTagvalue(new byte[] { 0x19, 0x20 }));
		assertEquals("AB", factory.getStringValueHandle(ETagType.S).getTagvalue(new byte[] { 0x41, 0x42 }));
		assertEquals("0AFF", factory.getStringValueHandle(ETagType.H).getTagvalue(new byte[] { 0x0A, -1 }));
		assertEquals(2, factory.getStringValueHandle(ETagType.H).setTagValue("0AFF").length);
	}

	@org.junit.Test
	public void refusesMalformedOrUnknownData() throws Exception {
		// Each input must throw: a tag 02 whose 20 bytes are missing, an unknown tag EE, an
		// unknown code 1234, tag B1, which message 1021 does not accept, and a single byte too
		// short to hold a code.
		String[] bad = { "10210214", "1021EE0100", "12340201FF", "1021B10100", "10" };
		for (String hex : bad) {
			try {
				handler.createMessage(FM_Bytes.hexStringToBytes(hex));
				fail(hex);
			} catch (FMCommunicationMessageException expected) {
			}
		}
		assertNull(handler.createMessage(1234));
		assertNull(handler.createTag((byte) 0xEE));
		try {
			handler.createMessage(1021).addTag(handler.createTag((byte) 0xB1));
			fail();
		} catch (FMCommunicationMessageException expected) {
		}
		try {
			handler.createTag((byte) 3).getItemTags();
			fail();
		} catch (FMCommunicationMessageException expected) {
		}
		ITag flag = handler.createTag((byte) 0xB5);
		flag.addValue(new byte[2]);
		// Tag B5 parsed with one value byte in the parse case above, but it is invalid when
		// holding two.
		assertFalse(flag.isValid());
	}

	@org.junit.Test
	public void testClassRunsItsCases() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Captures Test's printed output; the finally block restores System.out even when a case
		// throws.
		System.setOut(new PrintStream(buf));
		try {
			Test t = new Test();
			t.load();
			t.createMessageTest4Byte();
			t.createMessageTest();
			t.createTagTest();
			t.test();
			t.create();
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString();
		assertTrue(printed, printed.contains("1021\n2\n2\ntrue"));
		assertTrue(printed, printed.contains("102102000300\n9000B50100"));
	}
}
