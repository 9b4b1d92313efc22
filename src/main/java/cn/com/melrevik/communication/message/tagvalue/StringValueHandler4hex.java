package cn.com.melrevik.communication.message.tagvalue;

import cn.com.melrevik.util.FM_Bytes;

public class StringValueHandler4hex implements StringValueHandler {

    @Override
    public String getTagvalue(byte[] bytes) {
        try {
            if ((bytes == null) || (bytes.length < 1)) {
                return null;
            }
            return FM_Bytes.bytesToHexString(bytes);
        } catch (HexHandlerException e) {
            return null;
        }
    }

    @Override
    public byte[] setTagValue(String val) {
        try {
            if (val == null) {
                return null;
            }
            return FM_Bytes.hexStringToBytes(val);
        } catch (HexHandlerException e) {
            return null;
        }
    }

}
