/*
 * Maps byte arrays to text and back through FM_Bytes.bytesToHexString and
 * FM_Bytes.hexStringToBytes. Null or zero-length arrays return null before the helper is reached,
 * and a null string does too.
 */
package cn.com.melrevik.communication.message.tagvalue;

import cn.com.melrevik.util.FM_Bytes;

public class StringValueHandler4hex implements StringValueHandler {

    @Override
    public String getTagvalue(byte[] bytes) {
        if ((bytes == null) || (bytes.length < 1)) {
            return null;
        }
        return FM_Bytes.bytesToHexString(bytes);
    }

    @Override
    public byte[] setTagValue(String val) {
        if (val == null) {
            return null;
        }
        return FM_Bytes.hexStringToBytes(val);
    }

}
