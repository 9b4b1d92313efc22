/*
 * Exposes the client API for an Android NFC wallet by splitting work between direct APDU exchanges
 * with the secure element and delegation to a BusinessManager. The constructor wires the
 * BusinessManager with a local database helper, a 3-byte mobile-info block and a global logger.
 * setApduExternalHandler must run before any card method, because it hands the same handler to the
 * BusinessManager and the local APDU routines use it too. Card-reading methods first open the
 * applet AID chosen by getAIDByCardAppType, then delegate. Order and payment methods pack their
 * inputs into TLV "attach" buffers or pass them straight to the trade or install services.
 */
package cn.com.melrevik.nfcos.client.libs.general.impl;

import cn.com.melrevik.nfcos.client.libs.general.NfcosClientManager;
import cn.com.melrevik.nfcos.client.libs.general.db.DBHelper;
import cn.com.melrevik.nfcos.client.libs.general.log.FMLog4Android;
import cn.com.melrevik.nfcos.client.libs.general.util.TagUitl;
import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;
import cn.com.melrevik.tsm.business.BusinessManager;
import cn.com.melrevik.tsm.business.BusinessManagerFactory;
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
import cn.com.melrevik.tsm.business.enums.EnumAppManageOperateType;
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppStatus;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.tsm.business.enums.EnumOrderType;
import cn.com.melrevik.tsm.business.enums.EnumTerminalOpType;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.algorithm.DES;
import cn.com.melrevik.util.algorithm.MAC;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/***
 * Description : NFCOS客户端开放API实现
 * 
 * @ClassName NfcosClientManagerImpl
 * @Package cn.com.melrevik.nfcos.client.libs.general
 * 
 */
public class NfcosClientManagerImpl implements NfcosClientManager {

	/** APDU - SELECT_ISD */
	private static final String APDU_SELECT_ISD = "00A4040008A000000151000000";
	/** APDU - 获取KEYDATA_CF */
	private static final String APDU_GET_KEYDATA_CF = "80CA00CF00";
	/** APDU - 获取CPLC */
	private static final String APDU_GET_CPLC = "80CA9F7F00";
	/** 日志标签,采用NfcosClientManager的全限定名称 */
	private static final String TAG = NfcosClientManager.class.getName();
	/** APDU接口适配器 */
	private ApduExternalHandler apduHandler = null;
	/** 业务管理器 */
	private BusinessManager bsnsMsgr = null;
	/** 日志输出器 */
	private FMLog logger = null;

	/** 构造函数<br>
	 * 1.构造业务管理器实例<br>
	 * 2.注册数据库操作机构<br>
	 * 3.设置移动设备信息<br>
	 * 4.构造日志记录器<br>
	 * 5.设置日志记录器
	 */
	public NfcosClientManagerImpl() {
		// 1 - 构造对象实例
		bsnsMsgr = BusinessManagerFactory.getBusinessManager();

		// 2 - 注册本地数据操作适配器
		bsnsMsgr.registerLocalDataHandler(new DBHelper(null, 1));

		// 3 - 设备类型<Android，苹果，...>
		byte equiType = (byte) EnumTerminalOpType.ANDROID.getId();
		// 3 - 移动设备信息
		byte[] mobileInfo = { 2, 1, equiType};

		// 4 - 配置移动设备信息，固定3字节(2,1,设备类型)
		bsnsMsgr.setMobileInfo(mobileInfo);

		// 5 - 构造日志记录器
		logger = new FMLog4Android();logger.setShowLogFlag(true);

		// 6 - 设置日志记录器
		LogFactory.getInstance().setLog(logger);
	}


	/** 设置APDU底层操作适配器
	 * @param apduHandler  APDU底层操作适配器 */
	@Override
	public void  setApduExternalHandler(ApduExternalHandler apduHandler) {
		// The handler is kept locally for direct APDU work and also shared with the
		// BusinessManager, so both sides talk through one connection object.
		this.apduHandler = apduHandler;
		bsnsMsgr.setApduHandler(this.apduHandler);
	}

	/** 获取芯片seid
	 * @throws BusinessException */
	@Override
	public byte[] getSeid4FmshChip() throws BusinessException {
		// A missing handler raises NullPointerException here, while getCardAppState and
		// clearWallet raise BusinessException for the same condition.
		if (apduHandler == null) {
			throw new NullPointerException("ApduExternalHandler通信适配为空");
		}else {
			// connect() returning false skips the try block entirely, so close() is only called
			// for sessions that were actually opened.
			if (apduHandler.connect()) {
				try {
					byte[] seid = null;
					byte[] apduData = null;

					// 1选择ISD
					apduData = FM_Bytes.hexStringToBytes(APDU_SELECT_ISD);
					// The ISD must be selected first, because the CPLC request that follows is
					// sent to whatever applet is currently selected.
					apduData = apduHandler.transceive(apduData);
					// isEnd9000 checks that the response ends with the ISO 7816 success status
					// word 90 00; any other status aborts with the raw hex in the message.
					if (!FM_Bytes.isEnd9000(apduData)) {
						throw new BusinessException("选择ISD异常,返回:" + FM_Bytes.bytesToHexString(apduData), ErrorMessage.local_apdu_reponse_invalid);
					}

					// 2获取CPLC
					apduData = FM_Bytes.hexStringToBytes(APDU_GET_CPLC);
					apduData = apduHandler.transceive(apduData);
					// On success the CPLC response is cut into two 4-byte slices, bytes 15–18 and
					// 23–26, which are joined into an 8-byte SEID.
					if (!FM_Bytes.isEnd9000(apduData)) {
						throw new BusinessException("CPLC获取异常,返回:" + FM_Bytes.bytesToHexString(apduData), ErrorMessage.local_apdu_reponse_invalid);
					}

					// 3组装SEID
					seid = FM_Bytes.concatArrays(Arrays.copyOfRange(apduData, 15, 19), new byte[][] {Arrays.copyOfRange(apduData, 23, 27)});

					logger.info(TAG, "SEID:" + FM_Bytes.bytesToHexString(seid));

					return seid;
				} finally {
					// The finally block releases the connection on every path out of the try,
					// including the BusinessException throws above.
					apduHandler.close();
				}
			}else {
				throw new BusinessException("ApduExternalHandler通信适配不能正常连接", ErrorMessage.business_1920_unknow);
			}
		}
	}

