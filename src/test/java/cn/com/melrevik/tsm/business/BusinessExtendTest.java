/*
 * Exercises BusinessExtend's take-up, identifying-code, poster and promotion calls against a
 * PlatformStub shared by the class. It also owns assertRefused, which the other test classes
 * import to check that a call throws a BusinessException with a given ErrorMessage. Take-up
 * serials come from a counter so each applied serial is new, because the stub refuses a serial it
 * already holds.
 */
package cn.com.melrevik.tsm.business;

import static org.junit.Assert.*;

import cn.com.melrevik.stub.PlatformStub;
import cn.com.melrevik.tsm.business.bean.ElectronicAndActivity;
import cn.com.melrevik.tsm.business.bean.ElectronicTakeUp;
import cn.com.melrevik.tsm.business.bean.IdentifyingCode;
import cn.com.melrevik.tsm.business.bean.MainOrder;
import cn.com.melrevik.tsm.business.bean.PromotionMessage;
import cn.com.melrevik.tsm.business.core.BusinessExtendImpl;
import cn.com.melrevik.tsm.business.core.CardBusinessBasic;
import cn.com.melrevik.tsm.business.enums.EnumCardIoType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.FM_Bytes;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

public class BusinessExtendTest {

	static PlatformStub platform;
	/**
	 * Taken once from the factory and shared by every test.
	 */
	static BusinessExtend extend = BusinessManagerFactory.getBusinessManager().getBusinessExtend();
	static int serial = 0;

	@BeforeClass
	public static void start() throws Exception {
		platform = new PlatformStub();
		platform.start();
	}

	@AfterClass
	public static void stop() {
		platform.stop();
	}

	/**
	 * Returns the counter as 4 bytes, giving 1, 2, 3 and so on in call order across all tests.
	 */
	static byte[] newSerial() {
		return FM_Bytes.intToBytes(++serial, 4);
	}

	public interface Call {
		void run() throws BusinessException;
	}

	/**
	 * fail() throws an AssertionError, which is not a BusinessException. A call that does not
	 * throw therefore fails the test instead of landing in the catch.
	 */
	public static void assertRefused(ErrorMessage expected, Call call) {
		try {
			call.run();
			fail();
		} catch (BusinessException e) {
			assertEquals(expected, e.getErrorMessage());
		}
	}

	@Test
	public void appliesForTakeUpAndReturnsThePlatformCodeWhenRefused() throws Exception {
		byte[] s = newSerial();
		// The first application returns 0. Repeating the same serial is refused by the stub, and
		// its code 0x1103 comes back as the number 1103 instead of an exception.
		assertEquals(0, extend.applyForElectronicTakeUp(new byte[] { 1 }, s));
		assertEquals(1103, extend.applyForElectronicTakeUp(new byte[] { 1 }, s));
	}

	@Test
	public void queriesTakeUps() throws Exception {
		byte[] user = { 7, 7 };
		byte[] first = newSerial();
		extend.applyForElectronicTakeUp(user, first);
		extend.applyForElectronicTakeUp(user, newSerial());
		ElectronicTakeUp one = extend.queryElectronicTakeUp(user, first);
		assertArrayEquals(first, one.getSerialNum());
		assertEquals(0, one.getStatus());
		// An unknown serial is expected to surface as a platform handling failure.
		assertRefused(ErrorMessage.local_message_platform_business_handle_fail, () -> extend.queryElectronicTakeUp(new byte[] { 7, 7 }, new byte[] { 9, 9, 9 }));
		assertEquals(1, extend.queryElectronicTakeUps(first, (byte) 0, 10).size());
		// Without a serial the list also holds take-ups from other tests, so only a lower bound is
		// checked.
		assertTrue(extend.queryElectronicTakeUps(null, (byte) 0, 10).size() >= 2);
		List<ElectronicTakeUp> mine = extend.queryElectronicTakeUpsVer2(user, null, 0, 10);
		// Only this test applies for user 7 7, so the per-user list holds exactly its two
		// take-ups, in the order applied.
		assertEquals(2, mine.size());
		assertArrayEquals(user, mine.get(1).getUserId());
	}

