/*
 * Gives callers a Push object without exposing its PushImpl class.
 */
package net.zalvovan.m.push;

import net.zalvovan.m.push.impl.PushImpl;

public class PushFactory {
	public static Push createPush() {
		return new PushImpl();
	}
}
