/*
 * Forwards debug, info, warn and error messages to android.util.Log only when logging is switched
 * on and the message's level compares at or above the configured level.
 */
package cn.com.melrevik.nfcos.client.libs.general.log;

import android.util.Log;

import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.Level;

/**
 * Android日志输出, 仅在开启时输出不低于显示级别的日志
 */
public class FMLog4Android implements FMLog {

	private Level showLogLevel = Level.DEBUG;
	/**
	 * Off by default, so nothing is printed until setShowLogFlag(true) is called.
	 */
	private boolean showLogFlag = false;

	@Override
	public void setShowLogLevel(Level level) {
		this.showLogLevel = level;
	}

	@Override
	public Level getShowLogLevel() {
		return showLogLevel;
	}

	@Override
	public void setShowLogFlag(boolean flag) {
		this.showLogFlag = flag;
	}

	@Override
	public boolean getShowLogFlag() {
		return showLogFlag;
	}

	/**
	 * Both conditions must hold, so changing the level alone has no effect while the flag is
	 * false.
	 */
	private boolean show(Level level) {
		return showLogFlag && level.compareTo(showLogLevel) >= 0;
	}

	@Override
	public void debug(String tag, String message) {
		if (show(Level.DEBUG)) {
			Log.d(tag, message);
		}
	}

	@Override
	public void info(String tag, String message) {
		if (show(Level.INFO)) {
			Log.i(tag, message);
		}
	}

	@Override
	public void warn(String tag, String message) {
		if (show(Level.WARN)) {
			Log.w(tag, message);
		}
	}

	@Override
	public void error(String tag, String message) {
		if (show(Level.ERROR)) {
			Log.e(tag, message);
		}
	}
}
