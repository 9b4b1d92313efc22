/*
 * Decodes one fixed-layout transaction record read from the card into serial, amount, type,
 * terminal, date and time. Numeric fields go through FM_Bytes.bytesToInt, and text fields are the
 * hex digits of their bytes.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.util.FM_Bytes;

import java.util.Arrays;

/**
 * 交易记录
 */
public class CardAppRecord {

	/** 交易序号 */
	private int serial;
	/** 交易金额(分) */
	private int amount;
	/** 交易类型 */
	private int tradeType;
	/** 终端编号 */
	private String terminal;
	/** 交易日期 yyyyMMdd */
	private String date;
	/** 交易时间 HHmmss */
	private String time;

	/**
	 * 解析交易明细记录: 序号(2) 透支限额(3) 金额(4) 类型(1) 终端编号(6) 日期(4) 时间(3)
	 */
	public static CardAppRecord fromRecord(byte[] data) {
		CardAppRecord obj = new CardAppRecord();
		obj.serial = FM_Bytes.bytesToInt(Arrays.copyOfRange(data, 0, 2));
		// Bytes 2 to 4 (the overdraft limit) are skipped, so the amount comes from bytes 5 to 8.
		obj.amount = FM_Bytes.bytesToInt(Arrays.copyOfRange(data, 5, 9));
		// Masking keeps the type in 0 to 255. A byte of 0x88 gives 136 rather than -120.
		obj.tradeType = data[9] & 0xFF;
		obj.terminal = FM_Bytes.bytesToHexString(Arrays.copyOfRange(data, 10, 16));
		obj.date = FM_Bytes.bytesToHexString(Arrays.copyOfRange(data, 16, 20));
		// Time is the hex text of three bytes, so 0x12 0x30 0x45 becomes "123045". Date and
		// terminal are built the same way from their own ranges.
		obj.time = FM_Bytes.bytesToHexString(Arrays.copyOfRange(data, 20, 23));
		return obj;
	}

	public int getSerial() {
		return serial;
	}

	public int getAmount() {
		return amount;
	}

	public int getTradeType() {
		return tradeType;
	}

	public String getTerminal() {
		return terminal;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}
}