	/** 私有方法:根据卡应用类型获取卡应用支持的AID
	 * @param cardAppType
	 * @return 卡应用支持的AID
	 */
	private byte[] getAIDByCardAppType(EnumCardAppType cardAppType) {
		// Only the LNT type maps to its own AID; every other value, including null, falls through
		// to the SPTCC AID.
		if (cardAppType == EnumCardAppType.CARD_APP_TYPE_LNT) {
			// A clone is returned so that callers cannot change the shared static AID arrays.
			return AID_LNT.clone();
		}else {
			return AID_SPTCC.clone();
		}
	}
	/**AID - SPTCC*/
	private final static byte[] AID_SPTCC = new byte[] { (byte) 0xA0, 0x00, 0x00, 0x00, 0x03, (byte) 0x86, (byte) 0x98, 0x07, 0x01 };
	/** AID - LNT */
	private final static byte[] AID_LNT = new byte[] {0x59,0x43,0x54,0x2E,0x55,0x53,0x45,0x52};
	/** APDU前缀 - SELECT */
	private final static byte[] APDU_SELECT_HEADER = new byte[] {0x00, (byte) 0xA4, 0x04, 0x00, 0x09};


	/** 获取 卡应用状态
	 * @param cardAppType
	 * @throws BusinessException
	 */
	@Override
	public EnumCardAppStatus getCardAppState(EnumCardAppType cardAppType) throws BusinessException {
		// The guards require a non-null handler that is not already connected; a caller still
		// holding an open session gets a "busy" BusinessException instead of a second connect.
		if (apduHandler == null) {
			throw new BusinessException(
					"ApduExternalHandler通信适配不能正常连接",
					ErrorMessage.local_business_apdu_handler_null);
		} else if (apduHandler.isConnect()) {
			throw new BusinessException("ApduExternalHandler正在忙",
					ErrorMessage.local_business_apdu_handler_busying);
		}else {
			// NO_APP is the result whenever the SELECT response does not end with 9000, meaning
			// the applet could not be selected.
			EnumCardAppStatus status = EnumCardAppStatus.STATUS_NO_APP;

			byte[] appId = getAIDByCardAppType(cardAppType);

			if (apduHandler.connect()) {
				try {
					// The 5-byte SELECT header is cloned so that patching its length byte never
					// alters the shared constant.
					byte[] apduData = APDU_SELECT_HEADER.clone();
					// The last header byte is set to the AID length: the 8-byte LNT AID gives 0x08
					// and a 13-byte command, and the 9-byte SPTCC AID gives 0x09 and a 14-byte
					// command.
					apduData[4] = (byte) (appId.length & 0xFF);
					apduData = FM_Bytes.concatArrays(apduData, new byte[][] { appId });
					apduData = apduHandler.transceive(apduData);
					if (FM_Bytes.isEnd9000(apduData)) {
						// INSTALL is only an interim value; it is replaced by the card manager's
						// status two lines below unless getStatus throws.
						status = EnumCardAppStatus.STATUS_INSTALL;
						// open(appId) is called before the card manager takes the handler, so its
						// status query runs against the applet that was just selected.
						apduHandler.open(appId);

						// 默认取卡管的实现类
						CardManager cm = CardManagerFactory.instance().getCardManager(cardAppType);
						// The card manager from the factory is given this handler explicitly
						// because it sends its own APDUs through it.
						cm.setApduHandler(apduHandler);
						status = cm.getStatus();
					}
					return status;
				} finally {
					apduHandler.close();
				}
			}else {
				throw new BusinessException("ApduExternalHandler通信适配不能正常连接", ErrorMessage.business_1920_unknow);
			}
		}
	}

	/** 申请支付
	 * @param amount 申请金额
	 * @param mode 交易场景
	 * @param cardAppNo 卡应用序列号
	 * @param cardAppType 应用类型
	 */
	@Override
	public MainOrder applyPay(int amount, int mode, byte[] cardAppNo, EnumCardAppType cardAppType) throws BusinessException {
		// Pure delegation to the trade service; none of the arguments are checked or transformed
		// here.
		return bsnsMsgr.getCardAppTrade().apply4Pay(amount, mode, cardAppNo, cardAppType);
	}

