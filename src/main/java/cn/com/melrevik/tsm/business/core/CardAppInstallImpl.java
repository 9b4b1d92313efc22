/*
 * Handles app delete, app setting, card issuing and business application on the card. Each one
 * checks its required arguments, sends one request whose message code and tags depend on the
 * operation, and runs the returned APDUs on the card. Optional values such as checkData,
 * deviceModule, actCode and mobile info are left out of the request when null. Only deleteApp
 * turns an APDU failure into an exception; the others return the boolean from runApdus.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.tsm.business.CardAppInstall;
import cn.com.melrevik.tsm.business.bean.CardAppInfo;
import cn.com.melrevik.tsm.business.enums.EnumAppManageOperateType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppStatus;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;

/**
 * 卡应用安装实现: 平台下发APDU, 在卡上依次执行
 */
public class CardAppInstallImpl extends CardAppBusiness implements CardAppInstall {

	public CardAppInstallImpl(CardBusinessBasic cardBusiness) {
		super(cardBusiness);
	}

	/**
	 * @return 删除成功后状态为未安装的卡应用信息
	 */
	@Override
	public CardAppInfo deleteApp(byte[] checkData, EnumCardAppType cardAppType, byte[] seid, String deviceModule)
			throws BusinessException {
		final String errorHead = "应用删除:";
		// Only cardAppType and seid are required. checkData and deviceModule may be null and are
		// then left out of the request.
		checkParams(errorHead, cardAppType, seid);
		// Message code 1083. A false from runApdus becomes an exception here, whereas setApp,
		// issuerVer2 and applyBusiness return false instead.
		if (!runApdus(errorHead, request(errorHead, 1083, 0x3B, checkData, 0x23, cardAppType.getId(), 0x2A, seid, 0x2B, deviceModule))) {
			throw new BusinessException(errorHead + "APDU执行失败", ErrorMessage.local_apdu_reponse_invalid);
		}
		CardAppInfo info = new CardAppInfo();
		info.setCardAppType(cardAppType);
		// The returned info carries only the type and the no-app status, built locally rather than
		// read back from the card.
		info.setStatus(EnumCardAppStatus.STATUS_NO_APP);
		return info;
	}

	@Override
	public boolean setApp(byte[] checkData, EnumCardAppType cardAppType, byte[] seid, String deviceModule,
			EnumAppManageOperateType mode) throws BusinessException {
		final String errorHead = "应用管理设置:";
		checkParams(errorHead, cardAppType, seid, mode);
		// Message code 1084. It sends the same tags as delete plus 0x3C, the operation type's id.
		return runApdus(errorHead, request(errorHead, 1084, 0x3B, checkData, 0x23, cardAppType.getId(), 0x2A, seid, 0x2B, deviceModule, 0x3C, mode.getId()));
	}

	@Override
	public boolean issuerVer2(byte[] orderNumber, int issueType, byte[] seid, String deviceModule) throws BusinessException {
		final String errorHead = "发卡:";
		checkParams(errorHead, orderNumber, seid);
		// Message code 1081. Mobile info comes from BusinessManagerImpl.setMobileInfo and is
		// omitted if never set. issueType is an int, so it is always sent.
		return runApdus(errorHead, request(errorHead, 1081, 0x0D, orderNumber, 0x3E, issueType, 0x2A, seid, 0x2B, deviceModule, 0x2E, cardBusiness.mobileInfo));
	}

	@Override
	public boolean applyBusiness(String cpNo, byte[] seid, String deviceModule, byte[] actCode) throws BusinessException {
		final String errorHead = "业务申请:";
		checkParams(errorHead, cpNo, seid);
		// Message code 1082. cpNo and seid are required, while deviceModule, actCode and mobile
		// info are optional and are dropped when null.
		return runApdus(errorHead, request(errorHead, 1082, 0x3D, cpNo, 0x2A, seid, 0x2B, deviceModule, 0x2C, actCode, 0x2E, cardBusiness.mobileInfo));
	}
}
