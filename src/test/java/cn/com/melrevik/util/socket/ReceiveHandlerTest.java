/*
 * Checks ReceiveHandler.receive on streams that yield at most one byte per read, so every passing
 * case shows that it keeps reading until the frame is complete. FIRST_BYTE takes the frame size
 * from the first byte.
 */
package cn.com.melrevik.util.socket;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class ReceiveHandlerTest {

	/** 每次最多读出一个字节的流 */
	static DataInputStream trickle(byte[] data) {
		return new DataInputStream(new ByteArrayInputStream(data) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		});
	}

	static final DataLengthHandle FIRST_BYTE = new DataLengthHandle() {
		@Override
		public int getDataSize(DataInputStream dis) throws IOException {
			return dis.readUnsignedByte();
		}
	};

	@Test
	public void readsTheSizeFromTheHeaderAcrossReads() throws Exception {
		DataInputStream dis = trickle(new byte[] { 3, 1, 2, 3, 4, 5 });
		// The header is 3, so three bytes come back and 4 and 5 stay unread.
		assertArrayEquals(new byte[] { 1, 2, 3 }, ReceiveHandler.instance().receive(FIRST_BYTE, 1000, dis));
		assertEquals(2, dis.available());
	}

	@Test
	public void readsToTheEndWithoutHandleOrSize() throws Exception {
		assertArrayEquals(new byte[] { 1, 2 }, ReceiveHandler.instance().receive(null, 0, trickle(new byte[] { 1, 2 })));
		// A size of 0, given as the argument or read from the header, is expected to read until
		// the stream ends.
		assertArrayEquals(new byte[] { 7, 8 }, ReceiveHandler.instance().receive(FIRST_BYTE, 0, trickle(new byte[] { 0, 7, 8 })));
	}

	@Test(expected = EOFException.class)
	public void earlyEndOfStreamThrows() throws Exception {
		// The header asks for 5 bytes, but only 2 follow.
		ReceiveHandler.instance().receive(FIRST_BYTE, 1000, trickle(new byte[] { 5, 1, 2 }));
	}
}
