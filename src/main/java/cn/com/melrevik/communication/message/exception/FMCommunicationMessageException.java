/*
 * Message-layer exception that carries only a text message, built on FM_Exception.
 */
package cn.com.melrevik.communication.message.exception;

import cn.com.melrevik.FM_Exception;

public class FMCommunicationMessageException extends FM_Exception {

	public FMCommunicationMessageException(String message) {
		super(message);
	}
}
