/*
 * Implements the card application trade operations in two groups: platform calls and card reads.
 * Each platform call checks its arguments and sends a message code followed by tag-id/value pairs
 * through the inherited request. It then turns the reply's tags into beans with one or listOf, and
 * a malformed reply becomes a local_message_command_data_invaild BusinessException. Card reads go
 * through a CardManager from CardManagerFactory, which is first given the shared APDU handler.
 * loginVer2 saves the returned session through the local data handler, and logout clears it once
 * the platform has accepted the logout.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.communication.message.IMessage;
import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.tsm.business.CardAppTrade;
import cn.com.melrevik.tsm.business.bean.Activity;
import cn.com.melrevik.tsm.business.bean.BusinessOrder;
import cn.com.melrevik.tsm.business.bean.CardAppInfo;
import cn.com.melrevik.tsm.business.bean.CardAppRecord;
import cn.com.melrevik.tsm.business.bean.InvoiceToken;
import cn.com.melrevik.tsm.business.bean.LoginInfo;
import cn.com.melrevik.tsm.business.bean.MainOrder;
import cn.com.melrevik.tsm.business.bean.PayOrder;
import cn.com.melrevik.tsm.business.bean.PreDepositInfo;
import cn.com.melrevik.tsm.business.bean.Product;
import cn.com.melrevik.tsm.business.bean.TerminalBackInfo;
import cn.com.melrevik.tsm.business.bean.UserInfo;
import cn.com.melrevik.tsm.business.card.CardManagerFactory;
import cn.com.melrevik.tsm.business.card.base.CardManager;
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.tsm.business.enums.EnumOrderType;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.FM_Bytes;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡应用交易实现
 */
public class CardAppTradeImpl extends CardAppBusiness implements CardAppTrade {

	/**
	 * Hands the shared CardBusinessBasic to the superclass; methods below read its mobileInfo,
	 * localDataHandler and apduHandler fields through cardBusiness.
	 */
	public CardAppTradeImpl(CardBusinessBasic cardBusiness) {
		super(cardBusiness);
	}

	@Override
	public MainOrder apply4Pay(int amount, int mode, byte[] cardAppNo, EnumCardAppType cardAppType) throws BusinessException {
		final String errorHead = "申请支付:";
		checkParams(errorHead, cardAppNo, cardAppType);
		// Message 1031 carries the amount in tag 0x20, the mode in 0x21, the card app number in
		// 0x29, the app type id in 0x23 and the session; the reply's tag 0x60 becomes the
		// MainOrder.
		return one(errorHead, request(errorHead, 1031, 0x20, amount, 0x21, mode, 0x29, cardAppNo, 0x23, cardAppType.getId(), TAG_SESSION, session()), 0x60, MainOrder::fromTag);
	}

	@Override
	public MainOrder applyAct4Pay(byte[] actCode, EnumCardAppType cardAppType, byte[] attach) throws BusinessException {
		final String errorHead = "购买请求:";
		// Only cardAppType and attach are passed to checkParams, so actCode reaches tag 0x2C as
		// given.
		checkParams(errorHead, cardAppType, attach);
		return one(errorHead, request(errorHead, 1032, 0x2C, actCode, 0x23, cardAppType.getId(), 0x2D, attach, TAG_SESSION, session()), 0x60, MainOrder::fromTag);
	}

	@Override
	public int doRefund(byte[] orderNumber) throws BusinessException {
		final String errorHead = "退款:";
		checkParams(errorHead, orderNumber);
		request(errorHead, 1039, 0x0D, orderNumber);
		// The result is fixed at 0; a platform refusal or transport failure surfaces as a
		// BusinessException from request instead.
		return 0;
	}

	@Override
	public int doUnsolvedOrder(byte[] orderNumber, byte[] cardAppNo) throws BusinessException {
		final String errorHead = "异常冲正:";
		checkParams(errorHead, orderNumber, cardAppNo);
		// Maps the APDU run to this interface's int convention: true becomes 0 and false becomes
		// 1.
		return runApdus(errorHead, request(errorHead, 1052, 0x0D, orderNumber, 0x29, cardAppNo)) ? 0 : 1;
	}

