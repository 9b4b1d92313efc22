package cn.com.melrevik.communication.message.tagvalue;

public class StringValueHandler4asc implements StringValueHandler {

	@Override
	public String getTagvalue(byte[] bytes) {
		try {
			if ((bytes == null) || (bytes.length < 1)) {
				return null;
			}
			return new String(bytes);
		} catch (AsciiHandlerException e) {
			return null;
		}
	}

	@Override
	public byte[] setTagValue(String val) {
		try {
			if (val == null) {
				return null;
			}
			return val.getBytes();
		} catch (AsciiHandlerException e) {
			return null;
		}
	}

}
