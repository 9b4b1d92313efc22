/*
 * Shared base for card app business classes. It checks required arguments, then request builds a
 * tagged message, sends it to the server chosen for its message code, and returns the parsed reply
 * after the success code. Helpers pull required or repeated tags out of that reply and parse them
 * into beans. runApdus executes the reply's APDU tags on the card. State comes from the
 * CardBusinessBasic passed in, which holds the message handler, server lookup, APDU handler,
 * mobile info and local data handler.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.communication.message.IMessage;
import cn.com.melrevik.communication.message.IMessageHandler;
import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;
import cn.com.melrevik.tsm.business.constants.Constants;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 交易与安装共用的平台交互步骤
 */
abstract class CardAppBusiness {

	/** 标签 - APDU指令 */
	static final int TAG_APDU = 0x39;
	/** 标签 - 会话 */
	static final int TAG_SESSION = 0x35;

	/**
	 * LogFactory may return null at construction time, so request fetches the log again and every
	 * log call checks for null.
	 */
	FMLog log = null;
	/**
	 * getClass gives the runtime subclass, so log entries name CardAppInstallImpl and similar, not
	 * this base.
	 */
	final String logTag = getClass().getName();
	final CardBusinessBasic cardBusiness;

	CardAppBusiness(CardBusinessBasic cardBusiness) {
		this.cardBusiness = cardBusiness;
		log = LogFactory.getInstance().getLog();
	}

	/**
	 * 必填参数检查, 有null时抛出参数错误, 不发送请求
	 */
	void checkParams(String errorHead, Object... params) throws BusinessException {
		// Only null is rejected. Empty arrays or strings pass and are sent as they are.
		for (Object param : params) {
			if (param == null) {
				throw new BusinessException(errorHead + "参数为空", ErrorMessage.local_business_para_error);
			}
		}
	}

