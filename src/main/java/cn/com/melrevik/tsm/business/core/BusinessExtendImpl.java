/*
 * Runs a set of request/response exchanges with a platform server, all through the shared
 * CardBusinessBasic. Every public method follows the same order: fetch the logger if missing,
 * check the card business, its message handler and the arguments, look up a server address for a
 * numeric business code, and call businessReady. It then builds a message of that code from tags,
 * serializes it, sends it with interaction, and compares the first two reply bytes with
 * Constants.RespCode4Platform.SUCESS. The remaining bytes are parsed as a message of the same code
 * and turned into the returned bean.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.communication.message.IMessage;
import cn.com.melrevik.communication.message.IMessageHandler;
import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.tsm.business.BusinessExtend;
import cn.com.melrevik.tsm.business.bean.ElectronicAndActivity;
import cn.com.melrevik.tsm.business.bean.ElectronicTakeUp;
import cn.com.melrevik.tsm.business.bean.IdentifyingCode;
import cn.com.melrevik.tsm.business.bean.MainOrder;
import cn.com.melrevik.tsm.business.bean.PromotionMessage;
import cn.com.melrevik.tsm.business.constants.Constants;
import cn.com.melrevik.tsm.business.enums.EnumCardIoType;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Int;
import cn.com.melrevik.util.FM_Long;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 扩展功能
 */
public class BusinessExtendImpl implements BusinessExtend {

	/**
	 * Logger shared by all methods. The constructor fills it, and each method fetches it again
	 * from LogFactory while it is still null. Every log call is guarded by a null check, so a
	 * missing logger only silences logging and never stops a request.
	 */
	FMLog log = null;
	/**
	 * Tag passed with every log call. It takes CardAppTradeImpl's class name rather than this
	 * class's, so entries written here appear under that name.
	 */
	private final String logTag = CardAppTradeImpl.class.getName();

	/**
	 * Supplies the message handler, the server lookup, businessReady, the transport (interaction)
	 * and throwExceptionAndClose that every method delegates to. It is not checked in the
	 * constructor but at the start of each method.
	 */
	private CardBusinessBasic cardBusiness;

	/**
	 * Stores the card business as given, so a null one is only reported when a method is first
	 * called, and fetches the logger once.
	 */
	public BusinessExtendImpl(CardBusinessBasic cardBusiness) {
		this.cardBusiness = cardBusiness;
		log = LogFactory.getInstance().getLog();
	}

	/**
	 * Sends a user id and serial number under business code 4611 and reports the outcome as a
	 * number. It returns 0 when the reply code equals the platform success code, and otherwise the
	 * two-byte code converted by FM_CN.bcdBytesToInt. Unlike the other methods, a non-success
	 * reply is logged but neither thrown nor passed to throwExceptionAndClose, and the reply body
	 * is never parsed.
	 */
	@Override
	public int applyForElectronicTakeUp(byte[] userId, byte[] serialNum) throws BusinessException {
		// Prefix placed in front of every warning and exception message of this method, so each
		// failure names the operation it came from.
		final String errorHead = FM_Long.startsWith("\u753c\u5b54\u5267\u7569\u98d3", 4);

		// The field is shared, so a logger fetched here is also kept for later calls and other
		// methods.
		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}

		if (log != null) {
			log.info(logTag, Util4Java.concat("\u7539\u5b0a\u5270\u7565\u98c2<. ", 5, 110));
		}

