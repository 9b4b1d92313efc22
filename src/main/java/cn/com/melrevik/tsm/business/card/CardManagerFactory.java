/*
 * Lazily created process-wide singleton that hands out one CardManager per card app type. Later
 * calls with the same type return the same manager.
 */
package cn.com.melrevik.tsm.business.card;

import cn.com.melrevik.tsm.business.card.base.CardManager;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡管工厂, 每种卡应用一个卡管
 */
public class CardManagerFactory {

	private static CardManagerFactory instance;
	private final Map<EnumCardAppType, CardManager> managers = new HashMap<EnumCardAppType, CardManager>();

	public static synchronized CardManagerFactory instance() {
		if (instance == null) {
			instance = new CardManagerFactory();
		}
		return instance;
	}

	/**
	 * Synchronized so two threads asking for the same type cannot both create a manager. A new
	 * manager has no APDU handler, so setApduHandler must be called before any read; otherwise
	 * transceive throws.
	 */
	public synchronized CardManager getCardManager(EnumCardAppType cardAppType) {
		CardManager cm = managers.get(cardAppType);
		if (cm == null) {
			cm = new CardManager();
			managers.put(cardAppType, cm);
		}
		return cm;
	}
}
