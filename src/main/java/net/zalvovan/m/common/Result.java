package net.zalvovan.m.common;

/**
 * Result of an SDK call: a response code and a message. The code {@link #SUCCESS} means success.
 */
public class Result {
	public static final int SUCCESS = 0;

	protected int response;
	protected String message;

	public Result(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == SUCCESS;
	}
}
