/*
 * Runs NfcosClientManagerImpl's platform calls against one PlatformStub shared by the whole class,
 * started before the first test and stopped after the last. The stub keeps users and orders across
 * tests. To cope with that, setUp registers and logs in a new user each time, so lists filtered by
 * user see only the current test's orders. A fresh CardStub per test records the APDUs the
 * platform sends. Tests call markPaid to stand in for payment before the client may load or issue
 * with an order.
 */
package cn.com.melrevik.nfcos.client.libs.general.impl;

import static cn.com.melrevik.tsm.business.BusinessExtendTest.assertRefused;
import static org.junit.Assert.*;

import cn.com.melrevik.stub.CardStub;
import cn.com.melrevik.stub.PlatformStub;
import cn.com.melrevik.tsm.business.BusinessManagerFactory;
import cn.com.melrevik.tsm.business.bean.BusinessOrder;
import cn.com.melrevik.tsm.business.bean.MainOrder;
import cn.com.melrevik.tsm.business.bean.TerminalBackInfo;
import cn.com.melrevik.tsm.business.enums.EnumAppManageOperateType;
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppStatus;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.tsm.business.enums.EnumOrderType;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.FM_Bytes;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

	static final EnumCardAppType SPTCC = EnumCardAppType.CARD_APP_TYPE_SPTCC;
	static final byte[] APP_NO = FM_Bytes.hexStringToBytes("1122334455667788");
	static final byte[] SEID = FM_Bytes.hexStringToBytes("0F1011121718191A");
	static final byte[] ACT = FM_Bytes.hexStringToBytes("1001");
	static PlatformStub platform;
	/**
	 * Counts registrations so each test's user name is new; "user" + users is always the current
	 * test's user.
	 */
	static int users = 0;
	NfcosClientManagerImpl client;
	CardStub card;

	@BeforeClass
	public static void start() throws Exception {
		platform = new PlatformStub();
		platform.start();
	}

	@AfterClass
	public static void stop() {
		platform.stop();
	}

	/** 每个测试一个新用户并登录 */
	@Before
	public void setUp() throws Exception {
		client = new NfcosClientManagerImpl();
		card = new CardStub();
		client.setApduExternalHandler(card);
		String user = "user" + (++users);
		// register is expected to return 0, and login to hand back a session.
		assertEquals(0, client.register(user, "pw"));
		assertNotNull(client.login(user, "pw").getSession());
	}

	@Test
	public void managesUsers() throws Exception {
		// The platform refuses re-registering the same name and logging in with a wrong password.
		// modifyPassword checks the old password the same way.
		assertRefused(ErrorMessage.business_1001_user_exist, () -> client.register("user" + users, "x"));
		assertRefused(ErrorMessage.business_1002_password_error, () -> client.login("user" + users, "bad"));
		assertRefused(ErrorMessage.business_1002_password_error, () -> client.modifyPassword("bad", "pw2"));
		assertEquals(0, client.modifyPassword("pw", "pw2"));
		assertEquals("user" + users, client.login("user" + users, "pw2").getUserName());
		// After one logout the session is gone, so a second logout is refused as not logged in.
		assertEquals(0, client.logout());
		assertRefused(ErrorMessage.business_1003_not_login, () -> client.logout());
	}

	@Test
	public void appliesForOrdersWithTheirAttach() throws Exception {
		MainOrder pay = client.applyPay(1000, 2, APP_NO, SPTCC);
		assertEquals(1000, pay.getAmount());
		assertEquals(EnumOrderStatus.unpaid, pay.getStatus());
		MainOrder issue = client.applyIssue(SPTCC, 2000, SEID, 1, "DEV1", ACT);
		assertEquals(2000, issue.getAmount());
		assertEquals(1, issue.getMode());
		assertEquals(EnumBusinessOrderType.BUSINESS_ORDER_TYPE_ISSUE, issue.getBusinessOrderType());
		// The product code SH02 sets the price, so the amount comes from the catalogue and not
		// from an argument.
		assertEquals(5000, client.applyIssueByProduct(SPTCC, "SH02", SEID, 1, "DEV1", ACT).getAmount());
		MainOrder recharge = client.applyRecharge(SPTCC, 500, 3, APP_NO, ACT);
		assertEquals(500, recharge.getAmount());
		assertEquals(3, recharge.getMode());
		assertEquals(EnumBusinessOrderType.BUSINESS_ORDER_TYPE_RECHARGE, recharge.getBusinessOrderType());
	}

	@Test
	public void queriesAndCancelsOrders() throws Exception {
		MainOrder order = client.applyRecharge(SPTCC, 700, 3, APP_NO, ACT);
		byte[] no = order.getOrderNumber();
		assertEquals(700, client.queryMainOrder(no).getAmount());
		List<EnumOrderStatus> unpaid = Collections.singletonList(EnumOrderStatus.unpaid);
		assertEquals(1, client.queryMainOrders(0, 10, SPTCC, unpaid).size());
		assertEquals(EnumOrderStatus.unpaid, client.queryPayOrder(no).getStatus());
		List<BusinessOrder> bos = client.queryBusinessOrders(0, 10, SPTCC, EnumBusinessOrderType.BUSINESS_ORDER_TYPE_RECHARGE, unpaid);
		assertEquals(1, bos.size());
		// Null order type and status leave those filters off, so only the card app number narrows
		// the list.
		assertEquals(1, client.queryBusinessOrders(0, 10, SPTCC, null, null, APP_NO).size());
		// The business order found in the list points back to the main order it belongs to.
		BusinessOrder bo = client.queryBusinessOrder(bos.get(0).getOrderNumber());
		assertArrayEquals(no, bo.getMainOrderNumber());
		// Cancelling moves the order to invalid, which drops it out of the unpaid list.
		assertEquals(0, client.orderCancel(EnumOrderType.ORDER_TYPE_MAIN, no, ACT));
		assertEquals(EnumOrderStatus.invalid, client.queryMainOrder(no).getStatus());
		assertTrue(client.queryMainOrders(0, 10, SPTCC, unpaid).isEmpty());
		// A one-byte number matches no order.
		assertRefused(ErrorMessage.business_1101_order_not_exist, () -> client.queryMainOrder(new byte[] { 1 }));
	}

	@Test
	public void refundsAndGivesInvoiceTokens() throws Exception {
		byte[] no = client.applyPay(900, 2, APP_NO, SPTCC).getOrderNumber();
		// Before payment, both refund and invoice token are refused with an order status error.
		assertRefused(ErrorMessage.business_1103_order_status_error, () -> client.doRefund(no));
		assertRefused(ErrorMessage.business_1103_order_status_error, () -> client.getInvoiceToken(no));
		assertTrue(platform.markPaid(no));
		String token = client.getInvoiceToken(no);
		// The token is expected to contain the order number in hex, and to be the only one listed
		// for this new user.
		assertTrue(token.contains(FM_Bytes.bytesToHexString(no)));
		assertEquals(token, client.getInvoiceToken().get(0).getToken());
		assertEquals(1, client.getInvoiceTokens().size());
		// Refund works once the order is paid and moves it to refund.
		assertEquals(0, client.doRefund(no));
		assertEquals(EnumOrderStatus.refund, client.queryMainOrder(no).getStatus());
	}

	@Test
	public void rechargesRunThePlatformApdusOnceThePlatformIsPaid() throws Exception {
		byte[] no = client.applyRecharge(SPTCC, 1200, 3, APP_NO, ACT).getOrderNumber();
		// An unpaid order is refused before any APDU is sent.
		assertRefused(ErrorMessage.business_1102_order_unpaid, () -> client.recharge(no, APP_NO));
		assertTrue(card.sent.isEmpty());
		platform.markPaid(no);
		// The paid but unloaded recharge shows as pre-deposit balance for its card app type.
		assertEquals(1200, client.queryBlance4PreDeposit(SPTCC).get(0).getBalance());
		// These prefix entries answer the select, initialize-for-load and load commands with 9000.
		card.put("00A40400", "9000");
		card.put("8050", "9000");
		card.put("8052", "9000");
		assertTrue(client.recharge(no, APP_NO));
		assertEquals(3, card.sent.size());
		// The second APDU is initialize-for-load, with the amount 0x000004B0 = 1200 right after
		// 805000020B01.
		assertTrue(card.sent.get(1).startsWith("805000020B01000004B0"));
		assertEquals(EnumOrderStatus.success, client.queryMainOrder(no).getStatus());

		byte[] next = client.applyRecharge(SPTCC, 100, 3, APP_NO, ACT).getOrderNumber();
		platform.markPaid(next);
		// Here initialize-for-load fails with 6A80. recharge returns false, the load is never sent
		// so only 2 APDUs are recorded, and the card is closed.
		card.put("8050", "6A80");
		card.sent.clear();
		assertFalse(client.recharge(next, APP_NO));
		assertEquals(2, card.sent.size());
		assertFalse(card.isConnect());
	}

	@Test
	public void finishesAnUnsolvedOrder() throws Exception {
		byte[] no = client.applyRecharge(SPTCC, 300, 3, APP_NO, ACT).getOrderNumber();
		// The unsolved-order path is refused while the order is unpaid. Once the order is paid and
		// every command is answered 9000, it sends the three recharge APDUs.
		assertRefused(ErrorMessage.business_1103_order_status_error, () -> client.doUnsolvedOrder(no, APP_NO));
		platform.markPaid(no);
		card.put("", "9000");
		assertEquals(0, client.doUnsolvedOrder(no, APP_NO));
		assertEquals(3, card.sent.size());
	}

	@Test
	public void issuesPreparesAndDeletesApps() throws Exception {
		byte[] no = client.applyIssue(SPTCC, 2000, SEID, 1, "DEV1", ACT).getOrderNumber();
		assertRefused(ErrorMessage.business_1102_order_unpaid, () -> client.doIssue(no, SEID));
		platform.markPaid(no);
		card.put("", "9000");
		assertTrue(client.doIssue(no, SEID));
		// The first issue APDU is the install command.
		assertTrue(card.sent.get(0).startsWith("80E60C00"));
		assertTrue(client.doPrepareBusiness(SEID, "DEV1", "CP01", ACT));
		// Locks the app through the factory's card-app-install manager, which is expected to
		// succeed with every command answered 9000.
		assertTrue(BusinessManagerFactory.getBusinessManager().getCardAppInstall().setApp(new byte[] { 1 }, SPTCC, SEID, "DEV1",
				EnumAppManageOperateType.APP_MANAGE_LOCK));
		card.sent.clear();
		// Delete sends exactly one APDU: header 80E40000, Lc 0B = 11, then 4F 09 and the 9-byte
		// SPTCC AID.
		assertEquals(EnumCardAppStatus.STATUS_NO_APP, client.deleteApp(new byte[] { 1 }, SPTCC, SEID, "DEV1").getStatus());
		assertEquals(Arrays.asList("80E400000B4F09A00000000386980701"), card.sent);
	}

	@Test
	public void queriesTheCatalogue() throws Exception {
		// SPTCC has two Shanghai products and none in Beijing, hence 2. An empty or null city is
		// refused with a parameter error.
		assertEquals(2, client.queryProducts("DEV1", SPTCC, "Shanghai", "Beijing").size());
		assertRefused(ErrorMessage.local_business_para_error, () -> client.queryProducts("DEV1", SPTCC, "", "Shanghai"));
		assertRefused(ErrorMessage.local_business_para_error, () -> client.queryProducts("DEV1", SPTCC, "Shanghai", null));
		assertEquals("SPTCC recharge", client.queryActivities(SPTCC).get(0).getName());
		TerminalBackInfo info = new TerminalBackInfo();
		info.setType(2);
		info.setContent("fine");
		assertEquals(0, client.terminalFeedback(info));
		// The stub records feedback as type, colon, content.
		assertEquals("2:fine", platform.getLastFeedback());
		assertEquals(2, client.getCardAppTypeList().size());
		// getCardAppType needs an earlier order from this user. It is refused for the new user and
		// reports LNT once the LNT order exists.
		assertRefused(ErrorMessage.business_1201_record_not_exist, () -> client.getCardAppType());
		client.applyRecharge(EnumCardAppType.CARD_APP_TYPE_LNT, 100, 3, APP_NO, ACT);
		assertEquals(EnumCardAppType.CARD_APP_TYPE_LNT, client.getCardAppType());
	}
}
