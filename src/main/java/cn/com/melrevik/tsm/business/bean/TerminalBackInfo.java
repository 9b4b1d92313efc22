/*
 * Plain holder for a feedback type number and its text content, set and read through accessors.
 */
package cn.com.melrevik.tsm.business.bean;

/**
 * 终端反馈信息
 */
public class TerminalBackInfo {

	/** 反馈类型 */
	private int type;
	/** 反馈内容 */
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
