package cn.com.melrevik.tsm.business;

import cn.com.melrevik.tsm.business.bean.ElectronicAndActivity;
import cn.com.melrevik.tsm.business.bean.ElectronicTakeUp;
import cn.com.melrevik.tsm.business.bean.IdentifyingCode;
import cn.com.melrevik.tsm.business.bean.MainOrder;
import cn.com.melrevik.tsm.business.bean.PromotionMessage;
import cn.com.melrevik.tsm.business.enums.EnumCardIoType;
import cn.com.melrevik.tsm.business.exception.BusinessException;

import java.util.List;

/**
 * 扩展功能
 */
public interface BusinessExtend {

	/** 申请电子凭证, 成功返回0, 否则返回平台返回码 */
	public int applyForElectronicTakeUp(byte[] userId, byte[] serialNum) throws BusinessException;

	/** 使用电子凭证 */
	public MainOrder useElectronicTakeUp(byte[] userId, byte[] cardSerialNum, byte[] orderTag, EnumCardIoType cardIoType)
			throws BusinessException;

	/** 查询电子凭证 */
	public ElectronicTakeUp queryElectronicTakeUp(byte[] userId, byte[] orderId) throws BusinessException;

	/** 查询电子凭证列表 */
	public List<ElectronicTakeUp> queryElectronicTakeUps(byte[] identity, byte period, int reverse) throws BusinessException;

	/** 查询电子凭证列表 */
	public List<ElectronicTakeUp> queryElectronicTakeUpsVer2(byte[] userId, byte[] identity, int period, int reverse)
			throws BusinessException;

	/** 获取验证码 */
	public IdentifyingCode obtainIdentifyingCode(int intent, String phoneNo) throws BusinessException;

	/** 查询活动及海报 */
	public ElectronicAndActivity queryActivity(int templateId, int intent) throws BusinessException;

	/** 查询推广消息 */
	public List<PromotionMessage> queryPromotionMessage() throws BusinessException;

	/** 申请推广 */
	public MainOrder applyPromotion(byte[] param) throws BusinessException;
}