	@Override
	public boolean remoteRecharge(byte[] orderNumber, byte[] cardAppNo) throws BusinessException {
		final String errorHead = "远程充值:";
		checkParams(errorHead, orderNumber, cardAppNo);
		// Unlike doUnsolvedOrder, this request also carries the terminal's mobileInfo in tag 0x2E,
		// and the boolean from runApdus is returned as is.
		return runApdus(errorHead, request(errorHead, 1051, 0x0D, orderNumber, 0x29, cardAppNo, 0x2E, cardBusiness.mobileInfo));
	}

	@Override
	public int setOrderStatus(byte[] actionCode, EnumOrderType orderType, byte[] orderNumber, EnumOrderStatus orderStatus)
			throws BusinessException {
		final String errorHead = "设置订单状态:";
		checkParams(errorHead, orderType, orderNumber, orderStatus);
		// actionCode goes out in tag 0x2C without being checked; the enums go out as their numeric
		// ids, e.g. ORDER_TYPE_BUSINESS as 2 and paid as 2.
		request(errorHead, 1038, 0x2C, actionCode, 0x24, orderType.getId(), 0x0D, orderNumber, 0x22, orderStatus.getId());
		return 0;
	}

	@Override
	public MainOrder queryMainOrder(byte[] orderNumber) throws BusinessException {
		final String errorHead = "查询主订单:";
		checkParams(errorHead, orderNumber);
		return one(errorHead, request(errorHead, 1033, TAG_SESSION, session(), 0x0D, orderNumber), 0x60, MainOrder::fromTag);
	}

	@Override
	public List<MainOrder> queryMainOrdersVer4(int start, int queryScope, List<EnumOrderStatus> orderStatus,
			EnumCardAppType cardAppType) throws BusinessException {
		final String errorHead = "查询主订单列表:";
		// Both filters are optional: a null cardAppType sends a null value for tag 0x23, and a
		// null status list becomes an empty id list through ids.
		IMessage reply = request(errorHead, 1034, TAG_SESSION, session(), 0x27, start, 0x28, queryScope, 0x22, ids(orderStatus),
				0x23, cardAppType == null ? null : cardAppType.getId());
		return listOf(errorHead, reply, 0x63, MainOrder::fromTag);
	}

	@Override
	public BusinessOrder queryBusinessOrder(byte[] orderNumber) throws BusinessException {
		final String errorHead = "查询业务订单:";
		checkParams(errorHead, orderNumber);
		// Business orders are looked up by tag 0x0E, whereas main and pay orders use tag 0x0D.
		IMessage reply = request(errorHead, 1035, TAG_SESSION, session(), 0x0E, orderNumber);
		return one(errorHead, reply, 0x64, BusinessOrder::fromTag);
	}

	@Override
	public List<BusinessOrder> queryBusinessOrdersVer4(int start, int queryScope, EnumCardAppType cardAppType,
			EnumBusinessOrderType orderType, List<EnumOrderStatus> orderStatus, byte[] cardAppNo) throws BusinessException {
		final String errorHead = "查询业务订单列表:";
		IMessage reply = request(errorHead, 1036, TAG_SESSION, session(), 0x27, start, 0x28, queryScope,
				0x23, cardAppType == null ? null : cardAppType.getId(), 0x25, orderType == null ? null : orderType.getId(),
				0x22, ids(orderStatus), 0x29, cardAppNo);
		return listOf(errorHead, reply, 0x65, BusinessOrder::fromTag);
	}

	@Override
	public PayOrder queryPayOrder(byte[] orderNumber) throws BusinessException {
		final String errorHead = "查询支付订单:";
		checkParams(errorHead, orderNumber);
		IMessage reply = request(errorHead, 1037, TAG_SESSION, session(), 0x0D, orderNumber);
		return one(errorHead, reply, 0x66, PayOrder::fromTag);
	}

	@Override
	public String getInvoiceToken(byte[] orderNumber) throws BusinessException {
		final String errorHead = "获取发票token:";
		checkParams(errorHead, orderNumber);
		IMessage reply = request(errorHead, 1041, 0x0D, orderNumber);
		try {
			// Tag 0x37 holds the token text; a conversion failure in getStringVal is reported as
			// an invalid reply rather than as a message exception.
			return requireTag(errorHead, reply, 0x37).getStringVal();
		} catch (FMCommunicationMessageException e) {
			throw invalid(errorHead);
		}
	}

