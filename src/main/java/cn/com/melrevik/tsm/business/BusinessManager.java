/*
 * Entry point that accepts a local data handler, device info and an APDU adapter, and hands out
 * the trade, install and extension interfaces.
 */
package cn.com.melrevik.tsm.business;

import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;

/**
 * 业务管理器
 */
public interface BusinessManager {

	/** 注册本地数据操作适配器 */
	public void registerLocalDataHandler(LocalDataHandler handler);

	/** 设置移动设备信息, 固定3字节 */
	public void setMobileInfo(byte[] mobileInfo);

	/** 设置APDU底层操作适配器 */
	public void setApduHandler(ApduExternalHandler apduHandler);

	public CardAppTrade getCardAppTrade();

	public CardAppInstall getCardAppInstall();

	public BusinessExtend getBusinessExtend();
}