	/** 执行退款
	 * @param orderNumber 主订单号
	 * @return 处理结果
	 */
	@Override
	public int doRefund(byte[] orderNumber) throws BusinessException {
		return bsnsMsgr.getCardAppTrade().doRefund(orderNumber);
	}

	/** 异常冲正
	 * @param orderNumber 主订单号/业务订单号
	 * @param cardAppNo 卡应用序列号
	 * @return 处理结果
	 */
	@Override
	public int doUnsolvedOrder(byte[] orderNumber, byte[] cardAppNo) throws BusinessException {
		return bsnsMsgr.getCardAppTrade().doUnsolvedOrder(orderNumber, cardAppNo);
	}


	/** 获取卡应用实体编码
	 * @param cardAppType 卡应用类型
	 * @throws BusinessException
	 */
	@Override
	public byte[] getAppNo(EnumCardAppType cardAppType) throws BusinessException {
		// Unlike getCardAppState, the card-read methods call open(appId) without connect() or a
		// null check, so they rely on the handler having been set and being usable.
		byte[] appId = getAIDByCardAppType(cardAppType);
		apduHandler.open(appId);
		// The trade service reads through the handler registered in setApduExternalHandler, so it
		// sees the applet opened just above.
		return bsnsMsgr.getCardAppTrade().getAppNo(cardAppType);
	}

	/** 获取余额
	 * @param cardAppType 卡应用类型
	 * @throws BusinessException
	 */
	@Override
	public Integer getBalance(EnumCardAppType cardAppType) throws BusinessException {
		byte[] appId = getAIDByCardAppType(cardAppType);
		apduHandler.open(appId);
		// Same open-then-delegate pattern as getAppNo; the balance is boxed as Integer, exactly as
		// the trade service returns it.
		return bsnsMsgr.getCardAppTrade().getBalance(cardAppType);
	}

	/** 获取卡应用信息
	 * @param type 类型
	 * @param cardAppType 卡应用类型
	 * @throws BusinessException
	 */
	@Override
	public CardAppInfo getCardAppInfo(int type, EnumCardAppType cardAppType) throws BusinessException {
		byte[] appId = getAIDByCardAppType(cardAppType);
		apduHandler.open(appId);
		// The type argument is forwarded unchanged to select which information the trade service
		// returns.
		return bsnsMsgr.getCardAppTrade().getCardAppInfo(type, cardAppType);
	}

	/** 获取交易记录
	 * @param cardAppType 卡应用类型
	 * @throws BusinessException
	 */
	@Override
	public List<CardAppRecord> getCardAppRecords(EnumCardAppType cardAppType) throws BusinessException {
		byte[] appId = getAIDByCardAppType(cardAppType);
		apduHandler.open(appId);
		// Records come from the applet opened just above through the shared handler.
		return bsnsMsgr.getCardAppTrade().getCardAppRecords(cardAppType);
	}

	/** 获取卡面号
	 * @param cardAppType 卡应用类型
	 */
	@Override
	public String getFaceID(EnumCardAppType cardAppType) throws BusinessException {
		byte[] appId = getAIDByCardAppType(cardAppType);
		apduHandler.open(appId);
		return bsnsMsgr.getCardAppTrade().getFaceID(cardAppType);
	}

	/** 获取trade-token<获取电子发票>
	 * @param orderNumber 主订单号
	 */
	@Override
	public String getInvoiceToken(byte[] orderNumber) throws BusinessException {
		return bsnsMsgr.getCardAppTrade().getInvoiceToken(orderNumber);
	}

	/** 获取trade-token<获取电子发票> */
	@Override
	public List<InvoiceToken> getInvoiceToken() throws BusinessException {
		// Same call as getInvoiceTokens; both overloads with no order number return the Ver3 token
		// list.
		return bsnsMsgr.getCardAppTrade().getInvoiceTokenVer3();
	}

	/** 查询业务订单<用户domain> */
	@Override
	public BusinessOrder queryBusinessOrder(byte[] orderNumber) throws BusinessException {
		return bsnsMsgr.getCardAppTrade().queryBusinessOrder(orderNumber);
	}

	/** 查询主订单<用户domain>
	 * @param orderNumber 主订单号
	 */
	@Override
	public MainOrder queryMainOrder(byte[] orderNumber) throws BusinessException {
		return bsnsMsgr.getCardAppTrade().queryMainOrder(orderNumber);
	}

	/** 查询主订单列表<用户domain>
	 * @param start 开始
	 * @param queryScope 查询数量
	 * @param cardAppType 卡应用类型
	 * @param orderStatus 主订单状态
	 */
	@Override
	public List<MainOrder> queryMainOrders(int start, int queryScope, EnumCardAppType cardAppType, List<EnumOrderStatus> orderStatus) throws BusinessException {
		// Note the argument order: orderStatus is passed before cardAppType, which is the reverse
		// of this method's own parameter order.
		return bsnsMsgr.getCardAppTrade().queryMainOrdersVer4(start, queryScope, orderStatus, cardAppType);
	}

	/** 查询PayApp业务订单<用户domain>
	 * @param orderNumber 业务订单号
	 */
	@Override
	public PayOrder queryPayOrder(byte[] orderNumber) throws BusinessException {
		return bsnsMsgr.getCardAppTrade().queryPayOrder(orderNumber);
	}

