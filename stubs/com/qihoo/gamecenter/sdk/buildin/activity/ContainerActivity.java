/*
 * Stand-in for the 360 game SDK (a sign-in and billing service): a plain stand-in that lets the
 * project's code run, not a rebuild. The SDK's screen for login (function 1) and payment
 * (function 2). It shows nothing: it answers the callback that Matrix.invokeActivity registered and
 * closes. Login signs in the 360 account of this device (DispatcherImpl.qid) and answers an
 * authorization code "<qid>:<nonce>:<app key>", which the channel auth server stand-in
 * (stubs/standin/SignEndpoints) exchanges for tokens; with no account it answers a cancel. Payment
 * answers unpaid.
 */
package com.qihoo.gamecenter.sdk.buildin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.qihoo.gamecenter.sdk.protocols.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

import java.util.UUID;

import org.json.JSONObject;

public class ContainerActivity extends Activity {
	public static final String PAID = "paid";
	public static final String CANCEL = "cancel";

	/**
	 * Set by tests only: PAID lets a payment through, CANCEL closes the screen as a user would. The
	 * program never sets it.
	 */
	public static String testAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		IDispatcherCallback callback = ActivityCallbackManager.removeCallback(intent.getLongExtra("callback_id", 0));
		String reply;
		switch (intent.getIntExtra("function_code", 0)) {
		case 1:
			String qid = DispatcherImpl.qid;
			if (qid == null || CANCEL.equals(testAnswer)) {
				reply = "{\"errno\":-1,\"errmsg\":\"cancelled\"}";
			} else {
				String code = qid + ":" + UUID.randomUUID() + ":" + intent.getStringExtra("app_key");
				reply = "{\"errno\":0,\"data\":{\"code\":" + JSONObject.quote(code) + "}}";
			}
			break;
		case 2:
			if (PAID.equals(testAnswer)) {
				reply = "{\"error_code\":0,\"error_msg\":\"paid\"}";
			} else if (CANCEL.equals(testAnswer)) {
				reply = "{\"error_code\":-1,\"error_msg\":\"cancelled\"}";
			} else {
				reply = "{\"error_code\":1,\"error_msg\":\"not paid\"}";
			}
			break;
		default:
			reply = "{\"errno\":-1,\"errmsg\":\"unsupported\"}";
		}
		finish();
		if (callback != null) {
			callback.onFinished(reply);
		}
	}
}
