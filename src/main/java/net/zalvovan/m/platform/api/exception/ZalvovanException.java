package net.zalvovan.m.platform.api.exception;

/**
 * Thrown by the platform API when a call cannot be made.
 */
public class ZalvovanException extends Exception {
	private static final long serialVersionUID = 1L;

	public ZalvovanException(String message) {
		super(message);
	}
}