	/** 远程充值
	 * @param orderNumber 主订单号/业务订单号
	 * @param cardAppNo 卡应用序列号
	 * @return 如果成功则返回true，否则返回false。
	 */
	@Override
	public boolean recharge(byte[] orderNumber, byte[] cardAppNo) throws BusinessException {
		// Delegates to remoteRecharge with the order number and card application number unchanged.
		return bsnsMsgr.getCardAppTrade().remoteRecharge(orderNumber, cardAppNo);
	}

	/** 用户登录<用户domain>
	 * @param userName 用户名
	 * @param password 密码
	 */
	@Override
	public LoginInfo login(String userName, String password) throws BusinessException {
		// Login goes through the Ver2 variant of the trade service.
		return bsnsMsgr.getCardAppTrade().loginVer2(userName, password);
	}

	/** 登出<用户domain>*/
	@Override
	public int logout() throws BusinessException {
		return bsnsMsgr.getCardAppTrade().logout();
	}

	/** 修改密码
	 * @param oldPassword 原密码
	 * @param newPassword 新密码
	 */
	@Override
	public int modifyPassword(String oldPassword, String newPassword) throws BusinessException {
		return bsnsMsgr.getCardAppTrade().modifyPassword(oldPassword, newPassword);
	}

	/** 购物请求
	 * @param cardAppType 卡应用类型
	 * @param amount 购买金额
	 * @param seid seid
	 * @param mode 购买场景
	 * @param deviceModule 设备编码
	 * @param actCode 活动代码
	 */
	@Override
	public MainOrder applyIssue(EnumCardAppType cardAppType, int amount, byte[] seid, int mode, String deviceModule, byte[] actCode)throws BusinessException {
		// getBytes() uses the platform default charset, and a null deviceModule fails here before
		// any request is built.
		byte[] deviceCodeBuf = deviceModule.getBytes();

		// Mode and amount are each encoded as 4 bytes (LEN_INT), so for example mode 1 and amount
		// 500 each become one 4-byte value field.
		byte[] bWay      = FM_Bytes.intToBytes(mode, LEN_INT);
		byte[] bWayTLV   = TagUitl.buildTLV(TAG_RECHARGE_MODE, bWay);

		byte[] bAmount    = FM_Bytes.intToBytes(amount, LEN_INT);
		byte[] bAmountTLV = TagUitl.buildTLV(TAG_AMOUNT, bAmount);

		byte[] seidTLV       = TagUitl.buildTLV(TAG_SEID, seid);

		byte[] devCodeTLV    = TagUitl.buildTLV(TAG_DEVICE_MODULE, deviceCodeBuf);

		// The attach order is mode, amount, SEID, device code; each TLV is built by
		// TagUitl.buildTLV from a one-byte tag and its value.
		byte[] attach = FM_Bytes.concatArrays(bWayTLV, bAmountTLV, seidTLV, devCodeTLV);
		logger.info(TAG, "附加信息:" + FM_Bytes.bytesToHexString(attach));


		// The issue request goes out as a payment application through applyAct4Pay, carrying the
		// activity code and the packed attach buffer.
		return bsnsMsgr.getCardAppTrade().applyAct4Pay(actCode, cardAppType, attach);
	}


	/** 商品购买请求
	 * @param cardAppType 卡应用类型
	 * @param productCode 产品编码
	 * @param seid seid
	 * @param mode 购买场景
	 * @param deviceModule 设备编码
	 * @param actCode 活动代码
	 */
	@Override
	public MainOrder applyIssueByProduct(EnumCardAppType cardAppType, String productCode, byte[] seid, int mode, String deviceModule, byte[] actCode) throws BusinessException {
		// Both strings use the default charset; a null productCode or deviceModule fails here.
		byte[] deviceCodeBuf = deviceModule.getBytes();
		byte[] bProductCode = productCode.getBytes();

		byte[] bWay      = FM_Bytes.intToBytes(mode, LEN_INT);
		byte[] bWayTLV   = TagUitl.buildTLV(TAG_RECHARGE_MODE, bWay);

		byte[] seidTLV       = TagUitl.buildTLV(TAG_SEID, seid);

		byte[] devCodeTLV    = TagUitl.buildTLV(TAG_DEVICE_MODULE, deviceCodeBuf);

		// The product code is tagged 0x01, which this attach buffer does not otherwise use,
		// because no amount TLV is included in product-based requests.
		byte[] producCodeTLV = TagUitl.buildTLV(TAG_PRODUCT_CODE, bProductCode);

		// The attach order is mode, SEID, device code, product code, which differs from
		// applyIssue's order.
		byte[] attach = FM_Bytes.concatArrays(bWayTLV, seidTLV, devCodeTLV, producCodeTLV);
		logger.info(TAG, "attach:" + FM_Bytes.bytesToHexString(attach));

		return bsnsMsgr.getCardAppTrade().applyAct4Pay(actCode, cardAppType, attach);
	}


	/** TLV标签-金额 */
	private static final byte TAG_AMOUNT = 0x01;
	/** TLV标签-充值方式 */
	private static final byte TAG_RECHARGE_MODE = 0x02;
	/** TLV标签-SEID */
	private static final byte TAG_SEID = 0x03;
	/** TLV标签-城市代码 */
	private static final byte TAG_CIN = 0x04;
	/** TLV标签-手机设备编码 */
	private static final byte TAG_DEVICE_MODULE = 0x05;
	/** TLV标签-应用序列号 */
	private static final byte TAG_APP_NO = 3;
	/** TLV标签 - 城市套餐编号 */
	private static final byte TAG_PRODUCT_CODE = 0x01;
	/** int长度 */
	private static final int LEN_INT = 4;



