/*
 * Stand-in for the wizard host's ServiceException: the error a wizard service reports, with a
 * numeric code.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception
{
	private int code;

	public ServiceException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public ServiceException(Throwable cause)
	{
		super(cause.toString(), cause);
	}

	public int getCode()
	{
		return code;
	}
}