	@Override
	public List<InvoiceToken> getInvoiceTokenVer3() throws BusinessException {
		final String errorHead = "获取发票token列表:";
		IMessage reply = request(errorHead, 1042, TAG_SESSION, session());
		return listOf(errorHead, reply, 0x68, InvoiceToken::fromTag);
	}

	@Override
	public int registerVer2(UserInfo info) throws BusinessException {
		final String errorHead = "用户注册:";
		// The ternaries keep argument building from dereferencing a null info, so checkParams
		// receives the null itself instead of a NullPointerException being raised here.
		checkParams(errorHead, info, info == null ? null : info.getUserName(), info == null ? null : info.getPassword());
		request(errorHead, 1011, 0x30, info.getUserName(), 0x31, info.getPassword(), 0x32, info.getUserType(), 0x2E, cardBusiness.mobileInfo);
		return 0;
	}

	/**
	 * 登录成功后会话保存到本地
	 */
	@Override
	public LoginInfo loginVer2(String userName, String password) throws BusinessException {
		final String errorHead = "用户登录:";
		checkParams(errorHead, userName, password);
		IMessage reply = request(errorHead, 1012, 0x30, userName, 0x31, password, 0x2E, cardBusiness.mobileInfo);
		LoginInfo info = new LoginInfo();
		try {
			// Both tags are read before anything is stored, so a reply missing the session or the
			// user name throws without touching the saved session.
			info.setSession(requireTag(errorHead, reply, TAG_SESSION).getBytesVal());
			info.setUserName(requireTag(errorHead, reply, 0x30).getStringVal());
		} catch (FMCommunicationMessageException e) {
			throw invalid(errorHead);
		}
		// The local data handler is optional; without one, the session is only returned to the
		// caller.
		if (cardBusiness.localDataHandler != null) {
			cardBusiness.localDataHandler.saveSession(info.getSession());
		}
		return info;
	}

	/**
	 * 平台登出后清除本地会话
	 */
	@Override
	public int logout() throws BusinessException {
		final String errorHead = "登出:";
		request(errorHead, 1013, TAG_SESSION, session());
		// The local session is cleared only after request returns, so a failed logout leaves it in
		// place.
		if (cardBusiness.localDataHandler != null) {
			cardBusiness.localDataHandler.clearSession();
		}
		return 0;
	}

	@Override
	public int modifyPassword(String oldPassword, String newPassword) throws BusinessException {
		final String errorHead = "修改密码:";
		checkParams(errorHead, oldPassword, newPassword);
		request(errorHead, 1014, TAG_SESSION, session(), 0x31, oldPassword, 0x36, newPassword);
		return 0;
	}

	@Override
	public List<Activity> queryActivities(EnumCardAppType cardAppType) throws BusinessException {
		final String errorHead = "查询活动列表:";
		checkParams(errorHead, cardAppType);
		IMessage reply = request(errorHead, 1071, 0x23, cardAppType.getId());
		return listOf(errorHead, reply, 0x6A, Activity::fromTag);
	}

	@Override
	public int terminalInfoBack(TerminalBackInfo info) throws BusinessException {
		final String errorHead = "终端反馈:";
		checkParams(errorHead, info, info == null ? null : info.getContent());
		request(errorHead, 1072, 0x48, info.getType(), 0x46, info.getContent(), 0x2E, cardBusiness.mobileInfo);
		return 0;
	}

	@Override
	public List<PreDepositInfo> queryPreDepositVer2(EnumCardAppType cardAppType) throws BusinessException {
		final String errorHead = "查询预存费:";
		checkParams(errorHead, cardAppType);
		IMessage reply = request(errorHead, 1073, TAG_SESSION, session(), 0x23, cardAppType.getId());
		return listOf(errorHead, reply, 0x6E, PreDepositInfo::fromTag);
	}

	@Override
	public EnumCardAppType getCardAppType() throws BusinessException {
		final String errorHead = "获取应用类型:";
		IMessage reply = request(errorHead, 1074, TAG_SESSION, session());
		// cardAppTypes throws on an empty list, so get(0) always has an element; when the platform
		// lists several types, the first one wins.
		return cardAppTypes(errorHead, reply).get(0);
	}

