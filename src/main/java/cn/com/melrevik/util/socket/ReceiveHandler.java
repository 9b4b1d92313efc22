/*
 * Reads bytes from a DataInputStream, either as an exact count reported by a DataLengthHandle
 * within a timeout, or as everything until end of stream. The length-based receive falls back to
 * the read-to-end one when no handle is given or the reported size is not positive. Its logger is
 * fetched from LogFactory on first use, and logging is skipped while none is set.
 */
package cn.com.melrevik.util.socket;

import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * 接收处理类
 *
 */
public class ReceiveHandler {

	private boolean stop;
	FMLog logger = null;
	private ReceiveHandler() {
	}

	public static ReceiveHandler instance() {
		return new ReceiveHandler();
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	/**
	 * 通过其头信息的数据长度，接收信息
	 *
	 * @param handle
	 * @param timeout
	 * @param dis
	 * @throws java.io.IOException
	 */
	public byte[] receive(DataLengthHandle handle, int timeout, DataInputStream dis) throws IOException {
		this.stop = false;
		if(logger == null) {
			logger = LogFactory.getInstance().getLog();
		}
		if (handle == null) {
			return receive(dis);
		}
		int DataSize = handle.getDataSize(dis);
		// A zero or negative size hands control to the read-to-end variant.
		if(DataSize <= 0){
			return receive(dis);
		}
		// A non-positive timeout becomes 5000 milliseconds.
		if (timeout <= 0) {
			timeout = 5000;
		}
		// Capped at 1024 bytes, so a 3000-byte payload takes at least three reads.
		byte[] buffer = new byte[Math.min(DataSize, 1024)];
		ByteArrayOutputStream data = new ByteArrayOutputStream(buffer.length);
		int read = 0;
		long startTime = System.currentTimeMillis();
		while (read < DataSize) {
			// Elapsed time is checked before each read; on expiry an IOException carrying the
			// timeout value is thrown.
			if (System.currentTimeMillis() - startTime >= (timeout)) {// 超时
				if(logger != null){
					logger.debug(CRCUtil.copyValueOf((13 * 10 + (4 + (4 + 4))) / (10 + (10 + 10)), ""),
							BCCUtil.substring("", 49 + (58 + (49 + 58)), 29));
				}
				throw new IOException(new StringBuilder(FM_CN.replace("",
						(11 * 10 + (3 + (3 + 3))) / (11 + (11 + 11)))).append(timeout)
						.append(FM_CN.replace("",
						(13 + (13 + 13) + (4 + 4)) / (13 + 13))).toString());
			}
			// Asks only for the bytes still missing, so data after the payload stays in the
			// stream.
			int count = dis.read(buffer, 0, Math.min(buffer.length, DataSize - read));
			// The stream ended before the full payload arrived.
			if (count < 0) {
				throw new EOFException();
			}
			data.write(buffer, 0, count);
			read += count;
		}
		return data.toByteArray();
	}

	/**
	 * 接收数据
	 * 
	 * @param dis
	 * @return
	 */

	public byte[] receive(DataInputStream dis) throws IOException {
		// Stays null when the stream is already at its end, so callers can get null instead of an
		// empty array.
		byte[] data = null;
		byte[] buffer = new byte[1024];
		int availableSize = dis.available();
		if(logger != null) {
			logger.debug(Util4Java.concat("", (12 * 11 + (3 + 3)) / (11 + (11 + 11)), 17),
					new StringBuilder(FM_Utils.subSequence((11 + (11 << 2) + (4 + (4 + 4))) / (5 << 2), 26,
					"")).append(availableSize).toString());
		}
		int read;
		// Each chunk is trimmed to its count and appended until read reports end of stream.
		while ((read = dis.read(buffer)) > 0) {
			if(logger != null) {
				logger.debug(BCCUtil.substring("", (16 + (16 << 2) + (3 + (3 + 3))) / (5 + (5 + 5)), 27),
						new StringBuilder(FM_CN.replace("", 13 + (13 + 46) + 46)).append(read).toString());
			}
			if (data == null) {
				data = Arrays.copyOf(buffer, read);
			} else {
				data = FM_Bytes.join(data, Arrays.copyOf(buffer, read));
			}
		}
		return data;
	}

	public void cancel() {
		setStop(true);
	}
}
