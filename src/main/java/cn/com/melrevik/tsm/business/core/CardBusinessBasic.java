/*
 * Holds what the platform calls share: a message handler loaded from /message-define.xml, a server
 * map read from /tsm-server.properties, and one socket that can be reused between calls.
 * interaction frames each request with a two-byte big-endian length and reads the reply, framed
 * the same way, through LENGTH_HANDLE. It closes the socket unless told to keep it. Connection and
 * reply failures go through throwExceptionAndClose, which drops the socket before throwing, so the
 * next call reconnects.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.communication.message.IMessageHandler;
import cn.com.melrevik.communication.message.MessageHandleFactory;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;
import cn.com.melrevik.tsm.business.LocalDataHandler;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;
import cn.com.melrevik.util.socket.DataLengthHandle;
import cn.com.melrevik.util.socket.ReceiveHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * 卡业务基础: 报文处理器、平台地址与平台通信, 由交易、安装和扩展功能共用.
 * 报文以2字节长度(高位在前)开头.
 */
public class CardBusinessBasic {

	/** 报文定义文件 */
	static final String MESSAGE_DEFINE = "/message-define.xml";
	/** 平台地址配置文件 */
	static final String SERVER_CONFIG = "/tsm-server.properties";
	/** 超时(毫秒) */
	static final int TIMEOUT = 10000;

	/** 读取2字节长度头 */
	static final DataLengthHandle LENGTH_HANDLE = new DataLengthHandle() {
		@Override
		public int getDataSize(DataInputStream dis) throws IOException {
			// readUnsignedShort gives 0 to 65535, so the header never reads as negative.
			return dis.readUnsignedShort();
		}
	};

	private final String logTag = CardBusinessBasic.class.getName();
	private IMessageHandler messageHandler;
	private Properties servers;
	private Socket socket;

	LocalDataHandler localDataHandler;
	byte[] mobileInfo;
	ApduExternalHandler apduHandler;

	/**
	 * 报文处理器, 首次调用时加载报文定义
	 *
	 * @return 加载失败时为null
	 */
	public synchronized IMessageHandler getMessageHandler() {
		// A failed load leaves messageHandler null, so a later call tries the load again and
		// callers must handle null.
		if (messageHandler == null) {
			IMessageHandler handler = MessageHandleFactory.getMessageHandler();
			try {
				InputStream in = CardBusinessBasic.class.getResourceAsStream(MESSAGE_DEFINE);
				handler.loadDefine(in);
				in.close();
				messageHandler = handler;
			} catch (FMCommunicationMessageException | IOException | RuntimeException e) {
				warn("message define not loaded: " + e);
			}
		}
		return messageHandler;
	}

	/**
	 * 消息码对应的平台地址(host:port), 未单独配置的用默认地址
	 *
	 * @return 无配置时为null
	 */
	public synchronized String getServer4Business(int code) {
		// servers is set even when loading fails, so the file is read at most once; a missing file
		// leaves an empty map, and lookups then return null.
		if (servers == null) {
			Properties props = new Properties();
			try {
				InputStream in = CardBusinessBasic.class.getResourceAsStream(SERVER_CONFIG);
				props.load(in);
				in.close();
			} catch (IOException | RuntimeException e) {
				warn("server config not loaded: " + e);
			}
			servers = props;
		}
		// For code 1031 this looks up server.1031 and falls back to server.default.
		return servers.getProperty("server." + code, servers.getProperty("server.default"));
	}

	/**
	 * 连接平台
	 */
	public void businessReady(String errorHead, String address) throws BusinessException {
		close();
		try {
			// The port is the text after the last colon; an address with no colon makes substring
			// throw, which is caught and reported as local_communication_fail.
			int split = address.lastIndexOf(':');
			socket = new Socket();
			socket.connect(new InetSocketAddress(address.substring(0, split), Integer.parseInt(address.substring(split + 1))), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
		} catch (IOException | RuntimeException e) {
			throwExceptionAndClose(errorHead + "connect " + address + ": " + e, ErrorMessage.local_communication_fail, false);
		}
	}

	/**
	 * 发送请求并接收应答, 应答的前2字节为平台返回码
	 *
	 * @param keepConnect 应答后是否保持连接
	 */
	public byte[] interaction(byte[] data, String errorHead, boolean keepConnect, String address) throws BusinessException {
		byte[] reply = null;
		try {
			// A socket kept open by an earlier keepConnect call is reused; otherwise a new one is
			// opened.
			if (socket == null) {
				businessReady(errorHead, address);
			}
			DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			// writeShort keeps only the low 16 bits of the length, so the header matches the data
			// only up to 65535 bytes.
			dos.writeShort(data.length);
			dos.write(data);
			dos.flush();
			reply = ReceiveHandler.instance().receive(LENGTH_HANDLE, TIMEOUT, new DataInputStream(socket.getInputStream()));
		} catch (IOException e) {
			throwExceptionAndClose(errorHead + address + ": " + e, ErrorMessage.local_communication_fail, false);
		}
		if (!keepConnect) {
			close();
		}
		// The first two bytes of the reply hold the platform return code, so a shorter reply is
		// rejected as invalid data.
		if (reply == null || reply.length < 2) {
			throwExceptionAndClose(errorHead + "reply too short", ErrorMessage.local_message_command_data_invaild, true);
		}
		return reply;
	}

	/**
	 * 关闭连接并抛出业务异常
	 *
	 * @param fromPlatform 是否为平台的应答所致(记为警告, 否则记为错误)
	 */
	public void throwExceptionAndClose(String message, ErrorMessage errorMessage, boolean fromPlatform) throws BusinessException {
		// Closes before logging and throwing, so a failed exchange never leaves a half-used socket
		// for the next call.
		close();
		FMLog log = LogFactory.getInstance().getLog();
		if (log != null) {
			if (fromPlatform) {
				log.warn(logTag, message);
			} else {
				log.error(logTag, message);
			}
		}
		throw new BusinessException(message, errorMessage);
	}

	private void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			socket = null;
		}
	}

	private void warn(String message) {
		FMLog log = LogFactory.getInstance().getLog();
		if (log != null) {
			log.warn(logTag, message);
		}
	}
}
