/*
 * Checked exception whose fixed message says online access is required.
 */
package com.alrevel.swstats.common.exception;

public class NetworkException extends Exception{

	private static final long serialVersionUID = 3785433837426670516L;

	public NetworkException() {
		super("Online access required for app to function");
	}
	
	

}
