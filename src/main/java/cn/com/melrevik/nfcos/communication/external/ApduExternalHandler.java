package cn.com.melrevik.nfcos.communication.external;

/**
 * APDU底层操作适配器, 由应用实现并传入
 */
public interface ApduExternalHandler {

	/** 连接安全芯片 */
	public boolean connect();

	/** 是否已连接(正在使用) */
	public boolean isConnect();

	/**
	 * 发送APDU指令
	 *
	 * @return 响应数据及状态字
	 */
	public byte[] transceive(byte[] apdu);

	/** 打开(选择)卡应用 */
	public boolean open(byte[] aid);

	/** 关闭连接 */
	public void close();
}
