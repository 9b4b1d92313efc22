/*
 * Lazily creates one shared BusinessManagerImpl, synchronized so that concurrent first calls
 * receive the same instance.
 */
package cn.com.melrevik.tsm.business;

import cn.com.melrevik.tsm.business.core.BusinessManagerImpl;

public class BusinessManagerFactory {

	private static BusinessManager instance;

	public static synchronized BusinessManager getBusinessManager() {
		if (instance == null) {
			instance = new BusinessManagerImpl();
		}
		return instance;
	}
}
