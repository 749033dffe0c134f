package net.zalvovan.m.platform.api.exception;

/**
 * A required argument or platform object is null.
 */
public class ZalvovanNullPointerException extends ZalvovanException {
	private static final long serialVersionUID = 1L;

	public ZalvovanNullPointerException(String message) {
		super(message);
	}
}
