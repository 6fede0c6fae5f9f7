/*
 * Checked exception that carries a message and its underlying cause.
 */
package com.fennelor.sync2ad;

public class DataParsingException extends Exception
{
	public DataParsingException(Throwable cause, String  string) {
		super(string, cause);
	}
}
