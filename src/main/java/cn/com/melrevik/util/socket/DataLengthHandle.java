/*
 * Reads a frame's length header from a stream; CardBusinessBasic.LENGTH_HANDLE reads two unsigned
 * bytes.
 */
package cn.com.melrevik.util.socket;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 从报文头读取数据长度
 */
public interface DataLengthHandle {

	public int getDataSize(DataInputStream dis) throws IOException;
}
