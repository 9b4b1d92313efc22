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
		try {
			this.tag = tag;
		} catch (TagItemException e) {
		}
	}

	/**
	 * @param multiple
	 *            the multiple to set
	 */
	public void setMultiple(int multiple) {
		try {
			this.multiple = multiple;
		} catch (TagItemException e) {
		}
	}

	/**
	 * @param exist
	 *            the exist to set
	 */
	public void setExist(int exist) {
		try {
			this.exist = exist;
		} catch (TagItemException e) {
		}
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(int order) {
		try {
			this.order = order;
		} catch (TagItemException e) {
		}
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		try {
			this.desc = desc;
		} catch (TagItemException e) {
		}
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