		// 初始化业务
		if (cardBusiness == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Utils.subSequence(234, 22, "\uff51\u4e49\u52a8\u591b\u7413\u5bb2\u8c20\u4e6d\u7a77"));
			}
			// Without a card business nothing can be looked up or sent, so the call stops before
			// any request state exists, with local_business_init_fail.
			throw new BusinessException(errorHead + CRCUtil.copyValueOf(3, "\uff51\u4e1e\u52aa\u5916\u741f\u5668\u521a\u59c5\u5303\u592d\u8d66"), BusinessException.ErrorMessage.local_business_init_fail);
		}
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		// The handler creates both the outgoing messages and their tags, and later parses the
		// reply, so it must exist before anything is built.
		if (messageHandler == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Int.insert(5, "\uff51\u6dd2\u6038\u5950\u7457\u5626\u4e71\u7a32"));
			}
			throw new BusinessException(errorHead + BCCUtil.substring("\uff52\u6d9c\u6025\u5904\u7410\u5624\u4e38\u7a22", 218, 54), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// Both identifiers are checked only for null; an empty array passes. A missing id is
		// reported with local_message_load_config_fail, the same error code used for a missing
		// handler.
		if (userId == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Int.insert(5, "\uff51\u6cfb\u675e\u4f74\u5134\u757b\u5b1b\u5270\u6842\u8b84"));
			}
			throw new BusinessException(errorHead + FM_Bytes.toString("\uff4a\u6cf6\u6701\u4f39\u516f\u752e\u5b1c\u5265\u6849\u8b99", 244, 17), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		if (serialNum == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Int.insert(334, "\uff4a\u6ce2\u6749\u4f3d\u517f\u7522\u5b44\u5229\u7c75\u5780"));
			}
			throw new BusinessException(errorHead + FM_Exception.lastIndexOf(1, 77, "\uff5b\u6ce5\u6718\u4f7e\u516e\u756d\u5b15\u522a\u7c24\u5787"), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 请求数据
		String buzAddress = cardBusiness.getServer4Business(4611);
		// getServer4Business maps business code 4611 to an address. A null result means no server
		// for that code, and the request is abandoned with local_app_query_server_fail before
		// businessReady runs.
		if (buzAddress == null) {
			if (log != null) {
				log.warn(logTag, errorHead + Util4Java.concat("\u65fa\uff47\u83bd\u539f\u590c\u7441\u7682\u5e36\u53f4\u5972\u8d27", 5, 63));
			}
			throw new BusinessException(errorHead + FM_CN.replace("\u65f0\uff03\u83af\u53d7\u590e\u7415\u7698\u5e36\u53be\u5966\u8d65", 5), BusinessException.ErrorMessage.local_app_query_server_fail);
		}
		// businessReady gets the error prefix and the same address that interaction uses below.
		// Every method calls it right after the address check and before building the message.
		cardBusiness.businessReady(errorHead, buzAddress);
		IMessage msg4Send = null;
		byte[] sendData4Server = null;
		// The message is created with the same code 4611 used for the address lookup. Tags are
		// added in the order 112 (user id) then 113 (serial number) before serialization.
		msg4Send = messageHandler.createMessage(4611);
		ITag msgTag = null;
		try {
			// 卡号
			msgTag = messageHandler.createTag((byte) 112);
			msgTag.addValue(userId);
			msg4Send.addTag(msgTag);

			// 流水号
			msgTag = messageHandler.createTag((byte) 113);
			msgTag.addValue(serialNum);
			msg4Send.addTag(msgTag);

			// Tag creation, adding values and serialization can all raise
			// FMCommunicationMessageException, and the single catch below covers them all.
			sendData4Server = msg4Send.toBytes();
		} catch (FMCommunicationMessageException e1) {
			if (log != null) {
				log.warn(logTag, errorHead + Util4Java.concat("\u65ff\uff4a\u67c7\u9020\u5e2e\u53aa\u8be0\u6c56\u6521\u6320\u51f1\u73b8\u5f47\u5e7a\uff05", 2, 93) + Util4Java.getExceptionInfo(e1));
			}
			// A build failure is logged with the exception details and handed to
			// throwExceptionAndClose with local_message_message_handle_exception and the flag
			// false.
			cardBusiness.throwExceptionAndClose(errorHead + Util4Java.concat("\u65ff\uff0d\u679d\u9071\u5e3a\u53f1\u8bee\u6c53\u6539\u632f\u51a3\u73a1\u5f0b\u5e79", 2, 24), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
		}

		// interaction sends the serialized bytes to buzAddress. The reply starts with a two-byte
		// platform response code, followed by the message body that the other methods parse.
		byte[] reciver = cardBusiness.interaction(sendData4Server, errorHead, false, buzAddress);
		byte[] respCode = new byte[2];
		// System.arraycopy needs at least two reply bytes. A shorter reply raises
		// ArrayIndexOutOfBoundsException instead of producing a code.
		System.arraycopy(reciver, 0, respCode, 0, respCode.length);

		if (Arrays.equals(Constants.RespCode4Platform.SUCESS, respCode)) {
			return 0;
		}

		if (log != null) {
			log.warn(logTag, FM_Exception.lastIndexOf(184, 26, "\u7526\u627f\u4fa3\u6033\u4ff8\u6529p") + FM_Bytes.bytesToHexString(reciver));
		}

		// Any non-success reply returns its converted code, so callers treat 0 as success and
		// anything else as the platform's answer.
		return FM_CN.bcdBytesToInt(respCode);
	}

	/**
	 * Requests business 4621 with a user id, card serial number, order tag and card I/O type, and
	 * returns the MainOrder built from reply tag 96. A non-success reply code goes to
	 * throwExceptionAndClose with an error message made from that code's hex form. If the reply
	 * parses but has no tag 96, the method returns null.
	 */
	@Override
	public MainOrder useElectronicTakeUp(byte[] userId, byte[] cardSerialNum, byte[] orderTag,
			EnumCardIoType cardIoType) throws BusinessException {
		final String errorHead = FM_Int.insert(2, "\u756f\u5b07\u526c\u4f2e\u7566");

		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}

		if (log != null) {
			log.info(logTag, FM_Exception.lastIndexOf(5, 85, "\u756e\u5b00\u523d\u4f25\u7567*w`"));
		}
		// 初始化业务
		if (cardBusiness == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Utils.subSequence(5, 71, "\uff54\u4e05\u52a7\u5949\u7412\u5ba2\u8c63\u4e73\u7a6a"));
			}
			throw new BusinessException(errorHead + FM_Shorts.endsWith(3, 119, "\uff09\u4e46\u52f2\u594e\u7447\u5630\u5252\u598d\u530b\u5925\u8d2e"), BusinessException.ErrorMessage.local_business_init_fail);
		}
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if (messageHandler == null) {
			if (log != null) {
				log.warn(logTag, errorHead + Util4Java.concat("\uff07\u6dd7\u603c\u5943\u745d\u5627\u4e79\u7a6d", 4, 116));
			}
			throw new BusinessException(errorHead + Util4Java.concat("\uff06\u6ddf\u606b\u5955\u7418\u5663\u4e62\u7a7f", 3, 77), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		if (userId == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Bytes.toString("\uff18\u6ca1\u6745\u4f38\u5121\u7525\u5b0c\u5270\u6813\u8b86", 194, 76));
			}
			throw new BusinessException(errorHead + FM_Shorts.endsWith(5, 47, "\uff0b\u6cb7\u674c\u4f34\u5126\u7567\u5b51\u5268\u6858\u8bc8"), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		if (cardSerialNum == null) {
			if (log != null) {
				log.warn(logTag, errorHead + CRCUtil.copyValueOf(5, "\uff53\u6ca7\u6704\u4f34\u517e\u7537\u5b59\u5228\u7c6c\u5795"));
			}
			throw new BusinessException(errorHead + BCCUtil.substring("\uff09\u6ce6\u6740\u4f2b\u5168\u757a\u5b01\u522b\u7c6e\u57dc", 1, 98), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// orderTag is the only argument here that is also checked for length: both null and a
		// zero-length array are refused with local_message_load_config_fail.
		if (orderTag == null || orderTag.length < 1) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_CN.replace("\uff0a\u4f2f\u517d\u7685\u536b\u53e4\u65fc\u650d", 5));
			}
			throw new BusinessException(errorHead + CRCUtil.copyValueOf(150, "\uff1c\u4f37\u517b\u7681\u536d\u53e4\u65fa\u6509"), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 请求数据
		String buzAddress = cardBusiness.getServer4Business(4621);
		// Business code 4621 picks the server. A null address stops the call with
		// local_app_query_server_fail before businessReady.
		if (buzAddress == null) {
			if (log != null) {
				log.warn(logTag, errorHead + Util4Java.concat("\u65fe\uff48\u83f7\u53ca\u595c\u7452\u7694\u5e7f\u53b8\u5975\u8d25", 1, 92));
			}
			throw new BusinessException(errorHead + FM_Long.startsWith("\u65b7\uff50\u83e0\u5384\u5949\u744e\u76c7\u5e6d\u53e9\u5925\u8d2a", 220), BusinessException.ErrorMessage.local_app_query_server_fail);
		}
		cardBusiness.businessReady(errorHead, buzAddress);
		IMessage msg4Send = null;
		byte[] sendData4Server = null;
		// The tag order here is 112, 113, 15 and then 47. User id and serial number use the same
		// tag ids as in the 4611 request.
		msg4Send = messageHandler.createMessage(4621);
		ITag msgTag = null;
		try {
			// 卡号
			msgTag = messageHandler.createTag((byte) 112);
			msgTag.addValue(userId);
			msg4Send.addTag(msgTag);

			// 流水号
			msgTag = messageHandler.createTag((byte) 113);
			msgTag.addValue(cardSerialNum);
			msg4Send.addTag(msgTag);
			// 订单认证码
			msgTag = messageHandler.createTag((byte) 15);
			// Unlike the user id and serial number, the order tag is sent as the text produced by
			// FM_Bytes.bytesToHexString, not as raw bytes.
			msgTag.addValue(FM_Bytes.bytesToHexString(orderTag));
			msg4Send.addTag(msgTag);

			// 卡片类型
			msgTag = messageHandler.createTag((byte) 47);
			// cardIoType must be non-null, since getId() is called on it without a check. A
			// NullPointerException here is not an FMCommunicationMessageException, so the catch
			// below does not handle it.
			msgTag.addValue(cardIoType.getId());
			msg4Send.addTag(msgTag);

			sendData4Server = msg4Send.toBytes();
		} catch (FMCommunicationMessageException e1) {
			if (log != null) {
				log.warn(logTag, errorHead + Util4Java.concat("\u65fc\uff1e\u67de\u9022\u5e79\u53a2\u8bad\u6c40\u653a\u633c\u51e0\u73f2\u5f48\u5e2a\uff00", 3, 40) + Util4Java.getExceptionInfo(e1));
			}
			cardBusiness.throwExceptionAndClose(errorHead + FM_CN.replace("\u65bf\uff5e\u67df\u9064\u5e3e\u53a6\u8ba8\u6c4a\u6561\u6374\u51f9\u73bc\u5f17\u5e26", 200), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
		}

		byte[] reciver = cardBusiness.interaction(sendData4Server, errorHead, false, buzAddress);
		byte[] respCode = new byte[2];
		// Needs at least two reply bytes, as in the 4611 request; a shorter array raises
		// ArrayIndexOutOfBoundsException.
		System.arraycopy(reciver, 0, respCode, 0, respCode.length);

		if (!Arrays.equals(Constants.RespCode4Platform.SUCESS, respCode)) {
			if (log != null) {
				log.error(logTag, errorHead + FM_Shorts.endsWith(2, 74, "\u65f2\uff42\u5e6b\u53b2\u5908\u7450\u5971\u8d2fn>") + FM_Bytes.bytesToHexString(reciver));
			}
			// The error message is built from the hex form of the platform's own code, so callers
			// see that code and not a local one. The flag passed is false.
			cardBusiness.throwExceptionAndClose(errorHead + FM_Shorts.endsWith(78, 122, "\u65a6\uff46\u5e37\u53ee\u591c\u7414\u593d\u8d23"), BusinessException.ErrorMessage.instance(FM_Bytes.bytesToHexString(respCode)), false);
		}

		// 解析返回
		MainOrder mainOrder = null;
		try {
			// Drops the two code bytes; the rest is parsed as a 4621 message so that its tags can
			// be read by id.
			byte[] responseBytes = Arrays.copyOfRange(reciver, 2, reciver.length);
			IMessage msg4Receive = messageHandler.createMessage(4621, responseBytes);
			ITag tag = msg4Receive.getTag4Id(96);
			// A missing tag 96 is not treated as an error: mainOrder stays null and null is
			// returned.
			if (tag != null) {
				mainOrder = MainOrder.fromTag(tag);
			}

		} catch (FMCommunicationMessageException e) {
			if (log != null) {
				log.error(logTag, errorHead + FM_Bytes.toString("\u65a1\uff48\u89f2\u67ce\u5e78\u53a8\u5488\u5e86\u51a5\u73bc\u5f5b\u5e7e)`", 5, 77) + Util4Java.getExceptionInfo(e));
			}
			// Reply parse failures use local_message_message_handle_exception here, the same code
			// as build failures. The list and lookup queries use
			// local_message_command_data_invaild instead.
			cardBusiness.throwExceptionAndClose(errorHead + FM_Shorts.endsWith(3, 108, "\u65f3\uff5d\u89be\u67d9\u5e66\u53f1\u54c0\u5ecd\u5974\u8d74"), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
		}
		return mainOrder;
	}

	/**
	 * Fetches one record by user id and order id under business 4631 and returns the
	 * ElectronicTakeUp built from reply tag 107. The order id goes under tag 113, the same tag id
	 * that carries the serial number in the 4611 and 4621 requests.
	 */
	@Override
	public ElectronicTakeUp queryElectronicTakeUp(byte[] userId, byte[] orderId) throws BusinessException {
		final String errorHead = FM_Exception.lastIndexOf(216, 5, "\u757b\u5b03\u5260\u8bbb\u7e84\u4fa6\u6023\u67b4\u8bb4");

		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}

		if (log != null) {
			log.info(logTag, Util4Java.concat("\u753d\u5b53\u5266\u8bbf\u7e92\u4fae\u6025\u67a0\u8ba2ux\u007f", 1, 123));
		}
		// 初始化业务
		if (cardBusiness == null) {
			if (log != null) {
				log.warn(logTag, errorHead + CRCUtil.copyValueOf(178, "\uff00\u4e09\u52bb\u5945\u744e\u5bb6\u8c37\u4e67\u7a3e"));
			}
			throw new BusinessException(errorHead + FM_CN.replace("\uff0f\u4e16\u52b4\u591a\u7401\u5678\u5204\u5989\u535d\u5965\u8d78", 2), BusinessException.ErrorMessage.local_business_init_fail);
		}
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if (messageHandler == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Int.insert(70, "\uff12\u6d93\u6077\u5911\u7414\u5667\u4e36\u7a73"));
			}
			throw new BusinessException(errorHead + FM_Int.insert(2, "\uff56\u6ddf\u603b\u5955\u7448\u5623\u4e72\u7a3f"), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// Both ids are only checked for null, and a missing one is reported with
		// local_message_load_config_fail.
		if (userId == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_CN.replace("\uff09\u6caf\u671e\u4f20\u516c\u7527\u5b4b\u527c\u684a\u8b90", 132));
			}
			throw new BusinessException(errorHead + FM_Long.startsWith("\uff06\u6ca4\u6709\u4f7b\u5133\u7564\u5b1c\u527f\u6845\u8b9b", 5), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		if (orderId == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Bytes.toString("\uff5b\u6cab\u6754\u4f30\u5126\u7563\u5b59\u5264\u7c74\u57c9", 5, 51));
			}
			throw new BusinessException(errorHead + FM_Long.startsWith("\uff06\u6ca4\u6709\u4f7b\u5133\u7564\u5b1c\u527f\u7c39\u57d6", 5), BusinessException.ErrorMessage.local_message_load_config_fail);
		}

		// 请求数据
		String buzAddress = cardBusiness.getServer4Business(4631);
		if (buzAddress == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Exception.lastIndexOf(2, 115, "\u65ae\uff47\u83e9\u5387\u5940\u7411\u768e\u5e6e\u53e0\u5932\u8d73"));
			}
			throw new BusinessException(errorHead + CRCUtil.copyValueOf(202, "\u65b2\uff47\u83e5\u538f\u5944\u7441\u76ca\u5e26\u53ac\u5932\u8d2f"), BusinessException.ErrorMessage.local_app_query_server_fail);
		}
		// Same order as the other methods: the address is checked, then businessReady runs, and
		// only then is the 4631 message built.
		cardBusiness.businessReady(errorHead, buzAddress);
		IMessage msg4Send = null;
		byte[] sendData4Server = null;
		msg4Send = messageHandler.createMessage(4631);
		ITag msgTag = null;
		try {
			// 卡号
			msgTag = messageHandler.createTag((byte) 112);
			msgTag.addValue(userId);
			msg4Send.addTag(msgTag);

			// 订单号
			msgTag = messageHandler.createTag((byte) 113);
			msgTag.addValue(orderId);
			msg4Send.addTag(msgTag);

			sendData4Server = msg4Send.toBytes();
		} catch (FMCommunicationMessageException e1) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Exception.lastIndexOf(4, 63, "\u65ac\uff15\u67dc\u9037\u5e25\u53e5\u8ba3\u6c51\u6522\u637f\u51aa\u73bf\u5f4c\u5e35\uff56") + Util4Java.getExceptionInfo(e1));
			}
			cardBusiness.throwExceptionAndClose(errorHead + CRCUtil.copyValueOf(5, "\u65a9\uff0a\u6789\u9034\u5e68\u53f2\u8bfe\u6c52\u6567\u6370\u51bf\u73fc\u5f51\u5e62"), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
		}

		byte[] reciverData = cardBusiness.interaction(sendData4Server, errorHead, false, buzAddress);
		// Arrays.copyOf pads with zero bytes when the reply is shorter than two, so a short reply
		// is compared rather than raising an index error. A mismatch here is reported with the
		// fixed local_message_platform_business_handle_fail, not with the reply code, and the flag
		// true.
		if (!Arrays.equals(Constants.RespCode4Platform.SUCESS, Arrays.copyOf(reciverData, 2))) {
			if (log != null) {
				log.error(logTag, errorHead + FM_Long.startsWith("\u65a5\uff42\u5e3a\u53b4\u5492\u5ece\u954c\u8bbf\u5486\u5ed2\u7840&7", 238) + FM_Bytes.bytesToHexString(reciverData));
			}
			cardBusiness.throwExceptionAndClose(errorHead + BCCUtil.substring("\u65a8\uff4e\u5e75\u53ba\u590a\u7454\u5927\u8d7f", 250, 68), BusinessException.ErrorMessage.local_message_platform_business_handle_fail, true);
		}

		// 解析返回
		ElectronicTakeUp obj = null;
		try {
			// The body after the two code bytes is parsed as a 4631 message.
			byte[] responseBytes = Arrays.copyOfRange(reciverData, 2, reciverData.length);
			IMessage msg4Receive = messageHandler.createMessage(4631, responseBytes);
			ITag tag = msg4Receive.getTag4Id(107);
			// Tag 107 is required. If it is absent, the case goes to throwExceptionAndClose with
			// local_message_command_data_invaild instead of returning null.
			if (tag == null) {
				if (log != null) {
					log.warn(logTag, errorHead + Util4Java.concat("\u65fcp\u5e3d\u53b0\u549f\u5ed0\u6566\u6366\u6cbb\u6705\u535b\u547b\u7577\u5b04\u527e\u4ff9\u6065", 3, 114));
				}
				cardBusiness.throwExceptionAndClose(errorHead + FM_Int.insert(296, "\u65f61\u5e69\u53e7\u54d9\u5e85\u657e\u6365\u6ca9\u670c\u5307\u5474\u7569\u5b09\u526e\u4fb2\u603f"), BusinessException.ErrorMessage.local_message_command_data_invaild, false);
			}
			// ElectronicTakeUp.fromTag turns the tag into the returned object. Message errors
			// raised here or in parsing fall to the catch, which logs the whole reply in hex.
			obj = ElectronicTakeUp.fromTag(tag);
		} catch (FMCommunicationMessageException e) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Shorts.endsWith(236, 99, "\u65b8}\u89f7\u6787\u5e29\u53ad\u548d\u5e97\u6576\u6327\u5f4e\u5e37\uff08") + FM_Bytes.bytesToHexString(reciverData));
			}
			cardBusiness.throwExceptionAndClose(errorHead + FM_Utils.subSequence(5, 91, "\u65ae\u007f\u89ed\u6799\u5e37\u53ef\u54d7\u5ec1\u6520\u6365\u5937\u8d64"), BusinessException.ErrorMessage.local_message_command_data_invaild, false);
		}
		return obj;
	}
	
	/**
	 * Lists records under business 4641, filtered by an optional identity, a state value (period)
	 * and a count (reverse). The returned list is created before parsing and returned on every
	 * path that returns, so it may be empty but is never null.
	 */
	@Override
	public List<ElectronicTakeUp> queryElectronicTakeUps(byte[] identity, byte period, int reverse)
			throws BusinessException {
		final String errorHead = FM_Bytes.toString("\u7560\u5b55\u526d\u5212\u887d\u4fa4\u607a\u67a0\u8bb7", 3, 48);

		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}

		if (log != null) {
			log.info(logTag, FM_Exception.lastIndexOf(5, 116, "\u756e\u5b1f\u527b\u5240\u8823\u4ffe\u607c\u67e2\u8bf9!-y"));
		}

		// 初始化业务
		if (cardBusiness == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Int.insert(262, "\uff52\u4e41\u52f9\u5951\u7454\u5bb6\u8c2d\u4e73\u7a3c"));
			}
			throw new BusinessException(errorHead + FM_CN.replace("\uff09\u4e14\u52b6\u5904\u740f\u567a\u5206\u598f\u535b\u5967\u8d7a", 4), BusinessException.ErrorMessage.local_business_init_fail);
		}
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if (messageHandler == null) {
			if (log != null) {
				log.warn(logTag, errorHead + CRCUtil.copyValueOf(5, "\uff53\u6d8e\u6062\u5910\u741d\u566a\u4e33\u7a6a"));
			}
			throw new BusinessException(errorHead + FM_Shorts.endsWith(236, 18, "\uff42\u6d88\u607d\u5900\u7410\u5620\u4e60\u7a36"), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		
		// 查询条数验证
		if (reverse < 0) {
			if (log != null) {
				log.warn(logTag, errorHead + BCCUtil.substring("\uff10\u4f65\u516b\u76d3\u7575\u5b59\u526a\u67fe\u8ba6\u676c\u6526\u4e12\u5400\u6c84", 152, 73));
			}
			throw new BusinessException(errorHead + FM_Exception.lastIndexOf(1, 116, "\uff5b\u4f6b\u513a\u76d7\u7572\u5b4b\u5237\u67e6\u8bf5\u676a\u652f\u4e5e\u544f\u6c8e"), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 状态验证
		if (period < 0) {
			if (log != null) {
				log.warn(logTag, errorHead + CRCUtil.copyValueOf(2, "\uff50\u4f23\u516f\u7695\u752d\u5b4f\u523e\u72bb\u6015\u4e16\u544a\u6c9c"));
			}
			throw new BusinessException(errorHead + FM_Long.startsWith("\uff11\u4f38\u5176\u768a\u753c\u5b54\u5227\u72ac\u6014\u4e1d\u5403\u6cd3", 184), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 请求数据
		String buzAddress = cardBusiness.getServer4Business(4641);
		if (buzAddress == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Shorts.endsWith(1, 86, "\u65f5\uff55\u83b8\u53d3\u595f\u7417\u7683\u5e2e\u53e3\u5938\u8d7a"));
			}
			throw new BusinessException(errorHead + FM_Utils.subSequence(6, 68, "\u65af\uff11\u83b6\u5393\u590d\u744b\u7695\u5e26\u53e9\u596c\u8d24"), BusinessException.ErrorMessage.local_app_query_server_fail);
		}
		cardBusiness.businessReady(errorHead, buzAddress);
		IMessage msg4Send = null;
		byte[] sendData4Server = null;
		msg4Send = messageHandler.createMessage(4641);
		ITag msgTag = null;
		try {
			// 卡号
			if(null != identity && identity.length > 0) {
				msgTag = messageHandler.createTag((byte) 113);
				msgTag.addValue(identity);
				msg4Send.addTag(msgTag);
			}

			// 状态
			msgTag = messageHandler.createTag((byte) 121);
			// period has the static type byte here, while queryElectronicTakeUpsVer2 passes an int
			// to addValue for the same tag 121.
			msgTag.addValue(period);
			msg4Send.addTag(msgTag);
			
			// 查询条数
			msgTag = messageHandler.createTag((byte) 38);
			// The count is sent under tag 38 as an int; no upper bound is checked on this side.
			msgTag.addValue(reverse);
			msg4Send.addTag(msgTag);


			sendData4Server = msg4Send.toBytes();
		} catch (FMCommunicationMessageException e1) {
			if (log != null) {
				log.warn(logTag, errorHead + CRCUtil.copyValueOf(2, "\u65aa\uff0f\u678e\u9031\u5e6b\u53ef\u8bf1\u6c4f\u6564\u6375\u51b8\u73f9\u5f52\u5e6f\uff44") + Util4Java.getExceptionInfo(e1));
			}
			cardBusiness.throwExceptionAndClose(errorHead + FM_Shorts.endsWith(2, 83, "\u65f2\uff5b\u678e\u907d\u5e23\u53f3\u8ba1\u6c0b\u656c\u6321\u51b8\u73a5\u5f4a\u5e23"), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
		}

		byte[] reciverData = cardBusiness.interaction(sendData4Server, errorHead, false, buzAddress);

		/*
		 * 判断返回码
		 */
		final byte[] expectCode = Constants.RespCode4Platform.SUCESS;
		// Zero padding by Arrays.copyOf makes a reply shorter than two bytes fail the comparison
		// instead of raising an index error.
		final byte[] respCode = Arrays.copyOf(reciverData, 2);
		if (!Arrays.equals(expectCode, respCode)) {
			if (log != null) {
				log.error(logTag, errorHead + FM_Long.startsWith("\u65e7\uff00\u5e74\u53f2\u5490\u5ecc\u954a\u8ba1\u5484\u5ed0\u785e`u", 268) + FM_Bytes.bytesToHexString(reciverData));
			}
			// The error message uses the hex form of the platform code, and the flag passed is
			// true.
			cardBusiness.throwExceptionAndClose(errorHead + Util4Java.concat("\u65fa\uff5e\u5e6b\u53ae\u5900\u744c\u5921\u8d73", 5, 70),
					BusinessException.ErrorMessage.instance(FM_Bytes.bytesToHexString(respCode)), true);
		}

		// 解析返回
		List<ElectronicTakeUp> electronicTakeUpList = new ArrayList<ElectronicTakeUp>();
		try {
			byte[] responseBytes = Arrays.copyOfRange(reciverData, 2, reciverData.length);

			ElectronicTakeUp electronicTakeUp = null;
			IMessage msg4Receive = messageHandler.createMessage(4641, responseBytes);
			// An absent list tag 108 means no records, and the empty list is returned without
			// error.
			ITag tag = msg4Receive.getTag4Id(108);
			if (tag == null) {
				if (log != null) {
					log.warn(logTag, errorHead + FM_Shorts.endsWith(5, 11, "\u65f1\uff1e\u5e6e\u53f8\u6cb2\u6717\u757c\u5b04\u5267\u4fab\u603a"));
				}
				return electronicTakeUpList;
			}

			ITag[] itemTags = tag.getItemTags();
			// A present tag with no items only logs a warning, then the method falls through and
			// returns the still-empty list.
			if (itemTags == null || itemTags.length < 1) {
				if (log != null) {
					log.warn(logTag, errorHead + FM_Shorts.endsWith(2, 83, "\u65f2{\u5e79\u53ad\u6cf1\u670a\u7563\u5b19\u5224\u4fae\u602d\u96d3\u5440\u4ffa\u6061\u4e7b\u7a6e"));
				}
			} else {
				// Null items, and items that ElectronicTakeUp.fromTag maps to null, are skipped.
				// For example, three items with one mapped to null give a list of two entries, in
				// reply order.
				for (ITag item : itemTags) {
					if (item == null) {
						continue;
					}
					electronicTakeUp = ElectronicTakeUp.fromTag(item);
					if (electronicTakeUp == null) {
						continue;
					}
					electronicTakeUpList.add(electronicTakeUp);
				}
			}
		} catch (FMCommunicationMessageException e) {
			if (log != null) {
				log.warn(logTag, errorHead + CRCUtil.copyValueOf(1, "\u65ad.\u89ea\u6780\u5e64\u53ee\u54c8\u5e98\u6563\u6374\u5f43\u5e70\uff55") + FM_Bytes.bytesToHexString(reciverData));
			}
			// Parse failures report local_message_command_data_invaild. The log line carries the
			// full reply, including its code bytes, in hex.
			cardBusiness.throwExceptionAndClose(errorHead + FM_Int.insert(3, "\u65adt\u89b6\u67c2\u5e3c\u53bc\u5484\u5ed2\u6533\u632e\u596c\u8d7f"), BusinessException.ErrorMessage.local_message_command_data_invaild, false);
		}
		return electronicTakeUpList;
	}

	/**
	 * Works like queryElectronicTakeUps but under business 4642, with an extra optional user id.
	 * The user id goes under tag 71 and the identity keeps tag 113. period is an int here, so any
	 * non-negative int passes the range check instead of only 0 to 127.
	 */
	@Override
	public List<ElectronicTakeUp> queryElectronicTakeUpsVer2(byte[] userId, byte[] identity, int period, int reverse) throws BusinessException {
		final String errorHead = FM_Int.insert(5, "\u7568\u5b0a\u526f\u5243\u8839\u4faf\u6024\u67ad\u8ba7");

		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}

		if (log != null) {
			log.info(logTag, Util4Java.concat("\u753e\u5b5d\u5237\u5206\u887b\u4ff4\u6078\u67fc\u8bf931/", 4, 2));
		}

		// 初始化业务
		if (cardBusiness == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Long.startsWith("\uff0b\u4e18\u52fc\u595c\u7455\u5bb7\u8c28\u4e7e\u7a25", 2));
			}
			throw new BusinessException(errorHead + Util4Java.concat("\uff05\u4e55\u52b4\u595f\u7407\u562f\u5210\u5998\u530f\u596e\u8d60", 2, 70), BusinessException.ErrorMessage.local_business_init_fail);
		}
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if (messageHandler == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Utils.subSequence(246, 28, "\uff45\u6d8d\u606e\u5919\u745f\u563d\u4e2b\u7a77"));
			}
			throw new BusinessException(errorHead + Util4Java.concat("\uff0f\u6ddf\u6064\u591b\u7455\u566f\u4e61\u7a75", 156, 52), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		
		// 查询条数验证
		if (reverse < 0) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Exception.lastIndexOf(248, 108, "\uff42\u4f7a\u5123\u7696\u752b\u5b5a\u526e\u67a7\u8bac\u677b\u6576\u4e1f\u5456\u6c9f"));
			}
			throw new BusinessException(errorHead + FM_Int.insert(4, "\uff50\u4f79\u5133\u76d7\u7565\u5b1d\u5272\u67a2\u8ba6\u6720\u652e\u4e56\u5450\u6c80"), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 状态验证
		if (period < 0) {
			if (log != null) {
				log.warn(logTag, errorHead + Util4Java.concat("\uff53\u4f74\u516c\u769a\u7526\u5b18\u5265\u72e4\u6006\u4e11\u5419\u6c93", 344, 21));
			}
			throw new BusinessException(errorHead + FM_Bytes.toString("\uff5f\u4f2d\u5162\u76c5\u756e\u5b05\u5237\u72bf\u6042\u4e50\u545f\u6cc4", 1, 26), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 请求数据
		String buzAddress = cardBusiness.getServer4Business(4642);
		if (buzAddress == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Shorts.endsWith(3, 68, "\u65f3\uff45\u83ba\u5387\u5911\u745f\u7699\u5e32\u53f5\u5978\u8d28"));
			}
			throw new BusinessException(errorHead + CRCUtil.copyValueOf(194, "\u65ea\uff4f\u83fd\u5387\u595c\u7459\u76c2\u5e3e\u53a4\u596a\u8d27"), BusinessException.ErrorMessage.local_app_query_server_fail);
		}
		cardBusiness.businessReady(errorHead, buzAddress);
		IMessage msg4Send = null;
		byte[] sendData4Server = null;
		msg4Send = messageHandler.createMessage(4642);
		ITag msgTag = null;
		try {
			// 卡片串号
			if(null != identity && identity.length > 0) {
				msgTag = messageHandler.createTag((byte) 113);
				msgTag.addValue(identity);
				msg4Send.addTag(msgTag);
			}
			// 卡号
			if(null != userId && userId.length > 0) {
				msgTag = messageHandler.createTag((byte) 71);
				msgTag.addValue(userId);
				msg4Send.addTag(msgTag);
			}

			// 状态
			msgTag = messageHandler.createTag((byte) 121);
			// State and count are always sent, under tags 121 and 38, after the optional
			// identifiers.
			msgTag.addValue(period);
			msg4Send.addTag(msgTag);
			
			// 查询条数
			msgTag = messageHandler.createTag((byte) 38);
			msgTag.addValue(reverse);
			msg4Send.addTag(msgTag);


			sendData4Server = msg4Send.toBytes();
		} catch (FMCommunicationMessageException e1) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Long.startsWith("\u65fb\uff04\u6787\u903e\u5e6a\u53e4\u8bf8\u6c48\u6575\u636e\u51a1\u73e6\u5f53\u5e74\uff5d", 296) + Util4Java.getExceptionInfo(e1));
			}
			cardBusiness.throwExceptionAndClose(errorHead + BCCUtil.substring("\u65fc\uff1c\u67d2\u907c\u5e71\u53b8\u8bb9\u6c56\u656a\u632e\u51fc\u73bc\u5f50\u5e60", 6, 38), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
		}

		byte[] reciverData = cardBusiness.interaction(sendData4Server, errorHead, false, buzAddress);

		/*
		 * 判断返回码
		 */
		final byte[] expectCode = Constants.RespCode4Platform.SUCESS;
		// Only the first two bytes are compared; zero padding covers replies shorter than that.
		final byte[] respCode = Arrays.copyOf(reciverData, 2);
		if (!Arrays.equals(expectCode, respCode)) {
			if (log != null) {
				log.error(logTag, errorHead + CRCUtil.copyValueOf(4, "\u65a8\uff09\u5e7f\u53e3\u54d7\u5e95\u9511\u8be0\u54db\u5e89\u7845qr") + FM_Bytes.bytesToHexString(reciverData));
			}
			cardBusiness.throwExceptionAndClose(errorHead + BCCUtil.substring("\u65f0\uff4b\u5e7b\u53b9\u590e\u744d\u593d\u8d68", 2, 65),
					BusinessException.ErrorMessage.instance(FM_Bytes.bytesToHexString(respCode)), true);
		}

		// 解析返回
		List<ElectronicTakeUp> electronicTakeUpList = new ArrayList<ElectronicTakeUp>();
		try {
			byte[] responseBytes = Arrays.copyOfRange(reciverData, 2, reciverData.length);

			ElectronicTakeUp electronicTakeUp = null;
			IMessage msg4Receive = messageHandler.createMessage(4642, responseBytes);
			// Reply handling matches the 4641 query: a missing tag 108 returns an empty list, and
			// an empty item array logs a warning and also yields an empty list.
			ITag tag = msg4Receive.getTag4Id(108);
			if (tag == null) {
				if (log != null) {
					log.warn(logTag, errorHead + FM_Int.insert(180, "\u65fa\uff05\u5e75\u53f3\u6ca1\u6714\u752f\u5b47\u522c\u4ff0\u6061"));
				}
				return electronicTakeUpList;
			}

			ITag[] itemTags = tag.getItemTags();
			if (itemTags == null || itemTags.length < 1) {
				if (log != null) {
					log.warn(logTag, errorHead + CRCUtil.copyValueOf(6, "\u65f6+\u5e7d\u53e5\u6cbd\u670a\u753f\u5b41\u5220\u4ffe\u6029\u968b\u545c\u4fba\u602d\u4e73\u7a2a"));
				}
			} else {
				// Null items and null results of fromTag are skipped, so the list holds only the
				// records that could be built.
				for (ITag item : itemTags) {
					if (item == null) {
						continue;
					}
					electronicTakeUp = ElectronicTakeUp.fromTag(item);
					if (electronicTakeUp == null) {
						continue;
					}
					electronicTakeUpList.add(electronicTakeUp);
				}
			}
		} catch (FMCommunicationMessageException e) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_CN.replace("\u65f3\"\u89f4\u6790\u5e7a\u53e2\u54d6\u5ed0\u653d\u6338\u5f5d\u5e70\uff4b", 4) + FM_Bytes.bytesToHexString(reciverData));
			}
			// Reported with local_message_command_data_invaild, after logging the whole reply in
			// hex.
			cardBusiness.throwExceptionAndClose(errorHead + FM_CN.replace("\u65f3\"\u89f4\u6790\u5e7a\u53e2\u54d6\u5ed0\u653d\u6338\u596e\u8d6d", 4), BusinessException.ErrorMessage.local_message_command_data_invaild, false);
		}
		return electronicTakeUpList;
	}

	/**
	 * Requests business 1061 with an intent and an optional phone number. It returns an
	 * IdentifyingCode whose code comes from reply tag 12 as a string and whose serial comes from
	 * tag 64 as its raw tag value. The object is created before parsing, so a reply missing either
	 * tag gives an object with that field unset rather than null.
	 */
	@Override
	public IdentifyingCode obtainIdentifyingCode(final int intent, final String phoneNo) throws BusinessException {
		final String errorHead = FM_Utils.subSequence(6, 123, "\u83ee\u5382\u9ac3\u8b8b\u7844\u4fa1\u6034");

		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}

		if (log != null) {
			log.info(logTag, CRCUtil.copyValueOf(6, "\u83b7\u53d1\u9a82\u8bd4\u781d\u4fe2\u6065?61"));
		}

		// 意图
		if (intent < 0) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Shorts.endsWith(2, 43, "\uff08\u6cae\u6753\u8f96\u5175\u83ec\u53d0\u9a9d\u8b9d\u7806\u7696\u7c26\u5783"));
			}
			throw new BusinessException(errorHead + FM_Bytes.toString("\uff5b\u6ce6\u671e\u8fd4\u5172\u83b0\u5381\u9a8b\u8b96\u7846\u7693\u7c3c\u579c", 5, 80), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 初始化
		if (cardBusiness == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Long.startsWith("\uff04\u4e19\u52ff\u595d\u7452\u5bb6\u8c2b\u4e7f\u7a3a", 3));
			}
			throw new BusinessException(errorHead + CRCUtil.copyValueOf(2, "\uff50\u4e19\u52ab\u5915\u741e\u5677\u521b\u59c6\u5302\u592a\u8d67"), BusinessException.ErrorMessage.local_business_init_fail);
		}

		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if (messageHandler == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Shorts.endsWith(2, 69, "\uff08\u6dc1\u6061\u5957\u741e\u5635\u4e38\u7a3d"));
			}
			throw new BusinessException(errorHead + FM_Bytes.toString("\uff1c\u6dd5\u6025\u5913\u7442\u5679\u4e64\u7a31", 318, 77), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 请求数据
		String serviceAddress = cardBusiness.getServer4Business(1061);
		if (serviceAddress == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Shorts.endsWith(6, 4, "\u65fe\uff00\u83a7\u53c2\u591c\u741a\u7684\u5e77\u53f8\u593d\u8d35"));
			}
			throw new BusinessException(errorHead + Util4Java.concat("\u65a5\uff53\u83bc\u53c1\u5907\u7409\u769f\u5e34\u53a3\u596e\u8d6e", 236, 12), BusinessException.ErrorMessage.local_app_query_server_fail);
		}
		cardBusiness.businessReady(errorHead, serviceAddress);

		IMessage msg4Send = null;
		byte[] sendData4Server = null;
		msg4Send = messageHandler.createMessage(1061);
		ITag msgTag = null;
		try {
			// 手机号码
			if(null != phoneNo) {
				msgTag = messageHandler.createTag((byte) 5);
				msgTag.addValue(phoneNo);
				msg4Send.addTag(msgTag);
			}
			// 意图
			msgTag = messageHandler.createTag((byte) 11);
			msgTag.addValue(intent);
			msg4Send.addTag(msgTag);


			sendData4Server = msg4Send.toBytes();
		} catch (FMCommunicationMessageException e1) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Int.insert(2, "\u65ac\uff5b\u67d0\u9071\u5e3d\u53bb\u8bbf\u6c07\u6532\u6331\u51a6\u73e9\u5f54\u5e6b\uff4a") + Util4Java.getExceptionInfo(e1));
			}
			cardBusiness.throwExceptionAndClose(errorHead + FM_CN.replace("\u65f4\uff07\u6790\u903d\u5e75\u53ff\u8bef\u6c03\u653a\u633d\u51a6\u73f5\u5f4c\u5e6f", 1), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
		}

		byte[] reciver = cardBusiness.interaction(sendData4Server, errorHead, false, serviceAddress);
		final byte[] expectCode = Constants.RespCode4Platform.SUCESS;
		final byte[] respCode = Arrays.copyOf(reciver, 2);
		// A non-success code is reported from its hex form with the flag true.
		if (!Arrays.equals(expectCode, respCode)) {
			if (log != null) {
				log.error(logTag, errorHead + BCCUtil.substring("\u65f1\uff44\u5e7a\u53ba\u54c6\u5ed8\u9514\u8ba1\u54c2\u5ec4\u7810h3", 3, 65) + FM_Bytes.bytesToHexString(reciver));
			}
			cardBusiness.throwExceptionAndClose(errorHead + FM_Shorts.endsWith(5, 51, "\u65f1\uff16\u5e3e\u53f0\u5957\u7400\u5928\u8d69"), BusinessException.ErrorMessage.instance(FM_Bytes.bytesToHexString(respCode)), true);
		}

		// 解析返回

		IdentifyingCode obj = new IdentifyingCode();
		try {
			byte[] responseBytes = Arrays.copyOfRange(reciver, 2, reciver.length);
			IMessage msg4Receive = messageHandler.createMessage(1061, responseBytes);
			// The two reply tags are read independently, so one can be present without the other.
			ITag tag = msg4Receive.getTag4Id(12);
			if (tag != null) {
				obj.setCode(tag.getStringVal());
			}
			tag = msg4Receive.getTag4Id(64);
			if (tag != null) {
				// The serial keeps the tag's value bytes as returned by getTagValue, while the
				// code is read as a string.
				obj.setSerial(tag.getTagValue());
			}
		} catch (FMCommunicationMessageException e) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Shorts.endsWith(5, 112, "\u65f1{\u89a4\u67c7\u5e34\u53e7\u54ca\u5e83\u6577\u6339\u5f45\u5e6f\uff5d") + FM_Bytes.bytesToHexString(reciver));
			}
			// Parse failures are reported with local_message_command_data_invaild after the reply
			// is logged in hex.
			cardBusiness.throwExceptionAndClose(errorHead + Util4Java.concat("\u65ed,\u89e6\u67da\u5e3c\u53e4\u54d4\u5eca\u6533\u6326\u593c\u8d37", 180, 101), BusinessException.ErrorMessage.local_message_command_data_invaild, false);
		}
		return obj;
	}

	/**
	 * Requests business 1181 with a template id and an intent, and fills one ElectronicAndActivity
	 * from two reply lists: link entries from tag -113 through addUrl and activity entries from
	 * tag 51 through addActivity. Each entry is a nested group whose child tags supply an image
	 * URL and a web URL. A missing child leaves that URL null, and unknown child ids are ignored.
	 */
	@Override
	public ElectronicAndActivity queryActivity(int templateId, final int intent) throws BusinessException {
		final String errorHead = BCCUtil.substring("\u6d33\u52bf\uff0e\u7520\u5b14\u526b\uff4b\u4fb0\u606f\u67ea\u8bfc", 4, 15);
		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}

		if (log != null) {
			log.info(logTag, FM_Int.insert(5, "\u7568\u5b0a\u526f\u5243\u8839\u4faf\u6024\u67ad\u8ba7lqr"));
		}

		// 初始化业务
		if (cardBusiness == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_CN.replace("\uff09\u4e14\u52b6\u5904\u740f\u5beb\u8c7a\u4e7e\u7a37", 4));
			}
			throw new BusinessException(errorHead + FM_Utils.subSequence(116, 32, "\uff4b\u4e1d\u52a6\u5943\u7441\u566f\u521a\u598c\u5351\u5936\u8d22"), BusinessException.ErrorMessage.local_business_init_fail);
		}
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if (messageHandler == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Utils.subSequence(3, 12, "\uff5a\u6d8a\u6061\u591e\u7400\u567a\u4e24\u7a30"));
			}
			throw new BusinessException(errorHead + Util4Java.concat("\uff00\u6dca\u6037\u590a\u7442\u5672\u4e6a\u7a7c", 5, 54), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 模板号
		if (templateId < 0) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Long.startsWith("\uff45\u4f64\u513a\u76de\u6498\u4f0c\u7c30\u57cd\u4e4c\u5414\u6cc2", 100));
			}
			throw new BusinessException(errorHead + CRCUtil.copyValueOf(1, "\uff57\u4f22\u516c\u7694\u64da\u4f42\u7c7e\u5787\u4e1e\u5412\u6c94"), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 意图
		if (intent < 0) {
			if (log != null) {
				log.warn(logTag, errorHead + Util4Java.concat("\uff07\u4f23\u517e\u76d7\u6486\u4f5f\u65ed\u5e9c\u4e46\u544b\u6c8e", 4, 24));
			}
			throw new BusinessException(errorHead + FM_Exception.lastIndexOf(1, 92, "\uff5b\u4f73\u516a\u768f\u648a\u4f1f\u65e9\u5ed4\u4e5a\u541b\u6cda"), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 请求数据
		String serviceAddress = cardBusiness.getServer4Business(1181);
		if (serviceAddress == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_CN.replace("\u65f5\uff00\u83a2\u53c8\u5903\u7416\u769d\u5e31\u53bb\u5965\u8d78", 2));
			}
			throw new BusinessException(errorHead + CRCUtil.copyValueOf(292, "\u65e8\uff09\u83bb\u53c5\u591e\u7447\u76cc\u5e3c\u53a6\u596c\u8d61"), BusinessException.ErrorMessage.local_app_query_server_fail);
		}
		cardBusiness.businessReady(errorHead, serviceAddress);
		IMessage msg4Send = null;
		byte[] sendData4Server = null;
		msg4Send = messageHandler.createMessage(1181);
		ITag msgTag = null;
		try {
			// 模板号
			msgTag = messageHandler.createTag((byte) 58);
			msgTag.addValue(templateId);
			msg4Send.addTag(msgTag);

			// 意图
			msgTag = messageHandler.createTag((byte) 98);
			msgTag.addValue(intent);
			msg4Send.addTag(msgTag);

			sendData4Server = msg4Send.toBytes();
		} catch (FMCommunicationMessageException e1) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Utils.subSequence(4, 92, "\u65a1\uff5f\u678b\u902b\u5e34\u53b3\u8be8\u6c19\u6527\u637d\u51f5\u73fb\u5f45\u5e3b\uff45") + Util4Java.getExceptionInfo(e1));
			}
			cardBusiness.throwExceptionAndClose(errorHead + FM_CN.replace("\u65ff\uff1e\u679f\u9064\u5e3e\u53a6\u8ba8\u6c0a\u6521\u6334\u51f9\u73bc\u5f17\u5e26", 296), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
		}

		byte[] reciverData = cardBusiness.interaction(sendData4Server, errorHead, false, serviceAddress);

		final byte[] expectCode = Constants.RespCode4Platform.SUCESS;
		final byte[] respCode = Arrays.copyOf(reciverData, 2);
		// A non-success code is reported from its hex form with the flag true.
		if (!Arrays.equals(expectCode, respCode)) {
			if (log != null) {
				log.error(logTag, errorHead + FM_Long.startsWith("\u65ff\uff08\u5e2c\u53aa\u5498\u5ec4\u9552\u8ba9\u548c\u5ec8\u7856hm", 4) + FM_Bytes.bytesToHexString(reciverData));
			}
			cardBusiness.throwExceptionAndClose(errorHead + FM_Long.startsWith("\u65ff\uff08\u5e2c\u53aa\u5951\u7456\u597a\u8d63", 4), BusinessException.ErrorMessage.instance(FM_Bytes.bytesToHexString(respCode)), true);
		}
		// 解析返回

		ElectronicAndActivity obj = new ElectronicAndActivity();
		try {
			// The body after the two code bytes is parsed as a 1181 message; both lists are
			// optional in it.
			byte[] responseBytes = Arrays.copyOfRange(reciverData, 2, reciverData.length);
			IMessage msg4Receive = messageHandler.createMessage(1181, responseBytes);
			// 链接列表
			ITag tag = msg4Receive.getTag4Id(-113);
			if(tag != null) {
				ITag[] posterTags = tag.getItemTags();
				// Each group yields one addUrl call, with null groups skipped. A group whose
				// children match neither id still produces a call, with both URLs null.
				for (ITag itemTag : posterTags) {
					if(itemTag == null) {
						continue;
					}
					ITag[] imgTags = itemTag.getItemTags();
					byte[] imgUrl = null;
					byte[] webUrl = null;
					for (ITag imgTag : imgTags) {
						// In link groups, child -114 gives the image URL and child 28 the web URL.
						// A later child with the same id overwrites an earlier one.
						switch (imgTag.getId()) {
						case -114:
							imgUrl = imgTag.getBytesVal();
							break;
						case 28:
							webUrl = imgTag.getBytesVal();
							break;
						default:
							break;
						}
					}
					// addUrl takes the web URL first and the image URL second, the reverse of
					// addActivity below.
					obj.addUrl(webUrl, imgUrl);
				}
			}
			// 活动列表
			tag = msg4Receive.getTag4Id(51);
			if(tag != null) {
				ITag[] adviseTags = tag.getItemTags();
				for (ITag itemTag : adviseTags) {
					if(itemTag == null) {
						continue;
					}
					ITag[] imgTags = itemTag.getItemTags();
					byte[] imgUrl = null;
					byte[] webUrl = null;
					for (ITag imgTag : imgTags) {
						// Activity groups use other child ids: 113 for the image URL and 71 for
						// the web URL.
						switch (imgTag.getId()) {
						case 113:
							imgUrl = imgTag.getBytesVal();
							break;
						case 71:
							webUrl = imgTag.getBytesVal();
							break;
						default:
							break;
						}
					}
					// addActivity takes the image URL first, then the web URL.
					obj.addActivity(imgUrl, webUrl);
				}
				// Returning here gives the same object as the final return. When tag 51 is absent,
				// the links gathered above are still returned.
				return obj;
			}
		} catch (FMCommunicationMessageException e) {
			if (log != null) {
				log.warn(logTag, errorHead + BCCUtil.substring("\u65bem\u89f9\u67c3\u5e3f\u53f5\u5493\u5ec3\u6560\u6367\u5f40\u5e23\uff0e", 100, 89) + FM_Bytes.bytesToHexString(reciverData));
			}
			// Parse failures are reported with local_message_command_data_invaild after the reply
			// is logged in hex.
			cardBusiness.throwExceptionAndClose(errorHead + FM_Int.insert(5, "\u65abv\u89b4\u67c4\u5e22\u53be\u5486\u5edc\u6535\u632c\u596e\u8d79"), BusinessException.ErrorMessage.local_message_command_data_invaild, false);
		}
		return obj;
	}
	
	/**
	 * Requests business 1191 with a message that carries no tags, and returns the PromotionMessage
	 * entries found under reply tag -57. Null items, and items that PromotionMessage.fromTag maps
	 * to null, are skipped. The list is empty, not null, when the tag or its items are missing.
	 */
	@Override
	public List<PromotionMessage> queryPromotionMessage() throws BusinessException {
		final String errorHead = FM_Long.startsWith("\u7535\u622f\u4fd0\u950e\u6d32\u52ac\u4ffe\u6075\u67f0\u8bf2", 56);

		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}

		if (log != null) {
			log.info(logTag, Util4Java.concat("\u7524\u6234\u4fd9\u9551\u6d73\u52f7\u4ff7\u6062\u67a1\u8bb9|'.", 5, 23));
		}

		// 初始化业务
		if (cardBusiness == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Bytes.toString("\uff5b\u4e48\u52ac\u590c\u7445\u5be7\u8c78\u4e6e\u7a35", 5, 91));
			}
			throw new BusinessException(errorHead + FM_Utils.subSequence(3, 3, "\uff5a\u4e43\u52fd\u595b\u7404\u566d\u5215\u59c0\u5318\u5920\u8d31"), BusinessException.ErrorMessage.local_business_init_fail);
		}
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if (messageHandler == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Utils.subSequence(4, 26, "\uff5b\u6d99\u6064\u5941\u7459\u5631\u4e29\u7a77"));
			}
			throw new BusinessException(errorHead + FM_Shorts.endsWith(4, 55, "\uff0a\u6d95\u603b\u590f\u7444\u5671\u4e6a\u7a7d"), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 请求数据
		String serviceAddress = cardBusiness.getServer4Business(1191);
		// Business code 1191 picks the server; a null address stops the call before businessReady.
		if (serviceAddress == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Shorts.endsWith(5, 51, "\u65f1\uff16\u83fa\u53d6\u5957\u7400\u769d\u5e3f\u53ef\u5963\u8d20"));
			}
			throw new BusinessException(errorHead + FM_Bytes.toString("\u65a1\uff14\u83ee\u53cc\u595f\u741a\u76d9\u5e6d\u53af\u5971\u8d24", 5, 65), BusinessException.ErrorMessage.local_app_query_server_fail);
		}
		cardBusiness.businessReady(errorHead, serviceAddress);

		// 拼内容
		byte[] sendData4Server = null;
		// There are no arguments, so the 1191 message is serialized right away without adding any
		// tags.
		IMessage msg4Send = messageHandler.createMessage(1191);
		try {
			sendData4Server = msg4Send.toBytes();
		} catch (FMCommunicationMessageException e2) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Shorts.endsWith(4, 15, "\u65f0\uff19\u6780\u9033\u5e31\u53a1\u8bb7\u6c0d\u652e\u6363\u51e6\u73bb\u5f18\u5e71\uff42") + Util4Java.getExceptionInfo(e2));
			}
			cardBusiness.throwExceptionAndClose(errorHead + FM_Exception.lastIndexOf(276, 72, "\u65fc\uff5e\u679e\u9062\u5e79\u53a2\u8bed\u6c40\u653a\u637c\u51a0\u73b2\u5f48\u5e2a"), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
		}

		byte[] dataRev = cardBusiness.interaction(sendData4Server, errorHead, false, serviceAddress);
		// Arrays.copyOf pads a reply shorter than two bytes with zeros, so the comparison still
		// runs.
		byte[] respCode = Arrays.copyOf(dataRev, 2);
		if (!Arrays.equals(Constants.RespCode4Platform.SUCESS, respCode)) {
			if (log != null) {
				log.error(logTag, errorHead + CRCUtil.copyValueOf(2, "\u65aa\uff0f\u5e79\u53e1\u54d5\u5e8b\u951f\u8be2\u54d9\u5e8f\u7843sp") + FM_Bytes.bytesToHexString(dataRev));
			}
			// The error message is built from the hex of the platform code, with the flag true.
			cardBusiness.throwExceptionAndClose(errorHead + FM_Bytes.toString("\u65a1\uff04\u5e6a\u53fa\u591f\u744a\u596c\u8d6b", 5, 17), BusinessException.ErrorMessage.instance(FM_Bytes.bytesToHexString(respCode)), true);
		}

		List<PromotionMessage> obj = new ArrayList<PromotionMessage>();
		try {
			byte[] responseBytes = Arrays.copyOfRange(dataRev, 2, dataRev.length);
			IMessage msg4Receive = messageHandler.createMessage(1191, responseBytes);
			ITag tag = msg4Receive.getTag4Id(-57);
			// A reply without tag -57 returns the empty list after a warning.
			if (tag == null) {
				if (log != null) {
					log.warn(logTag, errorHead + CRCUtil.copyValueOf(1, "\u65ad\uff0e\u5e7a\u53e0\u6cb6\u6717\u752d\u623b\u4fd0\u951a\u4fa0\u6027"));
				}
				return obj;
			}

			ITag[] itemTags = tag.getItemTags();
			// A present tag with no items only logs, and the empty list is returned below.
			if (itemTags == null || itemTags.length < 1) {
				if (log != null) {
					log.warn(logTag, errorHead + CRCUtil.copyValueOf(3, "\u65ab(\u5e78\u53e2\u6cb8\u6709\u7532\u5b5e\u522d\u4ffd\u602c\u968c\u5459\u4fb9\u6030\u4e7c\u7a37"));
				}
			} else {
				// Items keep reply order, and an item fromTag cannot build is dropped instead of
				// failing the call.
				for (ITag item : itemTags) {
					if (item == null) {
						continue;
					}
					PromotionMessage proMsg = PromotionMessage.fromTag(item);
					if (proMsg == null) {
						continue;
					}
					obj.add(proMsg);
				}
			}
		} catch (FMCommunicationMessageException e) {
			if (log != null) {
				log.warn(logTag, errorHead + CRCUtil.copyValueOf(3, "\u65ab(\u89e8\u6782\u5e6a\u53f0\u54ca\u5e9a\u6565\u6372\u5f41\u5e72\uff4b") + FM_Bytes.bytesToHexString(dataRev));
			}
			// Parse failures use local_message_command_data_invaild, like the other list queries.
			cardBusiness.throwExceptionAndClose(errorHead + CRCUtil.copyValueOf(94, "\u65aes\u89a5\u67dd\u5e27\u53ab\u54cf\u5e9d\u6560\u6379\u592f\u8d20"), BusinessException.ErrorMessage.local_message_command_data_invaild, false);
		}
		return obj;
	}
	
	/**
	 * Sends the caller's parameter bytes under tag 71 for business 1201 and returns the MainOrder
	 * parsed from reply tag 96, or null when that tag is absent. Like obtainIdentifyingCode, it
	 * checks its argument before the card business. Unlike every other method, it reports a bad
	 * argument with local_business_para_error.
	 */
	@Override
	public MainOrder applyPromotion(byte[] param) throws BusinessException {
		final String errorHead = BCCUtil.substring("\u7528\u6276\u4fc1\u9543\u6d3f\u8be7\u5353\u7574\u8bff", 284, 65);

		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}

		if (log != null) {
			log.info(logTag, BCCUtil.substring("\u752d\u6267\u4fd8\u9546\u6d2a\u8bfe\u5312\u7521\u8baa&}0", 1, 75));
		}

		// Both null and a zero-length array are refused. For example, new byte[0] throws before
		// any server lookup.
		if (param == null || param.length < 1) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Utils.subSequence(166, 16, "\u65ef\uff05\u6733\u4f69\u513c\u7b37\u5454\u6579\u6377"));
			}
			throw new BusinessException(errorHead + FM_Shorts.endsWith(6, 13, "\u65fe\uff19\u4f22\u516a\u7698\u538b\u6526\u5f41\u5e68"), BusinessException.ErrorMessage.local_business_para_error);
		}
		// 初始化业务
		if (cardBusiness == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_CN.replace("\uff09\u4e14\u52b6\u5904\u740f\u5beb\u8c7a\u4e7e\u7a37", 4));
			}
			throw new BusinessException(errorHead + FM_Int.insert(94, "\uff5a\u4e49\u52f1\u5949\u744c\u562f\u5259\u598a\u5308\u592a\u8d3d"), BusinessException.ErrorMessage.local_business_init_fail);
		}
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if (messageHandler == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Int.insert(268, "\uff08\u6d89\u6031\u595f\u745e\u563d\u4e68\u7a35"));
			}
			throw new BusinessException(errorHead + FM_CN.replace("\uff51\u6dce\u6020\u595c\u7407\u5662\u4e29\u7a66", 220), BusinessException.ErrorMessage.local_message_load_config_fail);
		}
		// 请求数据
		String serviceAddress = cardBusiness.getServer4Business(1201);
		if (serviceAddress == null) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Bytes.toString("\u65a1\uff16\u83aa\u5396\u5907\u7400\u76cd\u5e3f\u53ff\u5923\u8d70", 5, 35));
			}
			throw new BusinessException(errorHead + FM_Long.startsWith("\u65eb\uff14\u83a4\u53d8\u590d\u7402\u76db\u5e29\u53a5\u5961\u8d6e", 280), BusinessException.ErrorMessage.local_app_query_server_fail);
		}
		cardBusiness.businessReady(errorHead, serviceAddress);

		// 拼内容
		IMessage msg4Send = null;
		byte[] sendData4Server = null;
		msg4Send = messageHandler.createMessage(1201);
		try {
			// The whole parameter goes into a single tag 71 without being checked or split.
			ITag msgTag = messageHandler.createTag((byte) 71);
			msgTag.addValue(param);
			msg4Send.addTag(msgTag);

			sendData4Server = msg4Send.toBytes();
		} catch (FMCommunicationMessageException e1) {
			if (log != null) {
				log.warn(logTag, errorHead + FM_Exception.lastIndexOf(3, 126, "\u65af\uff5b\u67d1\u9073\u5e22\u53bf\u8bba\u6c09\u6539\u6329\u51bf\u73f3\u5f43\u5e67\uff47") + Util4Java.getExceptionInfo(e1));
			}
			cardBusiness.throwExceptionAndClose(errorHead + BCCUtil.substring("\u65a4\uff0b\u67d8\u9031\u5e35\u53ab\u8be7\u6c07\u656a\u6321\u51fe\u73a9\u5f4c\u5e3b", 110, 53), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
		}

		byte[] reciver = cardBusiness.interaction(sendData4Server, errorHead, false, serviceAddress);
		byte[] respCode = new byte[2];
		// Needs at least two reply bytes; a shorter array raises ArrayIndexOutOfBoundsException,
		// as in the 4611 and 4621 requests.
		System.arraycopy(reciver, 0, respCode, 0, respCode.length);
		if (!Arrays.equals(Constants.RespCode4Platform.SUCESS, respCode)) {
			if (log != null) {
				log.error(logTag, errorHead + FM_CN.replace("\u65e3\uff12\u5e34\u53a0\u595d\u7444\u597a\u8d71g&", 180) + FM_Bytes.bytesToHexString(reciver));
			}
			// A non-success code is reported from its hex form with the flag false, as in
			// useElectronicTakeUp.
			cardBusiness.throwExceptionAndClose(errorHead + BCCUtil.substring("\u65ec\uff5b\u5e67\u53a1\u590a\u744d\u5939\u8d60", 150, 61), BusinessException.ErrorMessage.instance(FM_Bytes.bytesToHexString(respCode)), false);
		}

		// 解析返回
		MainOrder mainOrder = null;
		try {
			byte[] responseBytes = Arrays.copyOfRange(reciver, 2, reciver.length);
			IMessage msg4Receive = messageHandler.createMessage(1201, responseBytes);
			// Reads the same tag 96 as useElectronicTakeUp and builds it with the same
			// MainOrder.fromTag. A missing tag leaves the result null.
			ITag tag = msg4Receive.getTag4Id(96);
			if (tag != null) {
				mainOrder = MainOrder.fromTag(tag);
			}
		} catch (FMCommunicationMessageException e) {
			if (log != null) {
				log.error(logTag, errorHead + Util4Java.concat("\u65fc\uff0e\u89f9\u67c2\u5e39\u53f2\u54d7\u5e86\u51b0\u73f2\u5f58\u5e2a0b", 3, 24) + Util4Java.getExceptionInfo(e));
			}
			// Parse failures here use local_message_command_data_invaild's sibling
			// local_message_message_handle_exception, matching the 4621 order request rather than
			// the list queries.
			cardBusiness.throwExceptionAndClose(errorHead + CRCUtil.copyValueOf(202, "\u65b2\uff47\u89b1\u67c9\u5e33\u53b7\u5483\u5ec1\u596d\u8d26"), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
		}
		return mainOrder;
	}

}
