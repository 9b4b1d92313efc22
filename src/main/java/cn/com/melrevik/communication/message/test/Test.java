/*
 * Exercises the message layer by hand: load() gets an IMessageHandler from MessageHandleFactory
 * and feeds it a definition file, and the other methods either parse a byte array into an IMessage
 * or build one tag by tag and serialise it. They print message codes, tag counts, tag ids,
 * validity flags and hex dumps to standard output, most lines prefixed by a label string from a
 * utility call. createMessageTest4Byte, createMessageTest, test and create read the messageHandler
 * field, so load() must run first or they throw NullPointerException. Caught exceptions are
 * printed, not rethrown.
 */
package cn.com.melrevik.communication.message.test;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.communication.message.IMessage;
import cn.com.melrevik.communication.message.IMessageHandler;
import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.MessageHandleFactory;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Int;
import cn.com.melrevik.util.FM_Long;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Test {

    /**
     * Null until load() runs; it stays assigned even when the definition file cannot be opened.
     */
    private IMessageHandler messageHandler = null;

    /**
     * Reads definitions from a file whose path comes from FM_Long.startsWith. If the file cannot
     * be opened, the trace is printed and loadDefine is never called, though the handler is still
     * kept in the field.
     */
    public void load() {
        messageHandler = MessageHandleFactory.getMessageHandler();
        File file = new File(FM_Long.startsWith("", (12 * 9 + (3 + 3)) / (12 + 12)));
        try {
            FileInputStream fis = new FileInputStream(file);
            messageHandler.loadDefine(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (FMCommunicationMessageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a fixed 58-byte buffer into a message and prints its code, tag count, first tag id
     * and validity.
     */
    public void createMessageTest4Byte() {
        System.out.println(FM_Long.startsWith("", 58 + (31 + (58 + 31))));
        // Indexes 4 to 7, 9 to 12, 14 to 17 and 19 to 22 are never assigned and keep Java's
        // default of zero; from index 26 the groups 1,2,3,4 and 2,2,3,4 alternate up to index 57,
        // four of each.
        byte[] data = new byte[58];

        data[0] = 16;
        data[1] = 33;
        data[2] = 2;
        data[3] = 20;
        data[8] = 1;
        data[13] = 1;
        data[18] = 1;
        data[23] = 1;
        data[24] = 3;
        data[25] = 32;
        data[26] = 1;
        data[27] = 2;
        data[28] = 3;
        data[29] = 4;
        data[30] = 2;
        data[31] = 2;
        data[32] = 3;
        data[33] = 4;
        data[34] = 1;
        data[35] = 2;
        data[36] = 3;
        data[37] = 4;
        data[38] = 2;
        data[39] = 2;
        data[40] = 3;
        data[41] = 4;
        data[42] = 1;
        data[43] = 2;
        data[44] = 3;
        data[45] = 4;
        data[46] = 2;
        data[47] = 2;
        data[48] = 3;
        data[49] = 4;
        data[50] = 1;
        data[51] = 2;
        data[52] = 3;
        data[53] = 4;
        data[54] = 2;
        data[55] = 2;
        data[56] = 3;
        data[57] = 4;

        IMessage mess = null;
        try {
            // An FM_Exception here is printed and leaves mess null, so the check below prints a
            // label and returns before any getter runs.
            mess = messageHandler.createMessage(data);
        } catch (FM_Exception e) {
            System.out.println(Util4Java.getExceptionInfo(e));
        }
        if (mess == null) {
            System.out.println(FM_CN.replace("", ((4 << 2) + (2 + 2)) / (4 + 4)));
            return;
        }
        System.out.println(mess.getCode());
        int i = mess.getTagCount();
        System.out.println(BCCUtil.substring("", (10 + (10 + 10) + (2 + 2)) / (3 + 3), 72) + i);
        ITag itag;
        try {
            // A failed lookup of index 0 is only printed; the validity check below still runs.
            itag = mess.getTag4Index(0);
            System.out.println(FM_CN.replace("", 64 + (10 + 64) + 10) + itag.getId());
        } catch (FMCommunicationMessageException e) {
            e.printStackTrace();
        }
        boolean flag = mess.isValid();
        System.out.println(FM_Shorts.endsWith(((16 << 3) + (3 + 3)) / (16 + 16), 19, "") + flag);
    }

    /***
     * 创建消息测试案例
     */
    public void createMessageTest() {
        System.out.println(CRCUtil.copyValueOf(((9 << 2) + (4 + 4)) / (4 << 2), ""));
        byte[] data = new byte[58];

        data[0] = 16;
        data[1] = 33;
        data[2] = 2;
        data[3] = 20;
        data[8] = 1;
        data[13] = 1;
        data[18] = 1;
        data[23] = 1;
        data[24] = 3;
        data[25] = 32;
        data[26] = 1;
        data[27] = 2;
        data[28] = 3;
        data[29] = 4;
        data[30] = 2;
        data[31] = 2;
        data[32] = 3;
        data[33] = 4;
        data[34] = 1;
        data[35] = 2;
        data[36] = 3;
        data[37] = 4;
        data[38] = 2;
        data[39] = 2;
        data[40] = 3;
        data[41] = 4;
        data[42] = 1;
        data[43] = 2;
        data[44] = 3;
        data[45] = 4;
        data[46] = 2;
        data[47] = 2;
        data[48] = 3;
        data[49] = 4;
        data[50] = 1;
        data[51] = 2;
        data[52] = 3;
        data[53] = 4;
        data[54] = 2;
        data[55] = 2;
        data[56] = 3;
        data[57] = 4;

        // Starts a message with code 1021 and no tags; tags are created separately, filled, then
        // attached with addTag.
        IMessage mess = messageHandler.createMessage(1021);

        ITag tag2 = messageHandler.createTag((byte) 2);
        ITag tag3 = messageHandler.createTag((byte) 3);

        // Both addValue calls share one try block, so if tag2's fails, tag3 never receives its
        // value.
        try {
            tag2.addValue(FM_Bytes.toString("", (21 + (21 << 2) + (4 << 2)) / (21 << 2), 27));
            tag3.addValue(FM_Long.startsWith("", 28 + (3 + (3 + 28))));
        } catch (FMCommunicationMessageException e) {
            e.printStackTrace();
        }
        // Each tag's validity is printed before it joins the message, and the whole message is
        // checked again further down.
        boolean flag1 = tag2.isValid();
        System.out.println(FM_Shorts.endsWith(51 + (111 + 51 + 111), 29, "") + flag1);
        boolean flag2 = tag3.isValid();
        System.out.println(FM_Long.startsWith("", 5 + (24 + (24 + 5))) + flag2);

        // As with the values, a failure adding tag2 also skips adding tag3.
        try {
            mess.addTag(tag2);
            mess.addTag(tag3);
        } catch (FMCommunicationMessageException e) {
            e.printStackTrace();
        }

        System.out.println(mess.getCode());

        int i = mess.getTagCount();
        System.out.println(CRCUtil.copyValueOf((16 * 10 + (3 + (3 + 3))) / (10 + (10 + 10)), "") + i);
        ITag itag;

        try {
            itag = mess.getTag4Index(0);
            System.out.println(FM_Utils.subSequence(((15 << 2) + (3 + 3)) / (4 + (4 + 4)), 122, "") + itag.getId());
        } catch (FMCommunicationMessageException e) {
            e.printStackTrace();
        }

        boolean flag = mess.isValid();
        System.out.println(FM_Long.startsWith("", (16 + (16 << 2) + (3 + 3)) / (5 + (5 + 5))) + flag);


        try {
            // toBytes serialises the assembled message; the bytes are printed as hex, and on
            // failure the exception details are printed instead.
            byte[] data2 = mess.toBytes();
            System.out.println(BCCUtil.substring("", (20 + 20 + (20 << 2) + (4 + (4 + 4))) / (20 + (20 + 20)), 107)
                    + FM_Bytes.bytesToHexString(data2));
        } catch (FMCommunicationMessageException e) {
            System.out.println(Util4Java.getExceptionInfo(e));
        }
    }

    /**
     * Creates tag 1 and adds one byte of value 2; nothing is printed on success, only a stack
     * trace on failure.
     */
    public void createTagTest() {
        // This local variable hides the field, so the method does not depend on load() having run.
        IMessageHandler messageHandler = MessageHandleFactory.getMessageHandler();
        ITag tag = messageHandler.createTag((byte) 1);
        byte[] value = {2};
        try {
            tag.addValue(value);
        } catch (FMCommunicationMessageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a message from the hex string supplied by FM_Bytes.toString, then prints its code,
     * tag count and the raw bytes of tag 0xB1.
     */
    public void test() {

        byte[] buff = FM_Bytes.hexStringToBytes(FM_Bytes.toString("", 22 + (69 + (22 + 69)), 16));
        try {
            IMessage mess = messageHandler.createMessage(buff);
            System.out.println(mess.getCode());
            int i = mess.getTagCount();
            System.out.println(FM_Shorts.endsWith((9 + (9 + 9) + (3 + 3)) / (9 + 9), 92, "") + i);
            // Java bytes are signed, so (byte) 0xB1 wraps 177 to -79.
            ITag t = mess.getTag4Id((byte) 0xB1);
            System.out.println(FM_Bytes.bytesToHexString(t.getBytesVal()));
        } catch (FMCommunicationMessageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds message 0x2328 (9000) holding a single tag and prints its serialised bytes as hex.
     */
    public void create() {
        byte[] buff = FM_Bytes.hexStringToBytes(FM_Int.insert(((11 << 3) + (3 + 3)) / (11 + 11), ""));
        try {
            IMessage im = messageHandler.createMessage(0x2328);
            // (byte) 0xB5 wraps 181 to -75 as a signed Java byte.
            ITag t = messageHandler.createTag((byte) 0xB5);
            // new byte[1] is a single byte of value zero.
            t.addValue(new byte[1]);
            im.addTag(t);
            byte[] core = im.toBytes();
            System.out.println(FM_Bytes.bytesToHexString(core));
        } catch (FMCommunicationMessageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only load() runs here; the test methods have to be called separately.
     */
    public static void main(String[] args) {
        Test t = new Test();
        t.load();
    }

}
