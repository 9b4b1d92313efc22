/*
 * getExceptionInfo returns the full printStackTrace text, causes included, as a string; concat
 * returns its string unchanged.
 */
package cn.com.melrevik.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Util4Java {

	/**
	 * 异常信息及其堆栈
	 */
	public static String getExceptionInfo(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static String concat(String val, int key, int seed) {
		return val;
	}
}
