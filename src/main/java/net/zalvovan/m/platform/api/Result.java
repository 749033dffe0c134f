package net.zalvovan.m.platform.api;

/**
 * Result that the platform API hands to its listeners: a response code, 0 on success, and a
 * message.
 */
public class Result extends net.zalvovan.m.common.Result {
	public Result(int response, String message) {
		super(response, message);
	}
}
