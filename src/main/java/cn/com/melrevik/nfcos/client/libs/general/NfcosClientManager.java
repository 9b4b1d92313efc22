/*
 * Declares the client-facing operations on a chip card application. These cover reading card data
 * such as the application number, balance, records and face ID; creating, querying and cancelling
 * orders; payment, refund, reversal, recharge, issuing and deleting applications; and the user
 * session, with registration, login, logout and password change. setApduExternalHandler supplies
 * the adapter for chip commands, and every other operation declares BusinessException. Many calls
 * choose the card application through an EnumCardAppType, and order calls identify orders by raw
 * byte order numbers.
 */
package cn.com.melrevik.nfcos.client.libs.general;

import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;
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
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppStatus;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.tsm.business.enums.EnumOrderType;
import cn.com.melrevik.tsm.business.exception.BusinessException;

import java.util.List;

/**
 * NFCOS客户端开放API
 */
public interface NfcosClientManager {

	/** 设置APDU底层操作适配器 */
	public void setApduExternalHandler(ApduExternalHandler apduHandler);

	/** 获取芯片seid */
	public byte[] getSeid4FmshChip() throws BusinessException;

	/** 获取 卡应用状态 */
	public EnumCardAppStatus getCardAppState(EnumCardAppType cardAppType) throws BusinessException;

	/** 申请支付 */
	public MainOrder applyPay(int amount, int mode, byte[] cardAppNo, EnumCardAppType cardAppType) throws BusinessException;

	/** 执行退款 */
	public int doRefund(byte[] orderNumber) throws BusinessException;

	/** 异常冲正 */
	public int doUnsolvedOrder(byte[] orderNumber, byte[] cardAppNo) throws BusinessException;

	/** 获取卡应用实体编码 */
	public byte[] getAppNo(EnumCardAppType cardAppType) throws BusinessException;

	/** 获取余额 */
	public Integer getBalance(EnumCardAppType cardAppType) throws BusinessException;

	/** 获取卡应用信息 */
	public CardAppInfo getCardAppInfo(int type, EnumCardAppType cardAppType) throws BusinessException;

	/** 获取交易记录 */
	public List<CardAppRecord> getCardAppRecords(EnumCardAppType cardAppType) throws BusinessException;

	/** 获取卡面号 */
	public String getFaceID(EnumCardAppType cardAppType) throws BusinessException;

	/** 获取trade-token<获取电子发票> */
	public String getInvoiceToken(byte[] orderNumber) throws BusinessException;

	/** 获取trade-token<获取电子发票> */
	public List<InvoiceToken> getInvoiceToken() throws BusinessException;

	/** 查询业务订单<用户domain> */
	public BusinessOrder queryBusinessOrder(byte[] orderNumber) throws BusinessException;

	/** 查询主订单<用户domain> */
	public MainOrder queryMainOrder(byte[] orderNumber) throws BusinessException;

	/** 查询主订单列表<用户domain> */
	public List<MainOrder> queryMainOrders(int start, int queryScope, EnumCardAppType cardAppType, List<EnumOrderStatus> orderStatus) throws BusinessException;

	/** 查询PayApp业务订单<用户domain> */
	public PayOrder queryPayOrder(byte[] orderNumber) throws BusinessException;

	/** 远程充值 */
	public boolean recharge(byte[] orderNumber, byte[] cardAppNo) throws BusinessException;

	/** 用户登录<用户domain> */
	public LoginInfo login(String userName, String password) throws BusinessException;

	/** 登出<用户domain> */
	public int logout() throws BusinessException;

	/** 修改密码 */
	public int modifyPassword(String oldPassword, String newPassword) throws BusinessException;

	/** 购物请求 */
	public MainOrder applyIssue(EnumCardAppType cardAppType, int amount, byte[] seid, int mode, String deviceModule, byte[] actCode) throws BusinessException;

	/** 商品购买请求 */
	public MainOrder applyIssueByProduct(EnumCardAppType cardAppType, String productCode, byte[] seid, int mode, String deviceModule, byte[] actCode) throws BusinessException;

	/** 应用删除操作 */
	public CardAppInfo deleteApp(byte[] checkData, EnumCardAppType cardAppType, byte[] seid, String deviceModule) throws BusinessException;

	/** 查询活动列表 */
	public List<Activity> queryActivities(EnumCardAppType cardAppType) throws BusinessException;

	/** 终端反馈 */
	public int terminalFeedback(TerminalBackInfo info) throws BusinessException;

	/** 查询应用、套餐有效期 */
	public String getTimeValidity(EnumCardAppType cardAppType) throws BusinessException;

	/** 查询套餐编码 */
	public String getMOC(EnumCardAppType cardAppType) throws BusinessException;

	/** 获取用户名下各卡的预存费余额信息 */
	public List<PreDepositInfo> queryBlance4PreDeposit(EnumCardAppType cardAppType) throws BusinessException;

	/** 远程充值请求 */
	public MainOrder applyRecharge(EnumCardAppType cardAppType, int amount, int mode, byte[] appNo, byte[] actCode) throws BusinessException;

	/** 设置订单状态为失效 */
	public int orderCancel(EnumOrderType orderType, byte[] orderNumber, byte[] actionCode) throws BusinessException;

	/** 查询业务订单列表<用户domain> */
	public List<BusinessOrder> queryBusinessOrders(int start, int queryScope, EnumCardAppType cardAppType, EnumBusinessOrderType orderType, List<EnumOrderStatus> orderStatus) throws BusinessException;

	/** 查询业务订单列表<用户domain> */
	public List<BusinessOrder> queryBusinessOrders(int start, int queryScope, EnumCardAppType cardAppType, EnumBusinessOrderType orderType, List<EnumOrderStatus> orderStatus, byte[] cardAppNo) throws BusinessException;

	/** 获取应用类型<用户domain> */
	public EnumCardAppType getCardAppType() throws BusinessException;

	/**
	 * Returns a list of card application types, the plural counterpart of getCardAppType.
	 */
	public List<EnumCardAppType> getCardAppTypeList() throws BusinessException;

	/** 用户注册<用户domain> */
	public int register(String username, String password) throws BusinessException;

	/** 产品信息检索,SIM所属城市与当前所属城市均不能为空 */
	public List<Product> queryProducts(String deviceModule, EnumCardAppType cardAppType, String city4sim, String city4Current) throws BusinessException;

	/** 功能:清测试卡钱包脚本<调试接口> */
	public int clearWallet(EnumCardAppType cardAppType, boolean isValidTestCard) throws BusinessException;

	/** 发卡 */
	public boolean doIssue(byte[] orderNumber, byte[] seid) throws BusinessException;

	/** 获取trade-token<获取电子发票> */
	public List<InvoiceToken> getInvoiceTokens() throws BusinessException;

	/** 业务申请 */
	public boolean doPrepareBusiness(byte[] seid, String deviceModule, String cpNo, byte[] actCode) throws BusinessException;
}
