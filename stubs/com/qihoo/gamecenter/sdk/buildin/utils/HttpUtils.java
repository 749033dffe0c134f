/*
 * Stand-in for the 360 game SDK (a sign-in and billing service): a plain stand-in that lets the
 * project's code run, not a rebuild. A form POST on Apache HttpClient.
 */
package com.qihoo.gamecenter.sdk.buildin.utils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {
	public static HttpResponse post(Context context, String url, ArrayList<NameValuePair> params) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return new DefaultHttpClient().execute(post);
	}
}