	/** 读取芯片KEYDATA中的设备编码
	 * @throws BusinessException
	 */
	private byte[] getNo4FmshChip() throws BusinessException {
		// The flow matches getSeid4FmshChip except that the second command requests KEYDATA
		// instead of CPLC.
		if (apduHandler == null) {
			throw new NullPointerException("ApduExternalHandler通信适配为空");
		}else {
			if (apduHandler.connect()) {
				try {
					byte[] no = null;
					byte[] apduData = null;

					// 1选择ISD
					apduData = FM_Bytes.hexStringToBytes(APDU_SELECT_ISD);
					apduData = apduHandler.transceive(apduData);
					if (!FM_Bytes.isEnd9000(apduData)) {
						throw new BusinessException("选择ISD异常,返回:" + FM_Bytes.bytesToHexString(apduData), ErrorMessage.local_apdu_reponse_invalid);
					}

					// 2获取KEYDATA
					apduData = FM_Bytes.hexStringToBytes(APDU_GET_KEYDATA_CF);
					apduData = apduHandler.transceive(apduData);
					// On a 9000 response, bytes 2–11 of the reply, ten bytes, are taken as the
					// device code.
					if (!FM_Bytes.isEnd9000(apduData)) {
						throw new BusinessException("KEYDATA获取异常,返回:" + FM_Bytes.bytesToHexString(apduData), ErrorMessage.local_apdu_reponse_invalid);
					}

					// 3截取设备编码
					no = Arrays.copyOfRange(apduData,2,12);

					logger.info(TAG, "设备编码:" + FM_Bytes.bytesToHexString(no));

					return no;
				} finally {
					// The connection is closed on both the success and the exception path.
					apduHandler.close();
				}
			}else {
				throw new BusinessException("ApduExternalHandler通信适配不能正常连接", ErrorMessage.business_1920_unknow);
			}
		}
	}


	/** 应用删除操作
	 * @param checkData 校验数据
	 * @param cardAppType 卡应用类型
	 * @param seid seid
	 * @param deviceModule 设备编码
	 */
	@Override
	public CardAppInfo deleteApp(byte[] checkData, EnumCardAppType cardAppType, byte[] seid, String deviceModule) throws BusinessException {
		logger.info(TAG, "[调试接口]应用删除操作执行...");

		// Logged as a debug interface, then handed to the install service without any local
		// checks.
		return bsnsMsgr.getCardAppInstall().deleteApp(checkData, cardAppType, seid, deviceModule);
	}

	/** @deprecated 应用管理设置<调试接口>
	 * @param checkData 校验数据
	 * @param cardAppType 卡应用类型
	 * @param seid seid
	 * @param deviceModule 设备编码
	 * @throws BusinessException
	 */
	@Deprecated
	private boolean setApp(byte[] checkData, EnumCardAppType cardAppType, byte[] seid, String deviceModule,EnumAppManageOperateType mode) throws BusinessException {
		// Forwards the operate-type mode to the install service unchanged.
		return bsnsMsgr.getCardAppInstall().setApp(checkData, cardAppType, seid, deviceModule, mode);
	}


	/** 查询活动列表 */
	@Override
	public List<Activity> queryActivities(EnumCardAppType cardAppType) throws BusinessException {
		// Activity lists come from the trade service, filtered by the card application type.
		return bsnsMsgr.getCardAppTrade().queryActivities(cardAppType);
	}

	/** 终端反馈 */
	@Override
	public int terminalFeedback(TerminalBackInfo info) throws BusinessException {
		// Feedback content is passed through unchanged to terminalInfoBack.
		return bsnsMsgr.getCardAppTrade().terminalInfoBack(info);
	}


	/** 查询应用、套餐有效期
	 * @param cardAppType 卡应用类型
	 */
	@Override
	public String getTimeValidity(EnumCardAppType cardAppType) throws BusinessException {
		// Follows the open-then-delegate pattern, so the validity string is read from the applet
		// selected for this type.
		byte[] appId = getAIDByCardAppType(cardAppType);
		apduHandler.open(appId);
		return bsnsMsgr.getCardAppTrade().getTime4Validity(cardAppType);
	}

	/** 查询套餐编码
	 * @param cardAppType 卡应用类型
	 */
	@Override
	public String getMOC(EnumCardAppType cardAppType) throws BusinessException {
		// Same open-then-delegate pattern as getTimeValidity, applied to the package code.
		byte[] appId = getAIDByCardAppType(cardAppType);
		apduHandler.open(appId);
		return bsnsMsgr.getCardAppTrade().getMOC(cardAppType);
	}


	/** 获取用户名下各卡的预存费余额信息
	 * @param cardAppType 卡应用类型
	 */
	@Override
	public List<PreDepositInfo> queryBlance4PreDeposit(EnumCardAppType cardAppType) throws BusinessException {
		// Delegates to the Ver2 pre-deposit query; no AID is opened because nothing is read from
		// the card.
		return bsnsMsgr.getCardAppTrade().queryPreDepositVer2(cardAppType);
	}


