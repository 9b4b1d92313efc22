/*
 * Wires one CardBusinessBasic into the trade, install and extend implementations. Settings made
 * here (local data handler, mobile info, APDU handler) therefore reach all three through that
 * shared object.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;
import cn.com.melrevik.tsm.business.BusinessExtend;
import cn.com.melrevik.tsm.business.BusinessManager;
import cn.com.melrevik.tsm.business.CardAppInstall;
import cn.com.melrevik.tsm.business.CardAppTrade;
import cn.com.melrevik.tsm.business.LocalDataHandler;

/**
 * 业务管理器实现, 交易、安装与扩展功能共用一个 CardBusinessBasic
 */
public class BusinessManagerImpl implements BusinessManager {

	/**
	 * Field initialisers run in textual order, so cardBusiness exists before it is passed to the
	 * three constructors below.
	 */
	private final CardBusinessBasic cardBusiness = new CardBusinessBasic();
	private final CardAppTrade trade = new CardAppTradeImpl(cardBusiness);
	private final CardAppInstall install = new CardAppInstallImpl(cardBusiness);
	private final BusinessExtend extend = new BusinessExtendImpl(cardBusiness);

	@Override
	public void registerLocalDataHandler(LocalDataHandler handler) {
		// Setters write straight into the shared object, so a handler registered after
		// getCardAppTrade has been called is still seen by later requests.
		cardBusiness.localDataHandler = handler;
	}

	@Override
	public void setMobileInfo(byte[] mobileInfo) {
		cardBusiness.mobileInfo = mobileInfo;
	}

	@Override
	public void setApduHandler(ApduExternalHandler apduHandler) {
		cardBusiness.apduHandler = apduHandler;
	}

	@Override
	public CardAppTrade getCardAppTrade() {
		return trade;
	}

	@Override
	public CardAppInstall getCardAppInstall() {
		return install;
	}

	@Override
	public BusinessExtend getBusinessExtend() {
		return extend;
	}
}