	@Override
	public List<EnumCardAppType> getCardAppTypes() throws BusinessException {
		final String errorHead = "获取应用类型列表:";
		// Message 1075 is sent with no tags at all, not even the session.
		return cardAppTypes(errorHead, request(errorHead, 1075));
	}

	@Override
	public List<Product> queryProducts(String deviceModule, EnumCardAppType cardAppType, byte[] attach) throws BusinessException {
		final String errorHead = "产品信息检索:";
		checkParams(errorHead, cardAppType, attach);
		// deviceModule is not checked and may go out as null in tag 0x2B.
		IMessage reply = request(errorHead, 1076, 0x2B, deviceModule, 0x23, cardAppType.getId(), 0x2D, attach);
		return listOf(errorHead, reply, 0x72, Product::fromTag);
	}

	@Override
	public byte[] getAppNo(EnumCardAppType cardAppType) throws BusinessException {
		return cardManager(cardAppType).getAppNo();
	}

	@Override
	public Integer getBalance(EnumCardAppType cardAppType) throws BusinessException {
		return cardManager(cardAppType).getBalance();
	}

	@Override
	public CardAppInfo getCardAppInfo(int type, EnumCardAppType cardAppType) throws BusinessException {
		// Each getter below is a separate read through the same CardManager, so the fields come
		// from consecutive card accesses rather than from one snapshot.
		CardManager cm = cardManager(cardAppType);
		CardAppInfo info = new CardAppInfo();
		info.setType(type);
		info.setCardAppType(cardAppType);
		info.setStatus(cm.getStatus());
		info.setAppNo(cm.getAppNo());
		info.setFaceId(cm.getFaceID());
		info.setValidity(cm.getTime4Validity());
		info.setBalance(cm.getBalance());
		return info;
	}

	@Override
	public List<CardAppRecord> getCardAppRecords(EnumCardAppType cardAppType) throws BusinessException {
		return cardManager(cardAppType).getCardAppRecords();
	}

	@Override
	public String getFaceID(EnumCardAppType cardAppType) throws BusinessException {
		return cardManager(cardAppType).getFaceID();
	}

	@Override
	public String getTime4Validity(EnumCardAppType cardAppType) throws BusinessException {
		return cardManager(cardAppType).getTime4Validity();
	}

	@Override
	public String getMOC(EnumCardAppType cardAppType) throws BusinessException {
		return cardManager(cardAppType).getMOC();
	}

	private CardManager cardManager(EnumCardAppType cardAppType) {
		// The APDU handler is set on every lookup, so the manager always uses the handler that
		// cardBusiness holds at that moment.
		CardManager cm = CardManagerFactory.instance().getCardManager(cardAppType);
		cm.setApduHandler(cardBusiness.apduHandler);
		return cm;
	}

	private List<EnumCardAppType> cardAppTypes(String errorHead, IMessage reply) throws BusinessException {
		List<EnumCardAppType> ret = new ArrayList<EnumCardAppType>();
		try {
			// Each 0x23 tag's bytes are read as a big-endian integer, e.g. 00 02 gives 2 and so
			// CARD_APP_TYPE_LNT; an unknown id adds null to the list.
			for (ITag tag : tagsOf(errorHead, reply, 0x23, false)) {
				ret.add(EnumCardAppType.getEnumById(FM_Bytes.bytesToInt(tag.getBytesVal())));
			}
		} catch (FMCommunicationMessageException e) {
			throw invalid(errorHead);
		}
		// An empty result counts as an invalid reply, which getCardAppType relies on.
		if (ret.isEmpty()) {
			throw invalid(errorHead);
		}
		return ret;
	}

	private static List<Integer> ids(List<EnumOrderStatus> orderStatus) {
		List<Integer> ret = new ArrayList<Integer>();
		// A null list yields an empty list, never null.
		if (orderStatus != null) {
			for (EnumOrderStatus status : orderStatus) {
				ret.add(status.getId());
			}
		}
		return ret;
	}

	/**
	 * Returns rather than throws, so callers can write throw invalid(...) and the compiler sees
	 * that the branch ends there.
	 */
	private static BusinessException invalid(String errorHead) {
		return new BusinessException(errorHead + "应答数据无效", ErrorMessage.local_message_command_data_invaild);
	}
}