	/** 远程充值请求
	 * @param cardAppType 卡应用类型
	 * @param amount 充值金额
	 * @param mode 充值场景
	 * @param appNo 应用序列号
	 * @param actCode 活动代码
	 * @return 主订单信息
	 */
	@Override
	public MainOrder applyRecharge(EnumCardAppType cardAppType, int amount, int mode, byte[] appNo, byte[] actCode) throws BusinessException {


		// Mode and amount are encoded as 4 bytes each, like in applyIssue; the application number
		// is used as given.
		byte[] bWay      = FM_Bytes.intToBytes(mode, LEN_INT);
		byte[] bWayTLV   = TagUitl.buildTLV(TAG_RECHARGE_MODE, bWay);

		byte[] bAmount    = FM_Bytes.intToBytes(amount, LEN_INT);
		byte[] bAmountTLV = TagUitl.buildTLV(TAG_AMOUNT, bAmount);

		byte[] appNoTLV  = TagUitl.buildTLV(TAG_APP_NO, appNo);

		// The attach holds mode, amount and application number in that order, with no SEID or
		// device code.
		byte[] attach = FM_Bytes.concatArrays(bWayTLV, bAmountTLV, appNoTLV);
		logger.info(TAG, "附加信息:" + FM_Bytes.bytesToHexString(attach));


		// Recharge uses the same applyAct4Pay entry as the issue requests; only the attach content
		// differs.
		return bsnsMsgr.getCardAppTrade().applyAct4Pay(actCode, cardAppType, attach);
	}

	/** 设置订单状态为失效
	 * @param orderType 订单类型
	 * @param orderNumber 订单号
	 * @param actionCode 活动代码
	 */
	@Override
	public int orderCancel(EnumOrderType orderType, byte[] orderNumber, byte[] actionCode) throws BusinessException {
		// Cancelling is modelled as setting the order status to invalid, with the action code
		// passed first.
		return bsnsMsgr.getCardAppTrade().setOrderStatus(actionCode, orderType, orderNumber, EnumOrderStatus.invalid);
	}

	/** 查询业务订单列表<用户domain>
	 * @param start 开始
	 * @param queryScope 查询数量
	 * @param cardAppType 卡应用类型
	 * @param orderType 业务订单类型
	 * @param orderStatus 业务订单状态
	 * @throws BusinessException
	 */
	@Override
	public List<BusinessOrder> queryBusinessOrders(int start, int queryScope, EnumCardAppType cardAppType, EnumBusinessOrderType orderType, List<EnumOrderStatus> orderStatus) throws BusinessException {
		// The 5-argument overload delegates with a null card application number.
		return this.queryBusinessOrders(start, queryScope, cardAppType, orderType, orderStatus, null);
	}

	/** 查询业务订单列表<用户domain>
	 * @param start 开始
	 * @param queryScope 查询数量
	 * @param cardAppType 卡应用类型
	 * @param orderType 业务订单类型
	 * @param orderStatus 业务订单状态
	 * @param cardAppNo 卡应用序列号
	 * @throws BusinessException
	 */
	@Override
	public List<BusinessOrder> queryBusinessOrders(int start, int queryScope, EnumCardAppType cardAppType, EnumBusinessOrderType orderType, List<EnumOrderStatus> orderStatus, byte[] cardAppNo)
			throws BusinessException {

		// Arguments are forwarded in the same order to the Ver4 query.
		return bsnsMsgr.getCardAppTrade().queryBusinessOrdersVer4(start, queryScope, cardAppType, orderType, orderStatus, cardAppNo);
	}


	/** 获取应用类型<用户domain> */
	@Override
	public EnumCardAppType getCardAppType() throws BusinessException {
		// Delegates to the trade service with no local state involved.
		return bsnsMsgr.getCardAppTrade().getCardAppType();
	}


	/**
	 * Returns the list form from getCardAppTypes, alongside the single-type getter above.
	 */
	@Override
	public List<EnumCardAppType> getCardAppTypeList() throws BusinessException {
		return bsnsMsgr.getCardAppTrade().getCardAppTypes();
	}


	/** 用户注册<用户domain> */
	@Override
	public int register(String username, String password) throws BusinessException {
		UserInfo info = new UserInfo();
		info.setUserName(username);
		info.setPassword(password);
		// The user type is fixed at 2 for every registration made through this method.
		info.setUserType(2);
		return bsnsMsgr.getCardAppTrade().registerVer2(info);
	}


	/** TLV标签-SIM所属城市 */
	private static final byte TAG_SIM_CITY     = 0x01;
	/** TLV标签-当前所属城市 */
	private static final byte TAG_CURRENT_CITY = 0x02;

