/*
 * Collects two lists of image and web address pairs, one for posters and one for activities. Each
 * pair is stored as a Link.
 */
package cn.com.melrevik.tsm.business.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 海报链接与活动
 */
public class ElectronicAndActivity {

	/** 海报链接 */
	private List<Link> urls = new ArrayList<Link>();
	/** 活动 */
	private List<Link> activities = new ArrayList<Link>();

	/**
	 * The argument order differs from addActivity: this method takes the web address first. Both
	 * methods store the pair in Link as image first, then web.
	 */
	public void addUrl(byte[] webUrl, byte[] imgUrl) {
		urls.add(new Link(imgUrl, webUrl));
	}

	public void addActivity(byte[] imgUrl, byte[] webUrl) {
		activities.add(new Link(imgUrl, webUrl));
	}

	/**
	 * Returns the internal list itself, so changes the caller makes show up in this object.
	 */
	public List<Link> getUrls() {
		return urls;
	}

	public List<Link> getActivities() {
		return activities;
	}

	/**
	 * 图片地址及链接地址
	 */
	public static class Link {
		private final byte[] imgUrl;
		private final byte[] webUrl;

		Link(byte[] imgUrl, byte[] webUrl) {
			this.imgUrl = imgUrl;
			this.webUrl = webUrl;
		}

		public byte[] getImgUrl() {
			return imgUrl;
		}

		public byte[] getWebUrl() {
			return webUrl;
		}
	}
}
