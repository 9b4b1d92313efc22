/*
 * Reads status, serial number, face number, validity, package code, balance and transaction
 * records from a card application by sending fixed APDUs through an ApduExternalHandler. Most
 * readers go through read, which insists on a 9000 ending. getStatus and the record loop check the
 * ending themselves instead. Every getter sends fresh APDUs, so nothing read from the card is
 * cached between calls.
 */
package cn.com.melrevik.tsm.business.card.base;

import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;
import cn.com.melrevik.tsm.business.bean.CardAppRecord;
import cn.com.melrevik.tsm.business.enums.EnumCardAppStatus;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 卡管: 在已打开的卡应用上以APDU读取信息
 */
public class CardManager {

	/** APDU - 读公共应用基本数据文件(15) */
	private static final String APDU_READ_BASIC = "00B0950000";
	/** APDU - 读套餐文件(17) */
	private static final String APDU_READ_MOC = "00B0970000";
	/** APDU - 读余额 */
	private static final String APDU_GET_BALANCE = "805C000204";
	/** APDU - 读交易明细(SFI 18)第n条: 00B2 n C4 00 */
	private static final byte[] APDU_READ_RECORD = { 0x00, (byte) 0xB2, 0x00, (byte) 0xC4, 0x00 };
	/** 交易明细最多条数 */
	private static final int MAX_RECORDS = 10;

	private ApduExternalHandler apduHandler;

	public void setApduHandler(ApduExternalHandler apduHandler) {
		this.apduHandler = apduHandler;
	}

	/**
	 * 基本数据文件可读为已个人化, 否则为仅安装
	 */
	public EnumCardAppStatus getStatus() throws BusinessException {
		// This uses send rather than read, so a non-9000 reply gives STATUS_INSTALL instead of an
		// exception. Only a missing handler throws.
		return FM_Bytes.isEnd9000(send(APDU_READ_BASIC)) ? EnumCardAppStatus.STATUS_PERSONALIZED : EnumCardAppStatus.STATUS_INSTALL;
	}

	/** 应用序列号: 基本数据文件第12至19字节 */
	public byte[] getAppNo() throws BusinessException {
		// The reply still holds the two status bytes at its end, so offsets count from the start
		// of the file data. Range 12 to 20 yields 8 bytes.
		return Arrays.copyOfRange(read(APDU_READ_BASIC), 12, 20);
	}

	/** 卡面号: 应用序列号的数字串 */
	public String getFaceID() throws BusinessException {
		// Each call rereads the basic file through getAppNo before the BCD conversion.
		return FM_CN.bcdBytesToString(getAppNo());
	}

	/** 有效期 yyyyMMdd: 基本数据文件第24至27字节 */
	public String getTime4Validity() throws BusinessException {
		return FM_Bytes.bytesToHexString(Arrays.copyOfRange(read(APDU_READ_BASIC), 24, 28));
	}

	/** 套餐编码: 套餐文件内容 */
	public String getMOC() throws BusinessException {
		byte[] data = read(APDU_READ_MOC);
		// Drops the trailing two status bytes. A 6-byte reply becomes the hex of its first 4
		// bytes.
		return FM_Bytes.bytesToHexString(Arrays.copyOf(data, data.length - 2));
	}

	/** 余额(分) */
	public Integer getBalance() throws BusinessException {
		// Only the first 4 bytes of the reply are converted, so the trailing status word never
		// reaches bytesToInt.
		return FM_Bytes.bytesToInt(Arrays.copyOf(read(APDU_GET_BALANCE), 4));
	}

	/** 交易明细, 读到无记录为止 */
	public List<CardAppRecord> getCardAppRecords() throws BusinessException {
		List<CardAppRecord> records = new ArrayList<CardAppRecord>();
		for (int i = 1; i <= MAX_RECORDS; i++) {
			// Clones the shared template so that writing the record number cannot change the
			// static array used by later calls.
			byte[] apdu = APDU_READ_RECORD.clone();
			// P1 carries the record number. For i = 3 the command is 00 B2 03 C4 00.
			apdu[2] = (byte) i;
			byte[] data = transceive(apdu);
			// Stops at the first failed read, so the list holds at most MAX_RECORDS entries and is
			// empty if record 1 fails.
			if (!FM_Bytes.isEnd9000(data)) {
				break;
			}
			// The whole reply, status bytes included, is passed to fromRecord, which reads only
			// fixed offsets up to byte 22.
			records.add(CardAppRecord.fromRecord(data));
		}
		return records;
	}

	private byte[] read(String apdu) throws BusinessException {
		byte[] data = send(apdu);
		if (!FM_Bytes.isEnd9000(data)) {
			// The message carries the failing APDU and the hex of the full reply.
			throw new BusinessException("APDU " + apdu + " 返回:" + FM_Bytes.bytesToHexString(data), ErrorMessage.local_apdu_reponse_invalid);
		}
		return data;
	}

	private byte[] send(String apdu) throws BusinessException {
		return transceive(FM_Bytes.hexStringToBytes(apdu));
	}

	private byte[] transceive(byte[] apdu) throws BusinessException {
		// Every APDU path ends here, so a manager whose handler was never set fails on its first
		// card access.
		if (apduHandler == null) {
			throw new BusinessException("ApduExternalHandler通信适配为空", ErrorMessage.local_business_apdu_handler_null);
		}
		return apduHandler.transceive(apdu);
	}
}
