/*
 * Stand-in for the 360 game SDK (a sign-in and billing service): a plain stand-in that lets the
 * project's code run, not a rebuild. The SDK's HTTP client as d.java uses it: its context and the
 * text of a reply.
 */
package com.qihoo.gamecenter.sdk.buildin;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

final class b {
	Context b;

	static String a(HttpResponse response) throws IOException {
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
