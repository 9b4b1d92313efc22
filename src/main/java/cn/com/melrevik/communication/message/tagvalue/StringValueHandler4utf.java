/*
 * Converts strings to and from bytes with charsets named by helper calls, FM_CN.replace for
 * decoding and Util4Java.concat for encoding. A null or empty byte array and a null string return
 * null, and an unsupported charset prints the trace and returns null.
 */
package cn.com.melrevik.communication.message.tagvalue;

import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.Util4Java;

import java.io.UnsupportedEncodingException;

public class StringValueHandler4utf implements StringValueHandler {

    @Override
    public String getTagvalue(byte[] bytes) {
        if ((bytes == null) || (bytes.length < 1)) {
            return null;
        }
        String ret = null;
        try {
            ret = new String(bytes, FM_CN.replace("", (13 * 11 + (4 + (4 + 4))) / (13 << 2)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public byte[] setTagValue(String val) {
        if (val == null) {
            return null;
        }
        byte[] ret = null;
        try {
            ret = val.getBytes(Util4Java.concat("", 9 + (9 + 56 + 56), 98));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Encodes an empty string, giving a zero-length array; if the charset name is rejected, ret
     * stays null and that null goes to bytesToHexString.
     */
    public static void main(String[] args) {
        String test = "";

        byte[] ret = null;
        try {
            ret = test.getBytes(CRCUtil.copyValueOf(((4 << 2) + (2 + 2)) / (4 + 4), ""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        System.out.println(FM_Bytes.bytesToHexString(ret));
    }
}
