/*
 * Declares card application operations of two kinds. Platform operations cover payment and
 * purchase requests, refunds, reversals, remote recharge and order status changes, lookups of
 * main, business and pay orders and invoice tokens, and user registration, login, logout and
 * password change. Below the marked comment, the operations read from the card application
 * currently open on the chip. Every method declares BusinessException. NfcosClientManager declares
 * a parallel set under some different names, such as applyPay for apply4Pay and getTimeValidity
 * for getTime4Validity.
 */
package cn.com.melrevik.tsm.business;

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
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.tsm.business.enums.EnumOrderType;
import cn.com.melrevik.tsm.business.exception.BusinessException;

import java.util.List;

/**
 * 卡应用交易: 平台的订单、用户业务及卡上读取
 */
public interface CardAppTrade {

	/** 申请支付 */
	public MainOrder apply4Pay(int amount, int mode, byte[] cardAppNo, EnumCardAppType cardAppType) throws BusinessException;

	/** 购买请求, attach 为附加信息TLV */
	public MainOrder applyAct4Pay(byte[] actCode, EnumCardAppType cardAppType, byte[] attach) throws BusinessException;

	/** 退款 */
	public int doRefund(byte[] orderNumber) throws BusinessException;

	/** 异常冲正 */
	public int doUnsolvedOrder(byte[] orderNumber, byte[] cardAppNo) throws BusinessException;

	/** 远程充值 */
	public boolean remoteRecharge(byte[] orderNumber, byte[] cardAppNo) throws BusinessException;

	/** 设置订单状态 */
	public int setOrderStatus(byte[] actionCode, EnumOrderType orderType, byte[] orderNumber, EnumOrderStatus orderStatus)
			throws BusinessException;

	/**
	 * Looks up one main order by its raw order number bytes.
	 */
	public MainOrder queryMainOrder(byte[] orderNumber) throws BusinessException;

	/**
	 * List form of the main-order lookup, taking start and queryScope together with a list of
	 * order statuses and a card application type.
	 */
	public List<MainOrder> queryMainOrdersVer4(int start, int queryScope, List<EnumOrderStatus> orderStatus,
			EnumCardAppType cardAppType) throws BusinessException;

	/**
	 * Business-order counterpart of queryMainOrder.
	 */
	public BusinessOrder queryBusinessOrder(byte[] orderNumber) throws BusinessException;

	/**
	 * Extends the filters of queryMainOrdersVer4 with a business order type and a card application
	 * number.
	 */
	public List<BusinessOrder> queryBusinessOrdersVer4(int start, int queryScope, EnumCardAppType cardAppType,
			EnumBusinessOrderType orderType, List<EnumOrderStatus> orderStatus, byte[] cardAppNo) throws BusinessException;

	/**
	 * Pay-order counterpart of queryMainOrder.
	 */
	public PayOrder queryPayOrder(byte[] orderNumber) throws BusinessException;

	/**
	 * Returns one token as a string for a given order, whereas getInvoiceTokenVer3 takes no order
	 * and returns InvoiceToken objects.
	 */
	public String getInvoiceToken(byte[] orderNumber) throws BusinessException;

	public List<InvoiceToken> getInvoiceTokenVer3() throws BusinessException;

	/**
	 * Registration takes a UserInfo bean, unlike NfcosClientManager.register, which takes a user
	 * name and a password.
	 */
	public int registerVer2(UserInfo info) throws BusinessException;

	/**
	 * Returns a LoginInfo bean for the given credentials.
	 */
	public LoginInfo loginVer2(String userName, String password) throws BusinessException;

	public int logout() throws BusinessException;

	public int modifyPassword(String oldPassword, String newPassword) throws BusinessException;

	public List<Activity> queryActivities(EnumCardAppType cardAppType) throws BusinessException;

	/**
	 * Takes a TerminalBackInfo bean and returns an int result.
	 */
	public int terminalInfoBack(TerminalBackInfo info) throws BusinessException;

	public List<PreDepositInfo> queryPreDepositVer2(EnumCardAppType cardAppType) throws BusinessException;

	/**
	 * Returns a single type, while getCardAppTypes returns a list.
	 */
	public EnumCardAppType getCardAppType() throws BusinessException;

	public List<EnumCardAppType> getCardAppTypes() throws BusinessException;

	/**
	 * Product search takes an attach byte array here, while NfcosClientManager.queryProducts takes
	 * two city strings.
	 */
	public List<Product> queryProducts(String deviceModule, EnumCardAppType cardAppType, byte[] attach) throws BusinessException;

	/** 以下读取卡上已打开的应用 */
	public byte[] getAppNo(EnumCardAppType cardAppType) throws BusinessException;

	/**
	 * The result is a boxed Integer rather than an int.
	 */
	public Integer getBalance(EnumCardAppType cardAppType) throws BusinessException;

	/**
	 * type is an int selector whose values this interface does not define.
	 */
	public CardAppInfo getCardAppInfo(int type, EnumCardAppType cardAppType) throws BusinessException;

	public List<CardAppRecord> getCardAppRecords(EnumCardAppType cardAppType) throws BusinessException;

	public String getFaceID(EnumCardAppType cardAppType) throws BusinessException;

	/**
	 * Returns the validity period as a string, matching NfcosClientManager.getTimeValidity.
	 */
	public String getTime4Validity(EnumCardAppType cardAppType) throws BusinessException;

	public String getMOC(EnumCardAppType cardAppType) throws BusinessException;
}
