package cn.com.melrevik.example;

import cn.com.melrevik.nfcos.client.libs.general.NfcosClientManager;
import cn.com.melrevik.nfcos.client.libs.general.impl.NfcosClientManagerImpl;
import cn.com.melrevik.stub.CardStub;
import cn.com.melrevik.stub.PlatformStub;
import cn.com.melrevik.tsm.business.bean.MainOrder;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.util.FM_Bytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 示例: 应用使用本库的方式. 运行: mvn -B test -Dtest=ClientExample
 * 卡与平台均为 stubs/ 中的替身; 平台替身监听 tsm-server.properties 中配置的地址.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientExample {

	@Test
	public void run() throws Exception {
		PlatformStub platform = new PlatformStub();
		platform.start();
		try {
			EnumCardAppType type = EnumCardAppType.CARD_APP_TYPE_SPTCC;
			CardStub card = new CardStub();
			// Only these three commands get set answers for now; the stub answers any command with
			// no matching entry with 6D00.
			card.put("00A4040009A00000000386980701", "9000");
			card.put("00B0950000", "000000000000000000000000112233445566778820200101203012319000");
			// This is the balance reply. Its first four bytes, 0x000007D0, are 2000, in the same
			// layout as the 00000BB8 reply that CardJobsTest reads as 3000.
			card.put("805C000204", "000007D09000");

			NfcosClientManager client = new NfcosClientManagerImpl();
			client.setApduExternalHandler(card);
			System.out.println("应用状态: " + client.getCardAppState(type));
			byte[] appNo = client.getAppNo(type);
			System.out.println("应用序列号: " + FM_Bytes.bytesToHexString(appNo) + ", 余额: " + client.getBalance(type));

			client.register("demo", "secret");
			System.out.println("登录: " + client.login("demo", "secret").getUserName());
			MainOrder order = client.applyRecharge(type, 1000, 3, appNo, null);
			System.out.println("充值订单: " + FM_Bytes.bytesToHexString(order.getOrderNumber()) + ", 金额 " + order.getAmount()
					+ ", 状态 " + order.getStatus());
			// 支付在平台完成, 替身中由此模拟
			platform.markPaid(order.getOrderNumber());
			// An empty key is a prefix of every command, so from here on the stub answers 9000 to
			// any command that has no longer matching entry. This lets the APDUs the platform
			// sends for the recharge succeed.
			card.put("", "9000");
			System.out.println("圈存: " + client.recharge(order.getOrderNumber(), appNo) + ", 订单状态 "
					+ client.queryMainOrder(order.getOrderNumber()).getStatus());
		} finally {
			platform.stop();
		}
	}
}
