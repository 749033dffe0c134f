/*
 * Stand-in for the billing game server and the web stores' payment pages (part of
 * PlatformServer). Not the real service: it keeps the registered transactions in memory and
 * answers the Regist, Confirm, Consume, Cancel and MultiConfirm requests (JSON bodies POSTed to
 * /billing/regist, /billing/confirm, /billing/consume, /billing/cancel, /billing/multiconfirm) in
 * the shape the request classes read. It never confirms a purchase as paid, and its payment page
 * (/pages/pay/...) leads to the error page /pages/pay/error; only test code may set it to paid.
 */
package standin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingEndpoints {
	/** Set by tests only: confirmations succeed and the payment page leads to /pages/pay/success. */
	public static volatile boolean paid;

	public static final int BAD_REQUEST = 1000;
	public static final int NOT_PAID = 1001;
	public static final int NO_TRANSACTION = 1002;

	/** Registered transaction id to whether it is confirmed as paid. */
	private final Map<Long, Boolean> transactions = Collections.synchronizedMap(new HashMap<Long, Boolean>());
	private final AtomicLong nonce = new AtomicLong(1000);

	/** Answers one request body (its purchaseReq or purchasesReq object). */
	private abstract class Handler implements PlatformServer.Endpoint {
		private final String key;

		Handler(String key) {
			this.key = key;
		}

		@Override
		public PlatformServer.Response handle(PlatformServer.Request request) {
			try {
				return PlatformServer.Response.json(200, answer(new JSONObject(request.body).getJSONObject(key)));
			} catch (JSONException e) {
				return PlatformServer.Response.json(200, failure(BAD_REQUEST));
			}
		}

		abstract JSONObject answer(JSONObject req) throws JSONException;
	}

	BillingEndpoints(final PlatformServer server) {
		server.route("/billing/regist", new Handler("purchaseReq") {
			@Override
			JSONObject answer(JSONObject req) throws JSONException {
				if (req.optString("token").length() == 0 || req.optString("marketItemId").length() == 0) {
					return failure(BAD_REQUEST);
				}
				long tid = nonce.incrementAndGet();
				transactions.put(tid, false);
				JSONObject result = new JSONObject().put("nonce", tid).put("applicationId", "standin-app")
						.put("notifyUrl", server.base() + "/billing/notify").put("applicationName", "Stand-in game")
						.put("rate", 10);
				return new JSONObject().put("success", true).put("result", result);
			}
		});
		server.route("/billing/confirm", new Handler("purchaseReq") {
			@Override
			JSONObject answer(JSONObject req) throws JSONException {
				if (req.optString("signedData").length() == 0 || req.optString("signature").length() == 0) {
					return failure(BAD_REQUEST);
				}
				int code = confirm(req.getLong("nonce"));
				return code == 0 ? new JSONObject().put("success", true) : failure(code);
			}
		});
		server.route("/billing/multiconfirm", new Handler("purchasesReq") {
			@Override
			JSONObject answer(JSONObject req) throws JSONException {
				JSONArray purchases = req.getJSONArray("purchases");
				JSONArray results = new JSONArray();
				boolean verified = true;
				for (int i = 0; i < purchases.length(); i++) {
					int code = confirm(purchases.getJSONObject(i).getLong("transactionId"));
					verified &= code == 0;
					results.put(new JSONObject().put("result", code));
				}
				return new JSONObject().put("success", true).put("billVerifyResult", verified).put("result", results);
			}
		});
		server.route("/billing/consume", new Handler("purchasesReq") {
			@Override
			JSONObject answer(JSONObject req) throws JSONException {
				JSONArray ids = req.getJSONArray("transactionIds");
				for (int i = 0; i < ids.length(); i++) {
					if (!Boolean.TRUE.equals(transactions.get(ids.getJSONObject(i).getLong("transactionId")))) {
						return failure(NOT_PAID);
					}
				}
				for (int i = 0; i < ids.length(); i++) {
					transactions.remove(ids.getJSONObject(i).getLong("transactionId"));
				}
				return new JSONObject().put("success", true);
			}
		});
		server.route("/billing/cancel", new Handler("purchaseReq") {
			@Override
			JSONObject answer(JSONObject req) throws JSONException {
				long tid = req.getLong("nonce");
				if (!Boolean.FALSE.equals(transactions.get(tid))) {
					return failure(NO_TRANSACTION);
				}
				transactions.remove(tid);
				return new JSONObject().put("success", true);
			}
		});
		server.route("/pages/pay/", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				if (request.path.startsWith("/pages/pay/error") || request.path.startsWith("/pages/pay/success")) {
					return PlatformServer.Response.text(200, "text/html", "<html><body>Payment ended</body></html>");
				}
				String next = request.params.isEmpty() ? "/pages/pay/error?message=Bad%20request"
						: paid ? "/pages/pay/success" : "/pages/pay/error?message=Not%20paid";
				return PlatformServer.Response.text(200, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0; url="
						+ server.base() + next + "\"></head><body>Payment</body></html>");
			}
		});
	}

	/** @return 0 when the registered transaction is confirmed as paid, else the error code */
	private int confirm(long tid) {
		if (!transactions.containsKey(tid)) {
			return NO_TRANSACTION;
		}
		if (!paid) {
			return NOT_PAID;
		}
		transactions.put(tid, true);
		return 0;
	}

	private static JSONObject failure(int code) {
		try {
			return new JSONObject().put("success", false).put("errorCode", Integer.toString(code));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
