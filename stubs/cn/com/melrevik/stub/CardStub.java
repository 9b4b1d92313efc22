/*
 * Stand-in for the phone's secure element: answers APDUs from a command -> response table filled by the test;
 * a command takes the response of the longest entry it starts with.
 */
package cn.com.melrevik.stub;

import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;
import cn.com.melrevik.util.FM_Bytes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardStub implements ApduExternalHandler {

	/** 已发送的指令(大写十六进制) */
	public final List<String> sent = new ArrayList<String>();
	/** 最近一次 open 的AID */
	public byte[] lastAid;
	private final Map<String, String> table = new HashMap<String, String>();
	private boolean connected;

	/** 指令 -> 响应, 均为十六进制 */
	public void put(String commandHex, String responseHex) {
		table.put(commandHex.toUpperCase(), responseHex.toUpperCase());
	}

	@Override
	public boolean connect() {
		connected = true;
		return true;
	}

	@Override
	public boolean isConnect() {
		return connected;
	}

	@Override
	public byte[] transceive(byte[] apdu) {
		String cmd = FM_Bytes.bytesToHexString(apdu);
		sent.add(cmd);
		String resp = null;
		int best = -1;
		for (Map.Entry<String, String> e : table.entrySet()) {
			if (cmd.startsWith(e.getKey()) && e.getKey().length() > best) {
				best = e.getKey().length();
				resp = e.getValue();
			}
		}
		return FM_Bytes.hexStringToBytes(resp == null ? "6D00" : resp);
	}

	@Override
	public boolean open(byte[] aid) {
		lastAid = aid == null ? null : aid.clone();
		return true;
	}

	@Override
	public void close() {
		connected = false;
	}
}
