package cn.com.melrevik.communication.message.core;

import cn.com.melrevik.communication.message.enumerate.ETagType;

import java.util.ArrayList;
import java.util.List;

class TagDefine {

	private byte id;
	private int length;
	private ETagType type;
	private String desc;
	private List<TagItemDefine> tagItems = new ArrayList<TagItemDefine>();

	public TagDefine() {
		super();
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(byte id) {
		this.id = id;
	}

	/**
	 * @param length
	 *            the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(ETagType type) {
		this.type = type;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * 增加子标签定义
	 *
	 * @param tagItem
	 */
	public void addTagItem(TagItemDefine tagItem) {
		if (tagItem != null) {
			this.tagItems.add(tagItem);
		}
	}

	/**
	 * @return the id
	 */
	public byte getId() {
		return id;
	}

	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @return the type
	 */
	public ETagType getType() {
		return type;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return the tagItemDefines
	 */
	public TagItemDefine[] getTagItemDefines() {
		TagItemDefine[] tagItemDefines = new TagItemDefine[0];
		return tagItems.toArray(tagItemDefines);
	}

}
