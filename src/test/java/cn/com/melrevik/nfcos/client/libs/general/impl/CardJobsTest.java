/*
 * Checks the card-side jobs of NfcosClientManagerImpl against a CardStub whose command table each
 * test fills, and also checks the Android log wrapper. setUp gives every test a fresh client and
 * card, so table entries and the sent list cannot leak between tests. Refusals are checked through
 * assertRefused, which expects a BusinessException carrying the given ErrorMessage. Several tests
 * also check that the card is disconnected afterwards.
 */
package cn.com.melrevik.nfcos.client.libs.general.impl;

import static cn.com.melrevik.tsm.business.BusinessExtendTest.assertRefused;
import static org.junit.Assert.*;

import cn.com.melrevik.nfcos.client.libs.general.log.FMLog4Android;
import cn.com.melrevik.nfcos.client.libs.general.util.TagUitl;
import cn.com.melrevik.stub.CardStub;
import cn.com.melrevik.tsm.business.bean.CardAppInfo;
import cn.com.melrevik.tsm.business.bean.CardAppRecord;
import cn.com.melrevik.tsm.business.enums.EnumCardAppStatus;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.algorithm.DES;
import cn.com.melrevik.util.algorithm.MAC;
import cn.com.melrevik.util.log.Level;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

	static final EnumCardAppType SPTCC = EnumCardAppType.CARD_APP_TYPE_SPTCC;
	static final String SELECT_SPTCC = "00A4040009A00000000386980701";
	/** 基本数据文件: 应用序列号 1122334455667788, 有效期 20301231 */
	static final String BASIC = "000000000000000000000000112233445566778820200101203012319000";
	/**
	 * Rebuilt in setUp before every test, with card installed as its APDU handler.
	 */
	NfcosClientManagerImpl client;
	CardStub card;

	@Before
	public void setUp() {
		client = new NfcosClientManagerImpl();
		card = new CardStub();
		client.setApduExternalHandler(card);
	}

	@Test
	public void readsSeidFromCplcAndCloses() throws Exception {
		card.put("00A4040008A000000151000000", "9000");
		card.put("80CA9F7F00", "004B7611055FB527B23607EC9702556F3AAC9E646062E5545C1DBEC9C1");
		// The reply carries 27 data bytes, 00 to 1A. The expected SEID is the bytes at offsets 15
		// to 18 followed by those at offsets 23 to 26 of that reply.
		assertEquals("0F1011121718191A", FM_Bytes.bytesToHexString(client.getSeid4FmshChip()));
		// Checked after both the success and the 6A88 refusal: the card must be left closed either
		// way.
		assertFalse(card.isConnect());
		card.put("80CA9F7F00", "6A88");
		assertRefused(ErrorMessage.local_apdu_reponse_invalid, () -> client.getSeid4FmshChip());
		assertFalse(card.isConnect());
	}

	@Test
	public void tellsCardAppState() throws Exception {
		// With an empty table the stub answers every command with 6D00, and the client is expected
		// to report that no app is installed.
		assertEquals(EnumCardAppStatus.STATUS_NO_APP, client.getCardAppState(SPTCC));
		card.put(SELECT_SPTCC, "9000");
		assertEquals(EnumCardAppStatus.STATUS_INSTALL, client.getCardAppState(SPTCC));
		card.put("00B0950000", BASIC);
		// Answering the select gives INSTALL, and adding the basic data file turns it into
		// PERSONALIZED. The AID that is opened is the one carried in the select command.
		assertEquals(EnumCardAppStatus.STATUS_PERSONALIZED, client.getCardAppState(SPTCC));
		assertEquals("A00000000386980701", FM_Bytes.bytesToHexString(card.lastAid));
		// With the card already connected, the call is expected to be refused as busy. A client
		// given no handler is refused with handler_null.
		card.connect();
		assertRefused(ErrorMessage.local_business_apdu_handler_busying, () -> client.getCardAppState(SPTCC));
		assertRefused(ErrorMessage.local_business_apdu_handler_null, () -> new NfcosClientManagerImpl().getCardAppState(SPTCC));
	}

	@Test
	public void readsTheOpenedCardApp() throws Exception {
		card.put("00B0950000", BASIC);
		card.put("805C000204", "00000BB89000");
		card.put("00B0970000", "01029000");
		// The fields as used here are: serial 0001, three zero bytes, amount 0x000001F4 = 500, the
		// byte 06, six more bytes, date 20261216 and time 211500. Record 2 is the same except for
		// serial 0002.
		String record = "0001" + "000000" + "000001F4" + "06" + "112233445566" + "20261216" + "211500";
		card.put("00B201C400", record + "9000");
		card.put("00B202C400", record.replace("0001", "0002") + "9000");
		assertEquals("1122334455667788", FM_Bytes.bytesToHexString(client.getAppNo(SPTCC)));
		assertEquals(3000, client.getBalance(SPTCC).intValue());
		assertEquals("1122334455667788", client.getFaceID(SPTCC));
		assertEquals("20301231", client.getTimeValidity(SPTCC));
		assertEquals("0102", client.getMOC(SPTCC));
		// Only records 1 and 2 are in the table. Any further record read gets 6D00 from the stub,
		// and the list is expected to hold just those two.
		List<CardAppRecord> records = client.getCardAppRecords(SPTCC);
		assertEquals(2, records.size());
		assertEquals(2, records.get(1).getSerial());
		assertEquals(500, records.get(0).getAmount());
		assertEquals("20261216", records.get(0).getDate());
		CardAppInfo info = client.getCardAppInfo(1, SPTCC);
		assertEquals(3000, info.getBalance().intValue());
		assertEquals(EnumCardAppStatus.STATUS_PERSONALIZED, info.getStatus());
		// Swapping the balance reply for an error status makes getBalance refuse instead of
		// returning a value.
		card.put("805C000204", "6A82");
		assertRefused(ErrorMessage.local_apdu_reponse_invalid, () -> client.getBalance(SPTCC));
	}

	/** 圈存初始化响应: 余额(4) 序号(2) 透支(2) 随机数(4) mac1(4) */
	String initLoad(boolean testCard) {
		byte[] uid = FM_Bytes.hexStringToBytes("1122334455667788");
		byte[] key = new byte[16];
		java.util.Arrays.fill(key, (byte) 0x2A);
		byte[] session = DES.encrypt4des3(TagUitl.divKey(key, uid), FM_Bytes.hexStringToBytes("CAFEBABE00078000"));
		byte[] mac = MAC.calculateMAC4DES(session, new byte[8], FM_Bytes.hexStringToBytes("00000BB8" + "000000C8022812DDDDDDDD"));
		String mac1 = testCard ? FM_Bytes.bytesToHexString(mac).substring(0, 8) : "00000000";
		return "00000BB8" + "0007" + "0000" + "CAFEBABE" + mac1 + "9000";
	}

	@Test
	public void clearsTheWalletOfATestCard() throws Exception {
		// LNT is refused as unsupported before any APDU reaches the card.
		assertRefused(ErrorMessage.business_business_no_support, () -> client.clearWallet(EnumCardAppType.CARD_APP_TYPE_LNT, false));
		assertTrue(card.sent.isEmpty());
		card.put("00B0950000", BASIC);
		card.put("805000020B", initLoad(false));
		card.put("805001020B01", "00000BB800080000000000000000009000");
		card.put("805401000F", "6985");
		// The last clearing command is answered 6985, which gives 1. Once it is answered 9000, the
		// result is 0.
		assertEquals(1, client.clearWallet(SPTCC, false));
		card.put("805401000F", "9000");
		assertEquals(0, client.clearWallet(SPTCC, false));
		// With the test-card flag set, the reply with a zero MAC1 is refused. Once the reply
		// carries the computed MAC1, the clear succeeds and the card is left closed.
		assertRefused(ErrorMessage.business_business_no_support, () -> client.clearWallet(SPTCC, true));
		card.put("805000020B", initLoad(true));
		assertEquals(0, client.clearWallet(SPTCC, true));
		assertFalse(card.isConnect());
	}

	@Test
	public void logsOnlyWhenShownAndAtOrAboveTheLevel() {
		// The error logged before setShowLogFlag is dropped, and at WARN the info line is dropped,
		// so only the warn and error entries reach the log.
		FMLog4Android log = new FMLog4Android();
		log.error("T", "hidden");
		log.setShowLogFlag(true);
		log.setShowLogLevel(Level.WARN);
		log.info("T", "below");
		log.warn("T", "shown");
		log.error("T", "shown too");
		assertEquals(2, ShadowLog.getLogsForTag("T").size());
	}
}