	/**
	 * 与平台交互一次: 检查业务对象, 取该消息码的平台地址, 连接, 组报文, 发送, 判返回码, 解析应答
	 *
	 * @param tags 标签id与值依次排列; 值为 byte[], String, Integer 或其列表(每项一个标签), 为null时不发送该标签
	 * @return 应答报文(不含返回码)
	 */
	IMessage request(String errorHead, int code, Object... tags) throws BusinessException {
		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}
		if (log != null) {
			log.info(logTag, errorHead + "start");
		}
		if (cardBusiness == null) {
			throw new BusinessException(errorHead + "业务初始化失败", ErrorMessage.local_business_init_fail);
		}
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if (messageHandler == null) {
			throw new BusinessException(errorHead + "报文配置加载失败", ErrorMessage.local_message_load_config_fail);
		}
		// Each message code can map to its own server. The address found here is passed to
		// businessReady and to interaction.
		String address = cardBusiness.getServer4Business(code);
		if (address == null) {
			throw new BusinessException(errorHead + "查询业务服务器失败", ErrorMessage.local_app_query_server_fail);
		}
		cardBusiness.businessReady(errorHead, address);
		byte[] sendData = null;
		IMessage msg = messageHandler.createMessage(code);
		try {
			// Arguments are read in id/value pairs, so an odd count throws
			// ArrayIndexOutOfBoundsException. For example, 0x0D, orderNo, 0x3E, 2 yields tag 0x0D
			// with the bytes and tag 0x3E with 2. Each id must be an Integer.
			for (int i = 0; i < tags.length; i += 2) {
				Object value = tags[i + 1];
				// A List value yields one tag per non-null item, all with the same id. Any other
				// value is wrapped as a single item.
				List<?> values = value instanceof List ? (List<?>) value : Arrays.asList(value);
				for (Object item : values) {
					// A null value, or a null list item, adds no tag, which is how optional
					// arguments are left out.
					if (item != null) {
						ITag tag = messageHandler.createTag(((Integer) tags[i]).byteValue());
						if (item instanceof byte[]) {
							tag.addValue((byte[]) item);
						} else if (item instanceof String) {
							tag.addValue((String) item);
						} else {
							// Any other type is cast to Integer, so a Long or another type throws
							// ClassCastException.
							tag.addValue((Integer) item);
						}
						msg.addTag(tag);
					}
				}
			}
			sendData = msg.toBytes();
		} catch (FMCommunicationMessageException e) {
			// Local failures pass false as the last flag, and a platform error code passes true.
			cardBusiness.throwExceptionAndClose(errorHead + "组建报文异常:" + Util4Java.getExceptionInfo(e), ErrorMessage.local_message_message_handle_exception, false);
		}
		byte[] reply = cardBusiness.interaction(sendData, errorHead, false, address);
		// The first two reply bytes are the platform response code. A failing code is turned into
		// its hex text, so 0x12 0x34 looks up ErrorMessage "1234".
		byte[] respCode = Arrays.copyOf(reply, 2);
		if (!Arrays.equals(Constants.RespCode4Platform.SUCESS, respCode)) {
			cardBusiness.throwExceptionAndClose(errorHead + "平台返回:" + FM_Bytes.bytesToHexString(reply), ErrorMessage.instance(FM_Bytes.bytesToHexString(respCode)), true);
		}
		try {
			// The body after the response code is parsed with the same message code that was used
			// to build the request.
			return messageHandler.createMessage(code, Arrays.copyOfRange(reply, 2, reply.length));
		} catch (FMCommunicationMessageException e) {
			cardBusiness.throwExceptionAndClose(errorHead + "解析应答异常:" + FM_Bytes.bytesToHexString(reply), ErrorMessage.local_message_command_data_invaild, false);
			// Satisfies the compiler's need for a return on this path. Callers get null only if
			// throwExceptionAndClose returns normally.
			return null;
		}
	}

	/**
	 * 应答中的必有标签
	 */
	ITag requireTag(String errorHead, IMessage reply, int id) throws BusinessException {
		ITag tag = null;
		try {
			// A lookup exception is swallowed, so it is reported the same way as a missing tag.
			tag = reply.getTag4Id(id);
		} catch (FMCommunicationMessageException e) {
		}
		if (tag == null) {
			throw new BusinessException(errorHead + "应答缺少标签" + id, ErrorMessage.local_message_command_data_invaild);
		}
		return tag;
	}

	/**
	 * 由复合标签解析出的对象
	 */
	interface Parser<T> {
		T fromTag(ITag tag) throws FMCommunicationMessageException;
	}

	/**
	 * 解析应答中的必有复合标签
	 */
	<T> T one(String errorHead, IMessage reply, int id, Parser<T> parser) throws BusinessException {
		try {
			// Parse failures in the bean's fromTag become a BusinessException with the
			// data-invalid code.
			return parser.fromTag(requireTag(errorHead, reply, id));
		} catch (FMCommunicationMessageException e) {
			throw new BusinessException(errorHead + "应答数据无效", ErrorMessage.local_message_command_data_invaild);
		}
	}

	/**
	 * 解析应答中列表标签的各项
	 */
	<T> List<T> listOf(String errorHead, IMessage reply, int id, Parser<T> parser) throws BusinessException {
		List<T> ret = new ArrayList<T>();
		try {
			// Children of every tag with this id are concatenated in reply order. If no tag
			// matches, the result is an empty list, not an error.
			for (ITag item : tagsOf(errorHead, reply, id, true)) {
				ret.add(parser.fromTag(item));
			}
		} catch (FMCommunicationMessageException e) {
			throw new BusinessException(errorHead + "应答数据无效", ErrorMessage.local_message_command_data_invaild);
		}
		return ret;
	}

	/**
	 * 应答中某标签的全部值(列表标签为其子标签)
	 */
	List<ITag> tagsOf(String errorHead, IMessage reply, int id, boolean items) throws BusinessException {
		List<ITag> ret = new ArrayList<ITag>();
		try {
			for (int i = 0; i < reply.getTagCount(); i++) {
				ITag tag = reply.getTag4Index(i);
				// Ids are compared as bytes, so only the low 8 bits of id take part.
				if (tag.getId() == (byte) id) {
					// With items false each matching tag itself is collected. runApdus uses this
					// to get one APDU per tag.
					ret.addAll(items ? Arrays.asList(tag.getItemTags()) : Arrays.asList(tag));
				}
			}
		} catch (FMCommunicationMessageException e) {
			throw new BusinessException(errorHead + "解析应答异常", ErrorMessage.local_message_command_data_invaild);
		}
		return ret;
	}

	/**
	 * 在卡上依次执行应答中的APDU, 遇到非9000即停止
	 *
	 * @return 全部为9000时为true
	 */
	boolean runApdus(String errorHead, IMessage reply) throws BusinessException {
		ApduExternalHandler apduHandler = cardBusiness.apduHandler;
		if (apduHandler == null) {
			throw new BusinessException(errorHead + "ApduExternalHandler通信适配为空", ErrorMessage.local_business_apdu_handler_null);
		}
		// The APDU tags are gathered before connect, so a malformed reply fails before the handler
		// is opened.
		List<ITag> apdus = tagsOf(errorHead, reply, TAG_APDU, false);
		if (!apduHandler.connect()) {
			throw new BusinessException(errorHead + "ApduExternalHandler通信适配不能正常连接", ErrorMessage.business_1920_unknow);
		}
		try {
			for (ITag apdu : apdus) {
				// APDUs run in reply order. The first reply not ending in 9000 stops the loop, and
				// the remaining APDUs are never sent.
				byte[] resp = apduHandler.transceive(apdu.getBytesVal());
				if (!FM_Bytes.isEnd9000(resp)) {
					if (log != null) {
						log.warn(logTag, errorHead + "APDU执行失败:" + FM_Bytes.bytesToHexString(resp));
					}
					return false;
				}
			}
			return true;
		} catch (FMCommunicationMessageException e) {
			throw new BusinessException(errorHead + "APDU无效", ErrorMessage.local_message_command_data_invaild);
		} finally {
			// Runs on every exit: success, early false, or exception.
			apduHandler.close();
		}
	}

	/** 登录会话, 未登录时为null */
	byte[] session() {
		// Returns null when no LocalDataHandler is registered, as well as when the handler holds
		// no session.
		return cardBusiness.localDataHandler == null ? null : cardBusiness.localDataHandler.getSession();
	}
}