	/** 产品信息检索,SIM所属城市与当前所属城市均不能为空 */
	@Override
	public List<Product> queryProducts(String deviceModule, EnumCardAppType cardAppType, String city4sim, String city4Current) throws BusinessException{
		// Both city strings must be non-null and at least one character long; for example,
		// city4sim "" fails the outer check and throws before city4Current is looked at.
		if (city4sim != null && city4sim.length() >= 1) {
			if (city4Current != null && city4Current.length() >= 1) {
				byte[] simCityBuf     = city4sim.getBytes();
				byte[] currentCityBuf = city4Current.getBytes();
				// The attach is the SIM-city TLV followed by the current-city TLV; the tag values
				// 0x01 and 0x02 only mean something inside this payload.
				byte[] attach         = TagUitl.buildTLV(TAG_SIM_CITY, simCityBuf);
				attach = FM_Bytes.concatArrays(attach, new byte[][]{TagUitl.buildTLV(TAG_CURRENT_CITY, currentCityBuf)});
				logger.info(TAG, "附加信息:" + FM_Bytes.bytesToHexString(attach));
				return bsnsMsgr.getCardAppTrade().queryProducts(deviceModule, cardAppType, attach);
			}else {
				// The warning is guarded by a null check, but the BusinessException is thrown
				// either way.
				if (logger != null) {
					logger.warn(TAG, "产品信息检索时，用户当前所属城市为空");
				}
				throw new BusinessException("产品信息检索时，用户当前所属城市为空", ErrorMessage.local_business_para_error);
			}
		}else {
			if (logger != null) {
				logger.warn(TAG, "产品信息检索时，传入的SIM所属城市为空");
			}
			throw new BusinessException("产品信息检索时，传入的SIM所属城市为空", ErrorMessage.local_business_para_error);
		}
	}
	/** 功能:清测试卡钱包脚本<调试接口>
	 * @see BusinessException
	 * @throws BusinessException
	 * @param cardAppType 账户类型
	 * @param isValidTestCard 是否校验当前卡为测试卡
	 */
	@Override
	public int clearWallet(EnumCardAppType cardAppType, boolean isValidTestCard) throws BusinessException{
		// The LNT type is rejected up front; every other type proceeds with the SPTCC AID.
		if (cardAppType == EnumCardAppType.CARD_APP_TYPE_LNT) {
			throw new BusinessException("该调试方法暂不支持此卡类型", ErrorMessage.business_business_no_support);
		}

		// The return value is RET_FAIL unless the final command ends with 9000; failures in the
		// earlier steps throw instead of returning.
		final byte RET_SUCCESS = 0x00; final byte RET_FAIL = 0x01;
		byte ret = RET_FAIL;
		logger.info(TAG, "[调试接口]钱包清零脚本执行...");

		// 1 - 检测连接器连接等
		if (apduHandler == null) {
			// Same guards as getCardAppState: a null handler or one already connected stops the
			// call before connect().
			throw new BusinessException(
					"ApduExternalHandler通信适配不能正常连接",
					ErrorMessage.local_business_apdu_handler_null);
		} else if (apduHandler.isConnect()) {
			throw new BusinessException("ApduExternalHandler正在忙",
					ErrorMessage.local_business_apdu_handler_busying);
		}

		if (apduHandler.connect()) {
			try {
				// 2 - 选择钱包
				apduHandler.open(getAIDByCardAppType(cardAppType));

				// 3 - 读取文件15 信息
				byte[] recData = apduHandler.transceive(new byte[] {0x00,(byte)0xB0,(byte)0x95,0x00,0x00});
				// On success, bytes 12–19 of the read response form the 8-byte UID that both keys
				// are diversified with.
				if (!FM_Bytes.isEnd9000(recData)) {
					throw new BusinessException("读取信息异常,返回:" + FM_Bytes.bytesToHexString(recData), ErrorMessage.local_apdu_reponse_invalid);
				}
				byte[] UID = Arrays.copyOfRange(recData, 12, 20);

				// 4 - 计算分散密钥
				byte[] kDebit1 = TagUitl.divKey(KEY_L, UID);
				byte[] kDebit2 = TagUitl.divKey(KEY_P, UID);

				// 5 - 执行圈存初始化
				recData = apduHandler.transceive(new byte[]{(byte)0x80,0x50,0x00,0x02,0x0B,0x01,0x00,0x00,0x00,(byte)0xC8,0x28,0x12,(byte)0xDD,(byte)0xDD,(byte)0xDD,(byte)0xDD});
				if (!FM_Bytes.isEnd9000(recData)) {
					throw new BusinessException("圈存初始化异常,返回:" + FM_Bytes.bytesToHexString(recData), ErrorMessage.local_apdu_reponse_invalid);
				}
				// The first 4 bytes of the load-init reply are kept as Mny and reused in both MAC
				// inputs and in the purchase-init command.
				byte[] Mny = Arrays.copyOfRange(recData, 0, 4);

				// 6 - 判断当前卡是否为测试卡
				if (isValidTestCard) {

					// From the load-init reply, bytes 4–5, bytes 8–11 and the 4 bytes just before
					// the 2-byte status word are used for the check.
					byte[] cnooff = Arrays.copyOfRange(recData, 4, 6);
					byte[] cRand  = Arrays.copyOfRange(recData, 8, 12);
					byte[] mac1   = Arrays.copyOfRange(recData, recData.length - 6, recData.length - 2);

					// The session key is 3DES under kDebit1 of an 8-byte input: 4 random bytes, 2
					// counter bytes and 0x80 0x00.
					byte[] kSession = DES.encrypt4des3(kDebit1, FM_Bytes.concatArrays(cRand, new byte[][]{cnooff, new byte[]{(byte)0x80, 0x00}}));
					byte[] initDate = new byte[]{0x00, 0x00, 0x00, (byte)0xC8, 0x02, 0x28, 0x12, (byte)0xDD, (byte)0xDD, (byte)0xDD, (byte)0xDD};
					// The MAC runs over Mny plus the 11 fixed bytes with an all-zero 8-byte IV,
					// and only its first 4 bytes are compared.
					byte[] mac4Comparator = Arrays.copyOfRange(MAC.calculateMAC4DES(kSession, new byte[8], FM_Bytes.concatArrays(Mny, new byte[][]{initDate})), 0, 4);

					// A MAC mismatch means the card does not match these keys, so the method
					// refuses before any further command is sent.
					if (!Arrays.equals(mac1, mac4Comparator)) {
						throw new BusinessException("该方法只能用于测试卡片，此卡片不支持该操作", ErrorMessage.business_business_no_support);
					}
				}

				// 7 - 执行消费初始化
				recData = apduHandler.transceive(FM_Bytes.concatArrays(new byte[] {(byte)0x80,0x50,0x01,0x02,0x0B,0x01}, Mny, new byte[]{0x28, 0x12, (byte)0xDD, (byte)0xDD, (byte)0xDD, (byte)0xDD}));
				if (!FM_Bytes.isEnd9000(recData)) {
					throw new BusinessException("消费初始化异常,返回:" + FM_Bytes.bytesToHexString(recData), ErrorMessage.local_apdu_reponse_invalid);
				}

				// 8 - 执行清零
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
				Date date = new Date();
				// The 8-digit date string becomes 4 bytes and the 6-digit time string becomes 3
				// bytes through hex parsing, one byte per digit pair.
				byte[] termDate = FM_Bytes.hexStringToBytes(dateFormat.format(date));
				byte[] termTime = FM_Bytes.hexStringToBytes(timeFormat.format(date));

				byte[] cnooff = Arrays.copyOfRange(recData, 4, 6);
				// Unlike the load-init reply, the random bytes here are taken from bytes 11–14 of
				// the purchase-init reply, while the counter bytes are still bytes 4–5.
				byte[] cRand  = Arrays.copyOfRange(recData, 11, 15);
				// The 8-byte session-key input is 4 random bytes, 2 counter bytes and the last 2
				// bytes of TN_OOFF.
				byte[] kSession = DES.encrypt4des3(kDebit2, FM_Bytes.concatArrays(cRand, cnooff, Arrays.copyOfRange(TN_OOFF, 2, 4)));
				// The MAC input is 18 bytes: Mny (4), 7 fixed bytes, the date (4) and the time
				// (3).
				byte[] mac1Buf = FM_Bytes.concatArrays(Mny, new byte[] {0x06,0x28, 0x12, (byte)0xDD, (byte)0xDD, (byte)0xDD, (byte)0xDD}, termDate, termTime);
				byte[] mac1 = Arrays.copyOfRange(MAC.calculateMAC4DES(kSession, new byte[8], mac1Buf), 0, 4);


				// The final command is 20 bytes, a 5-byte header plus TN_OOFF (4), date (4), time
				// (3) and MAC (4); 0x0F = 15 is the data length after the header.
				byte[] prhcBuf = FM_Bytes.concatArrays(new byte[]{(byte)0x80,0x54,0x01,0x00,0x0F}, TN_OOFF, termDate, termTime, mac1);
				recData        = apduHandler.transceive(prhcBuf);
				ret            = FM_Bytes.isEnd9000(recData) ? RET_SUCCESS : RET_FAIL;
			} finally {
				// The connection is released whether the steps above throw or complete.
				apduHandler.close();
			}
		}else {
			throw new BusinessException("ApduExternalHandler通信适配不能正常连接", ErrorMessage.business_1920_unknow);
		}

		return ret;
	}


