/*
 * Checked exception thrown by the HTTP helper when connecting times out.
 */
package com.alrevel.swstats.common.exception;

public class SwTimeOutException extends Exception{
	private static final long serialVersionUID = 1L;

	public SwTimeOutException() {
		super("Can not connect to server, please try again!");
	}
	
}
