package net.zalvovan.m.sign.impl.network;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.platform.network.manager.NetworkEnvironment;

/**
 * The request thread of the sign-in server calls: the same as Qihoo360Thread (a form POST or a
 * GET query, Accept: application/json, its own thread when no pool is given).
 */
public class SignThread extends Qihoo360Thread {
	public SignThread(NetworkEnvironment env, ThreadPoolExecutor threadPool, SignCallback callback) {
		super(env, threadPool, callback);
	}
}
