/*
 * Stand-in for the card-service platform: a loopback socket server (port of server.default in tsm-server.properties)
 * that answers the library's platform messages from its own small state: users, sessions, orders, take-ups,
 * feedback, and seeded activities, products, promotions and 1181 templates.
 * Framing: 2-byte length + body, one request per connection; reply body = 2-byte BCD response code + reply tags.
 * APDUs it sends (hex, Lc computed; AID by card app type):
 *  recharge (1051/1052): 00A40400 Lc AID (select); 805000020B 01 amount(4) appNo last 6 bytes 10 (initialize for load);
 *   805200000B order time(7 BCD) + last 4 bytes of the business order number (load)
 *  issue (1081): 80E60C00 Lc 4F L AID (install); 80E28000 Lc issue type(1) + SEID (store data)
 *  applyBusiness (1082): 00A40400 Lc AID; 80E28000 Lc cpNo(ascii)
 *  delete (1083): 80E40000 Lc 4F L AID
 *  setApp (1084): 80F040 P2 Lc AID, P2 83 lock / 07 unlock
 */
package cn.com.melrevik.stub;

import cn.com.melrevik.communication.message.IMessage;
import cn.com.melrevik.communication.message.IMessageHandler;
import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.MessageHandleFactory;
import cn.com.melrevik.nfcos.client.libs.general.util.TagUitl;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PlatformStub {

	/** 卡应用类型 -> AID: 1 SPTCC, 2 LNT */
	private static final String[] AIDS = { null, "A00000000386980701", "5943542E55534552" };

	/** 应答码, 抛出即返回该码 */
	static class Rc extends RuntimeException {
		final int rc;

		Rc(int rc) {
			this.rc = rc;
		}
	}

	static class Order {
		byte[] no, bno, appNo;
		int amount, mode, status = 1, type, biz;
		String time, user;
	}

	/** 活动/产品/推广: key 为活动代码/产品编码/参数 */
	static class Rec {
		final byte[] key;
		final String name, city;
		final int type, amount, biz;

		Rec(byte[] key, String name, int type, int amount, String city, int biz) {
			this.key = key;
			this.name = name;
			this.type = type;
			this.amount = amount;
			this.city = city;
			this.biz = biz;
		}
	}

	static class TakeUp {
		byte[] user, serial;
		int status;
	}

	private final IMessageHandler h = MessageHandleFactory.getMessageHandler();
	private final int port;
	private ServerSocket server;
	private Thread acceptor;
	private int seq;
	private String feedback;
	private final Map<String, String> users = new HashMap<String, String>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<TakeUp> takeUps = new ArrayList<TakeUp>();
	private final List<Rec> acts = new ArrayList<Rec>();
	private final List<Rec> products = new ArrayList<Rec>();
	private final List<Rec> promos = new ArrayList<Rec>();
	/** 模板号 -> {海报路径}, {活动链接路径} */
	private final Map<Integer, String[][]> templates = new HashMap<Integer, String[][]>();

	public PlatformStub() {
		try (InputStream in = PlatformStub.class.getResourceAsStream("/tsm-server.properties");
				InputStream def = PlatformStub.class.getResourceAsStream("/message-define.xml")) {
			Properties p = new Properties();
			p.load(in);
			String a = p.getProperty("server.default");
			port = Integer.parseInt(a.substring(a.lastIndexOf(':') + 1).trim());
			h.loadDefine(def);
		} catch (Exception e) {
			throw new IllegalStateException("platform stub: " + e, e);
		}
		// 活动(代码, 名称, 卡应用类型)
		acts.add(new Rec(hex("1001"), "SPTCC recharge", 1, 0, null, 2));
		acts.add(new Rec(hex("1002"), "SPTCC issue", 1, 0, null, 1));
		acts.add(new Rec(hex("2001"), "LNT recharge", 2, 0, null, 2));
		acts.add(new Rec(hex("2002"), "LNT issue", 2, 0, null, 1));
		// 产品(编码, 名称, 类型, 价格, 城市)
		products.add(new Rec("SH01".getBytes(), "Shanghai card", 1, 2000, "Shanghai", 1));
		products.add(new Rec("SH02".getBytes(), "Shanghai card plus", 1, 5000, "Shanghai", 1));
		products.add(new Rec("GZ01".getBytes(), "Guangzhou card", 2, 1500, "Guangzhou", 1));
		products.add(new Rec("SZ01".getBytes(), "Shenzhen card", 2, 1800, "Shenzhen", 1));
		// 推广(参数, 名称, 类型, 金额, -, 业务订单类型)
		promos.add(new Rec(hex("5001"), "SPTCC recharge 30", 1, 3000, null, 2));
		promos.add(new Rec(hex("5002"), "LNT issue 20", 2, 2000, null, 1));
		// 1181 模板
		templates.put(1, new String[][] { { "t1/poster1", "t1/poster2" }, { "t1/act1" } });
		templates.put(2, new String[][] { { "t2/poster1" }, { "t2/act1", "t2/act2" } });
	}

	/** 绑定 127.0.0.1, 后台线程接收连接, 每个连接一个线程 */
	public synchronized void start() throws IOException {
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		server = ss;
		acceptor = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					final Socket s = ss.accept();
					Thread w = new Thread(() -> serve(s));
					w.setDaemon(true);
					w.start();
				} catch (IOException e) {
					// 已关闭时退出
				}
			}
		}, "platform-stub");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** 关闭并等接收线程退出, 返回时端口已释放 */
	public synchronized void stop() {
		if (server != null) {
			try {
				server.close();
				acceptor.join(5000);
			} catch (IOException | InterruptedException ignored) {
			}
			server = null;
		}
	}

	/** 测试模拟支付完成: 未支付的订单置为已支付 */
	public synchronized boolean markPaid(byte[] mainOrderNumber) {
		for (Order o : orders) {
			if (Arrays.equals(o.no, mainOrderNumber) && o.status == 1) {
				o.status = 2;
				return true;
			}
		}
		return false;
	}

	/** 最近一次终端反馈, "类型:内容" */
	public synchronized String getLastFeedback() {
		return feedback;
	}

	private void serve(Socket s) {
		try (Socket c = s) {
			c.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(c.getInputStream());
			byte[] req = new byte[in.readUnsignedShort()];
			in.readFully(req);
			byte[] rep = handle(req);
			DataOutputStream out = new DataOutputStream(c.getOutputStream());
			out.writeShort(rep.length);
			out.write(rep);
			out.flush();
		} catch (IOException ignored) {
		}
	}

	/** 请求报文 -> 应答(返回码 + 应答标签) */
	synchronized byte[] handle(byte[] data) {
		try {
			IMessage m = h.createMessage(data);
			IMessage r = h.createMessage(m.getCode());
			answer(m.getCode(), m, r);
			byte[] b = r.toBytes();
			return FM_Bytes.join(new byte[2], Arrays.copyOfRange(b, 2, b.length));
		} catch (Rc e) {
			return FM_Bytes.intToBytes(e.rc, 2);
		} catch (Exception e) {
			return FM_Bytes.intToBytes(0x1901, 2);
		}
	}

	private void answer(int code, IMessage m, IMessage r) throws Exception {
		String u;
		Order o;
		TakeUp t;
		Rec p;
		Map<Integer, byte[]> a;
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		switch (code) {
		case 1011: // 注册
			if (users.containsKey(s(m, 0x30))) {
				throw new Rc(0x1001);
			}
			users.put(s(m, 0x30), s(m, 0x31));
			break;
		case 1012: // 登录
			u = s(m, 0x30);
			if (u == null || !String.valueOf(users.get(u)).equals(s(m, 0x31))) {
				throw new Rc(0x1002);
			}
			byte[] session = FM_Bytes.join(FM_Bytes.intToBytes(++seq, 4), FM_Bytes.intToBytes(u.hashCode(), 4));
			sessions.put(FM_Bytes.bytesToHexString(session), u);
			add(r, 0x35, session);
			add(r, 0x30, u.getBytes());
			break;
		case 1013: // 登出
			user(m, true);
			sessions.remove(FM_Bytes.bytesToHexString(v(m, 0x35)));
			break;
		case 1014: // 修改密码
			u = user(m, true);
			if (!users.get(u).equals(s(m, 0x31))) {
				throw new Rc(0x1002);
			}
			users.put(u, s(m, 0x36));
			break;
		case 1031: // 申请支付(充值订单)
			u = user(m, false);
			add(r, 0x60, main(newOrder(n(m, 0x20, 0), n(m, 0x21, 0), n(m, 0x23, 0), 2, v(m, 0x29), u)));
			break;
		case 1032: // 活动购买: 附加信息有05为发卡, 否则充值; 01为产品编码时取产品价格
			u = user(m, false);
			if (v(m, 0x2C) != null && find(acts, v(m, 0x2C)) == null) {
				throw new Rc(0x1201);
			}
			a = parseTlv(v(m, 0x2D));
			p = a.get(1) == null ? null : find(products, a.get(1));
			int amount = p != null ? p.amount : a.get(1) == null ? 0 : FM_Bytes.bytesToInt(a.get(1));
			int mode = a.get(2) == null ? 0 : FM_Bytes.bytesToInt(a.get(2));
			add(r, 0x60, main(newOrder(amount, mode, n(m, 0x23, 0), a.containsKey(5) ? 1 : 2, a.get(3), u)));
			break;
		case 1033: // 查询主订单
			add(r, 0x60, main(order(v(m, 0x0D), user(m, true), false)));
			break;
		case 1034: // 查询主订单列表
		case 1036: // 查询业务订单列表
			u = user(m, true);
			List<Integer> st = all(m, 0x22);
			List<Order> hit = new ArrayList<Order>();
			for (Order x : orders) {
				if (u.equals(x.user) && (st.isEmpty() || st.contains(x.status)) && (v(m, 0x23) == null || x.type == n(m, 0x23, 0))
						&& (v(m, 0x25) == null || x.biz == n(m, 0x25, 0)) && (v(m, 0x29) == null || Arrays.equals(v(m, 0x29), x.appNo))) {
					hit.add(x);
				}
			}
			int start = Math.max(0, n(m, 0x27, 0)), scope = n(m, 0x28, 0);
			for (int i = start; i < hit.size() && (scope <= 0 || i < start + scope); i++) {
				list.write(code == 1034 ? tlv(0x60, main(hit.get(i))) : tlv(0x64, biz(hit.get(i))));
			}
			add(r, code == 1034 ? 0x63 : 0x65, list.toByteArray());
			break;
		case 1035: // 查询业务订单
			add(r, 0x64, biz(order(v(m, 0x0E), user(m, true), true)));
			break;
		case 1037: // 查询支付订单
			o = order(v(m, 0x0D), user(m, true), false);
			add(r, 0x66, cat(tlv(0x0D, o.no), tlv(0x20, i4(o.amount)), tlv(0x22, i1(o.status))));
			break;
		case 1038: // 设置订单状态: 仅未支付订单; 已支付/成功/退款不能由此设置
			o = order(v(m, 0x0D), null, n(m, 0x24, 1) == 2);
			int to = n(m, 0x22, 0);
			if (o.status != 1 || to < 1 || to > 6 || to == 2 || to == 3 || to == 5) {
				throw new Rc(0x1103);
			}
			o.status = to;
			break;
		case 1039: // 退款
			o = order(v(m, 0x0D), null, false);
			if (o.status != 2) {
				throw new Rc(0x1103);
			}
			o.status = 5;
			break;
		case 1041: // 发票token
			o = order(v(m, 0x0D), null, false);
			if (o.status != 2 && o.status != 3) {
				throw new Rc(0x1103);
			}
			add(r, 0x37, token(o));
			break;
		case 1042: // 发票token列表
			u = user(m, true);
			for (Order x : orders) {
				if (u.equals(x.user) && (x.status == 2 || x.status == 3)) {
					list.write(tlv(0x67, tlv(0x0D, x.no), tlv(0x37, token(x))));
				}
			}
			add(r, 0x68, list.toByteArray());
			break;
		case 1051: // 远程充值
			o = order(v(m, 0x0D), null, false);
			if (o.status == 1) {
				throw new Rc(0x1102);
			}
			if (o.status != 2 || o.biz != 2) {
				throw new Rc(0x1103);
			}
			recharge(r, o, v(m, 0x29));
			break;
		case 1052: // 异常冲正: 已支付的充值订单重新下发, 已成功的不再下发
			o = order(v(m, 0x0D), null, false);
			if (o.biz != 2 || (o.status != 2 && o.status != 3)) {
				throw new Rc(0x1103);
			}
			if (o.status == 2) {
				recharge(r, o, v(m, 0x29));
			}
			break;
		case 1061: // 验证码
			byte[] serial = FM_Bytes.join(FM_Bytes.intToBytes(++seq, 4), FM_Bytes.intToBytes(n(m, 0x0B, 0), 2));
			String vc = String.format("%06d", ((s(m, 0x05) + n(m, 0x0B, 0) + seq).hashCode() & 0x7fffffff) % 1000000);
			add(r, 0x0C, vc.getBytes());
			add(r, 0x40, serial);
			break;
		case 1071: // 活动列表
			for (Rec x : acts) {
				if (x.type == n(m, 0x23, 0)) {
					list.write(tlv(0x69, tlv(0x2C, x.key), tlv(0x44, x.name.getBytes()), tlv(0x23, i1(x.type))));
				}
			}
			add(r, 0x6A, list.toByteArray());
			break;
		case 1072: // 终端反馈
			feedback = n(m, 0x48, 0) + ":" + s(m, 0x46);
			break;
		case 1073: // 预存费: 已支付未圈存的充值订单, 按卡应用序列号合计
			u = user(m, true);
			Map<String, Integer> sum = new LinkedHashMap<String, Integer>();
			for (Order x : orders) {
				if (u.equals(x.user) && x.type == n(m, 0x23, 0) && x.biz == 2 && x.status == 2 && x.appNo != null) {
					String k = FM_Bytes.bytesToHexString(x.appNo);
					sum.put(k, (sum.containsKey(k) ? sum.get(k) : 0) + x.amount);
				}
			}
			for (Map.Entry<String, Integer> e : sum.entrySet()) {
				list.write(tlv(0x6D, tlv(0x29, hex(e.getKey())), tlv(0x20, i4(e.getValue()))));
			}
			add(r, 0x6E, list.toByteArray());
			break;
		case 1074: // 最近订单的卡应用类型
			u = user(m, true);
			o = null;
			for (Order x : orders) {
				o = u.equals(x.user) ? x : o;
			}
			if (o == null) {
				throw new Rc(0x1201);
			}
			add(r, 0x23, i1(o.type));
			break;
		case 1075: // 全部卡应用类型
			for (int i = 1; i < AIDS.length; i++) {
				add(r, 0x23, i1(i));
			}
			break;
		case 1076: // 产品: 该类型, 城市为SIM所属或当前城市
			a = parseTlv(v(m, 0x2D));
			for (Rec x : products) {
				if (x.type == n(m, 0x23, 0) && (x.city.equals(str(a.get(1))) || x.city.equals(str(a.get(2))))) {
					list.write(tlv(0x6F, tlv(0x3F, x.key), tlv(0x44, x.name.getBytes()), tlv(0x20, i4(x.amount))));
				}
			}
			add(r, 0x72, list.toByteArray());
			break;
		case 1081: // 发卡
			o = order(v(m, 0x0D), null, false);
			if (o.status == 1) {
				throw new Rc(0x1102);
			}
			if (o.status != 2 || o.biz != 1) {
				throw new Rc(0x1103);
			}
			byte[] seid = v(m, 0x2A) != null ? v(m, 0x2A) : o.appNo;
			add(r, 0x39, apdu("80E60C00", tlv(0x4F, aid(o.type))));
			add(r, 0x39, apdu("80E28000", i1(n(m, 0x3E, 0)), seid));
			o.status = 3;
			break;
		case 1082: // 业务申请: 活动决定卡应用
			p = v(m, 0x2C) == null ? null : find(acts, v(m, 0x2C));
			if (p == null) {
				throw new Rc(0x1201);
			}
			add(r, 0x39, apdu("00A40400", aid(p.type)));
			add(r, 0x39, apdu("80E28000", s(m, 0x3D).getBytes()));
			break;
		case 1083: // 应用删除
			add(r, 0x39, apdu("80E40000", tlv(0x4F, aid(n(m, 0x23, 0)))));
			break;
		case 1084: // 应用锁定/解锁
			int op = n(m, 0x3C, 0);
			if (op != 1 && op != 2) {
				throw new Rc(0x1901);
			}
			add(r, 0x39, apdu(op == 1 ? "80F04083" : "80F04007", aid(n(m, 0x23, 0))));
			break;
		case 1181: // 活动及海报
			String[][] tpl = templates.get(n(m, 0x3A, -1));
			if (tpl == null) {
				throw new Rc(0x1201);
			}
			String q = "?intent=" + n(m, 0x62, 0);
			for (String x : tpl[0]) {
				list.write(tlv(0x90, tlv(0x8E, url(x + ".png" + q)), tlv(0x1C, url(x + ".html" + q))));
			}
			add(r, 0x8F, list.toByteArray());
			list.reset();
			for (String x : tpl[1]) {
				list.write(tlv(0x34, tlv(0x71, url(x + ".png" + q)), tlv(0x47, url(x + ".html" + q))));
			}
			add(r, 0x33, list.toByteArray());
			break;
		case 1191: // 推广消息
			for (Rec x : promos) {
				list.write(tlv(0xC8, tlv(0x47, x.key), tlv(0x44, x.name.getBytes())));
			}
			add(r, 0xC7, list.toByteArray());
			break;
		case 1201: // 申请推广
			p = v(m, 0x47) == null ? null : find(promos, v(m, 0x47));
			if (p == null) {
				throw new Rc(0x1201);
			}
			add(r, 0x60, main(newOrder(p.amount, 0, p.type, p.biz, null, null)));
			break;
		case 4611: // 申请电子凭证
			for (TakeUp x : takeUps) {
				if (Arrays.equals(x.serial, v(m, 0x71))) {
					throw new Rc(0x1103);
				}
			}
			t = new TakeUp();
			t.user = v(m, 0x70);
			t.serial = v(m, 0x71);
			takeUps.add(t);
			break;
		case 4621: // 使用电子凭证: 订单认证码为主订单号的十六进制串
			t = takeUp(m);
			if (t.status != 0) {
				throw new Rc(0x1103);
			}
			o = null;
			for (Order x : orders) {
				o = FM_Bytes.bytesToHexString(x.no).equalsIgnoreCase(s(m, 0x0F)) ? x : o;
			}
			if (o == null) {
				throw new Rc(0x1101);
			}
			t.status = 1;
			add(r, 0x60, main(o));
			break;
		case 4631: // 查询电子凭证
			add(r, 0x6B, take(takeUp(m)));
			break;
		case 4641: // 电子凭证列表
		case 4642:
			int max = n(m, 0x26, 0), status = n(m, 0x79, 0), count = 0;
			for (TakeUp x : takeUps) {
				if (count < max && x.status == status && (v(m, 0x71) == null || Arrays.equals(v(m, 0x71), x.serial))
						&& (code == 4641 || v(m, 0x47) == null || Arrays.equals(v(m, 0x47), x.user))) {
					list.write(tlv(0x6B, take(x)));
					count++;
				}
			}
			add(r, 0x6C, list.toByteArray());
			break;
		default:
			throw new Rc(0x1901);
		}
	}

	// ---- 状态查找 ----

	/** 会话对应的用户; 未带会话时 required 则1003, 否则null; 未知会话1003 */
	private String user(IMessage m, boolean required) throws Exception {
		byte[] s = v(m, 0x35);
		if (s == null && !required) {
			return null;
		}
		String u = s == null ? null : sessions.get(FM_Bytes.bytesToHexString(s));
		if (u == null) {
			throw new Rc(0x1003);
		}
		return u;
	}

	/** 按主订单号(或业务订单号)查找, 有用户时只查该用户或无主的订单 */
	private Order order(byte[] no, String user, boolean business) {
		for (Order o : orders) {
			if (Arrays.equals(business ? o.bno : o.no, no) && (user == null || o.user == null || user.equals(o.user))) {
				return o;
			}
		}
		throw new Rc(0x1101);
	}

	private TakeUp takeUp(IMessage m) throws Exception {
		for (TakeUp x : takeUps) {
			if (Arrays.equals(x.user, v(m, 0x70)) && Arrays.equals(x.serial, v(m, 0x71))) {
				return x;
			}
		}
		throw new Rc(0x1201);
	}

	private static Rec find(List<Rec> recs, byte[] key) {
		for (Rec x : recs) {
			if (Arrays.equals(x.key, key)) {
				return x;
			}
		}
		return null;
	}

	/** 新订单(未支付): 主订单号 = 日期yyMMdd(BCD) + 序号(4), 业务订单号 = 主订单号 + 01 */
	private Order newOrder(int amount, int mode, int type, int biz, byte[] appNo, String user) {
		Order o = new Order();
		o.time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		o.no = FM_Bytes.join(FM_CN.string2Bcd(o.time.substring(2, 8)), FM_Bytes.intToBytes(++seq, 4));
		o.bno = FM_Bytes.join(o.no, new byte[] { 1 });
		o.amount = amount;
		o.mode = mode;
		o.type = type;
		o.biz = biz;
		o.appNo = appNo;
		o.user = user;
		orders.add(o);
		return o;
	}

	/** 充值指令: 选择, 圈存初始化, 圈存; 之后订单成功 */
	private void recharge(IMessage r, Order o, byte[] appNo) throws Exception {
		byte[] no = o.appNo != null ? o.appNo : appNo != null ? appNo : new byte[0];
		byte[] term = new byte[6];
		System.arraycopy(no, Math.max(0, no.length - 6), term, Math.max(0, 6 - no.length), Math.min(6, no.length));
		add(r, 0x39, apdu("00A40400", aid(o.type)));
		add(r, 0x39, FM_Bytes.concatArrays(hex("805000020B01"), i4(o.amount), term, hex("10")));
		add(r, 0x39, apdu("80520000", FM_CN.string2Bcd(o.time), Arrays.copyOfRange(o.bno, o.bno.length - 4, o.bno.length)));
		o.status = 3;
	}

	// ---- 编码 ----

	private byte[] main(Order o) {
		return cat(tlv(0x0D, o.no), tlv(0x20, i4(o.amount)), tlv(0x21, i4(o.mode)), tlv(0x22, i1(o.status)), tlv(0x23, i1(o.type)),
				tlv(0x25, i1(o.biz)), tlv(0x10, FM_CN.string2Bcd(o.time)));
	}

	private byte[] biz(Order o) {
		return cat(tlv(0x0E, o.bno), tlv(0x0D, o.no), tlv(0x20, i4(o.amount)), tlv(0x22, i1(o.status)), tlv(0x23, i1(o.type)),
				tlv(0x25, i1(o.biz)));
	}

	private static byte[] take(TakeUp t) {
		return cat(tlv(0x70, t.user), tlv(0x71, t.serial), tlv(0x79, i1(t.status)));
	}

	/** 发票token: 由订单号与金额计算 */
	private static byte[] token(Order o) {
		return ("INV" + FM_Bytes.bytesToHexString(o.no) + "-" + o.amount).getBytes();
	}

	private byte[] url(String path) {
		return ("http://127.0.0.1:" + port + "/" + path).getBytes();
	}

	private static byte[] aid(int type) {
		if (type < 1 || type >= AIDS.length) {
			throw new Rc(0x1201);
		}
		return hex(AIDS[type]);
	}

	/** 指令头 + Lc + 数据 */
	private static byte[] apdu(String head, byte[]... data) {
		byte[] d = cat(data);
		return FM_Bytes.concatArrays(hex(head), new byte[] { (byte) d.length }, d);
	}

	/** 标识 + 长度 + 值, 由库的 TagUitl 组建 */
	private static byte[] tlv(int id, byte[]... parts) {
		return TagUitl.buildTLV((byte) id, cat(parts));
	}

	/** 解析附加信息TLV, 同样的长度规则 */
	private static Map<Integer, byte[]> parseTlv(byte[] d) {
		Map<Integer, byte[]> ret = new HashMap<Integer, byte[]>();
		for (int i = 0; d != null && i + 1 < d.length;) {
			int id = d[i++] & 0xFF, n = d[i++] & 0xFF;
			if (n > 0x80) {
				int k = n - 0x80;
				n = FM_Bytes.bytesToInt(Arrays.copyOfRange(d, i, i + k));
				i += k;
			}
			ret.put(id, Arrays.copyOfRange(d, i, Math.min(d.length, i + n)));
			i += n;
		}
		return ret;
	}

	private static byte[] cat(byte[]... parts) {
		return FM_Bytes.concatArrays(new byte[0], parts);
	}

	private static byte[] i1(int v) {
		return FM_Bytes.intToBytes(v, 1);
	}

	private static byte[] i4(int v) {
		return FM_Bytes.intToBytes(v, 4);
	}

	private static byte[] hex(String s) {
		return FM_Bytes.hexStringToBytes(s);
	}

	private static String str(byte[] b) {
		return b == null ? null : new String(b);
	}

	// ---- 报文读写 ----

	private void add(IMessage r, int id, byte[] value) throws Exception {
		ITag t = h.createTag((byte) id);
		t.addValue(value);
		r.addTag(t);
	}

	private static byte[] v(IMessage m, int id) throws Exception {
		ITag t = m.getTag4Id(id);
		return t == null ? null : t.getBytesVal();
	}

	private static String s(IMessage m, int id) throws Exception {
		return str(v(m, id));
	}

	private static int n(IMessage m, int id, int def) throws Exception {
		byte[] b = v(m, id);
		return b == null ? def : FM_Bytes.bytesToInt(b);
	}

	/** 可重复标签的全部整数值 */
	private static List<Integer> all(IMessage m, int id) throws Exception {
		List<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < m.getTagCount(); i++) {
			if (m.getTag4Index(i).getId() == (byte) id) {
				ret.add(FM_Bytes.bytesToInt(m.getTag4Index(i).getBytesVal()));
			}
		}
		return ret;
	}
}
