/*
 * Hands out a new SignImpl as the Sign implementation on every call.
 */
package net.zalvovan.m.sign;

import net.zalvovan.m.sign.impl.SignImpl;

public class SignFactory {
	public static Sign createSign() {
		return new SignImpl();
	}
}
