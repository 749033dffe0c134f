/*
 * Result of a GMC2 call: a response code and a message, where code 0 means success.
 */
package net.zalvovan.m.gmc2;

import net.zalvovan.m.common.Result;

public class GMC2Result extends Result {
	public GMC2Result(int response, String message) {
		super(response, message);
	}
}
