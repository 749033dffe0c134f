package net.zalvovan.m.platform.api.exception;

/**
 * The platform is not in the state the call needs (not initialized, signed in or accessed).
 */
public class ZalvovanIllegalStateException extends ZalvovanException {
	private static final long serialVersionUID = 1L;

	public ZalvovanIllegalStateException(String message) {
		super(message);
	}
}
