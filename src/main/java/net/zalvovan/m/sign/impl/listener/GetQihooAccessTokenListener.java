/*
 * Callback interface that hands a received access token string to its listener.
 */
package net.zalvovan.m.sign.impl.listener;

public interface GetQihooAccessTokenListener {
	public void onReceive(String accessToken);
}
