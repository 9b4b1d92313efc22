package cn.com.melrevik.tsm.business;

import cn.com.melrevik.tsm.business.bean.CardAppInfo;
import cn.com.melrevik.tsm.business.enums.EnumAppManageOperateType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.exception.BusinessException;

/**
 * 卡应用安装: 平台下发APDU, 在卡上依次执行
 */
public interface CardAppInstall {

	/** 应用删除 */
	public CardAppInfo deleteApp(byte[] checkData, EnumCardAppType cardAppType, byte[] seid, String deviceModule)
			throws BusinessException;

	/** 应用管理设置 */
	public boolean setApp(byte[] checkData, EnumCardAppType cardAppType, byte[] seid, String deviceModule,
			EnumAppManageOperateType mode) throws BusinessException;

	/** 发卡 */
	public boolean issuerVer2(byte[] orderNumber, int issueType, byte[] seid, String deviceModule) throws BusinessException;

	/** 业务申请 */
	public boolean applyBusiness(String cpNo, byte[] seid, String deviceModule, byte[] actCode) throws BusinessException;
}
