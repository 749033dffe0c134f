/*
 * A Result built straight from a response code and message, adding nothing.
 */
package net.zalvovan.m.sign.impl.result;

import net.zalvovan.m.common.Result;

public class ResultImpl extends Result {
	public ResultImpl(int response, String message) {
		super(response, message);
	}
}