	@Test
	public void usesATakeUpForAnOrder() throws Exception {
		MainOrder order = BusinessManagerFactory.getBusinessManager().getCardAppTrade().applyAct4Pay(null,
				cn.com.melrevik.tsm.business.enums.EnumCardAppType.CARD_APP_TYPE_SPTCC, FM_Bytes.hexStringToBytes("010400000064"));
		byte[] s = newSerial();
		extend.applyForElectronicTakeUp(new byte[] { 2 }, s);
		// Using the take-up returns the order still unpaid and marks the take-up as used, status
		// 1.
		MainOrder used = extend.useElectronicTakeUp(new byte[] { 2 }, s, order.getOrderNumber(), EnumCardIoType.CARD_IO_TYPE_SIM);
		assertEquals(EnumOrderStatus.unpaid, used.getStatus());
		assertEquals(1, extend.queryElectronicTakeUp(new byte[] { 2 }, s).getStatus());
	}

	@Test
	public void obtainsIdentifyingCodes() throws Exception {
		IdentifyingCode code = extend.obtainIdentifyingCode(1, "13800000000");
		assertTrue(code.getCode().matches("\\d{6}"));
		assertNotNull(extend.obtainIdentifyingCode(2, null).getSerial());
	}

	@Test
	public void queriesPostersAndActivitiesOncePerItem() throws Exception {
		// Template 1 has two posters and one activity, and every link ends with the intent passed
		// in, here 3.
		ElectronicAndActivity obj = extend.queryActivity(1, 3);
		assertEquals(2, obj.getUrls().size());
		assertEquals(1, obj.getActivities().size());
		for (ElectronicAndActivity.Link link : obj.getUrls()) {
			assertTrue(new String(link.getImgUrl()).endsWith(".png?intent=3"));
			assertTrue(new String(link.getWebUrl()).endsWith(".html?intent=3"));
		}
		assertNotNull(obj.getActivities().get(0).getImgUrl());
		assertEquals(2, extend.queryActivity(2, 0).getActivities().size());
	}

	@Test
	public void listsAndAppliesPromotions() throws Exception {
		List<PromotionMessage> list = extend.queryPromotionMessage();
		assertEquals(2, list.size());
		// The first promotion's parameter buys an order of 3000.
		assertEquals(3000, extend.applyPromotion(list.get(0).getParam()).getAmount());
		// 1191/1201 use their own addresses, not that of 4641
		BusinessExtend routed = new BusinessExtendImpl(new CardBusinessBasic() {
			@Override
			public synchronized String getServer4Business(int code) {
				return code == 4641 ? "127.0.0.1:1" : super.getServer4Business(code);
			}
		});
		assertEquals(3000, routed.applyPromotion(routed.queryPromotionMessage().get(0).getParam()).getAmount());
	}

	@Test
	public void refusesBadArgumentsPlatformErrorsAndNoPlatform() throws Exception {
		assertRefused(ErrorMessage.local_message_load_config_fail, () -> extend.applyForElectronicTakeUp(null, new byte[] { 1 }));
		assertRefused(ErrorMessage.local_message_load_config_fail, () -> extend.queryElectronicTakeUps(null, (byte) -1, 1));
		assertRefused(ErrorMessage.local_business_para_error, () -> extend.applyPromotion(new byte[0]));
		assertRefused(ErrorMessage.business_1201_record_not_exist, () -> extend.applyPromotion(new byte[] { 0x12 }));
		// With the platform stopped, the call cannot connect. The finally block restarts it on the
		// same port so later tests in the class still have a server.
		platform.stop();
		try {
			assertRefused(ErrorMessage.local_communication_fail, () -> extend.queryPromotionMessage());
		} finally {
			platform.start();
		}
	}
}