	/** 密钥 */
	private final static  byte[] KEY_L = new byte[]  {0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A};

	/**
	 * Second 16-byte base key, diversified with the card UID into kDebit2 for the purchase-side
	 * session key, while KEY_L yields kDebit1.
	 */
	private final static  byte[] KEY_P = new byte[]  {0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A, 0x2A};
	/** 终端交易序号TN*/
	private final static  byte[] TN_OOFF = new byte[]{0x1,0x2,0x3,0x4};


	/** 发卡
	 * @see BusinessException
	 * @throws BusinessException
	 * @param orderNumber 订单号
	 * @param seid SEID
	 */
	@Override
	public boolean doIssue(byte[] orderNumber, byte[] seid) throws BusinessException{
		// Issuing goes through issuerVer2 with the fixed value 1 and a null final argument.
		return bsnsMsgr.getCardAppInstall().issuerVer2(orderNumber, 1, seid, null);
	}

	/** 获取trade-token<获取电子发票> */
	@Override
	public List<InvoiceToken> getInvoiceTokens() throws BusinessException {
		// Identical to the no-argument getInvoiceToken; both return the Ver3 token list.
		return bsnsMsgr.getCardAppTrade().getInvoiceTokenVer3();
	}

	/** 业务申请
	 * @param seid SEID
	 * @param deviceModule 设备编码
	 * @param cpNo 编号
	 * @param actCode 活动代码
	 * @throws BusinessException */
	@Override
	public boolean doPrepareBusiness(byte[] seid, String deviceModule, String cpNo, byte[] actCode) throws BusinessException {
		// The arguments are reordered for applyBusiness, with cpNo first, followed by seid,
		// deviceModule and actCode.
		return bsnsMsgr.getCardAppInstall().applyBusiness(cpNo, seid, deviceModule, actCode);
	}


}
