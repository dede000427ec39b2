/*
 * Checked exception that always carries the same generic error message.
 */
package com.alrevel.swstats.common.exception;

public class ParsingException extends Exception{

	private static final long serialVersionUID = 6432063108838290272L;

	public ParsingException() {
		super("Some error occured!");
	}

}
