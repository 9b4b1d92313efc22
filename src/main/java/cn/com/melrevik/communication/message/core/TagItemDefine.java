package cn.com.melrevik.communication.message.core;

class TagItemDefine {

	private byte tag;
	private String desc;
	private int multiple;
	private int exist;
	private int order;

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(byte tag) {
		this.tag = tag;
	}

	/**
	 * @param multiple
	 *            the multiple to set
	 */
	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	/**
	 * @param exist
	 *            the exist to set
	 */
	public void setExist(int exist) {
		this.exist = exist;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return the tag
	 */
	public byte getTag() {
		return tag;
	}

	/**
	 * @return the multiple
	 */
	public int getMultiple() {
		return multiple;
	}

	/**
	 * @return the exist
	 */
	public int getExist() {
		return exist;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

}
