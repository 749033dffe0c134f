package net.zalvovan.m.billing.raven.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The item information a purchase is started with, a JSON object. productId and amount are
 * required; the other keys may be missing (their getters return null).
 */
public class ItemInfomation {

	class Item {
		protected final JSONObject json;

		Item(String itemInfo) throws JSONException {
			json = new JSONObject(itemInfo);
			json.getString("productId");
			json.getString("amount");
		}

		protected String opt(String key) {
			return json.optString(key, null);
		}

		public String getProductId() {
			return opt("productId");
		}

		public String getAmount() {
			return opt("amount");
		}

		public String getNotifyUrl() {
			return opt("notifyUrl");
		}

		public boolean isLandscape() {
			return json.optBoolean("isLandscape");
		}
	}

	/** A store that pays on web pages: the page to open and the pages it ends on. */
	class WebItem extends Item {
		WebItem(String itemInfo) throws JSONException {
			super(itemInfo);
		}

		public String getBaseUrl() {
			return opt("baseUrl");
		}

		public String getSuccUrl() {
			return opt("succUrl");
		}

		public String getErrorUrl() {
			return opt("errorUrl");
		}
	}

	public class Qihoo360 extends Item {
		public Qihoo360(String itemInfo) throws JSONException {
			super(itemInfo);
		}

		public String getAccessToken() {
			return opt("accessToken");
		}

		public String getQihooUserId() {
			return opt("qihooUserId");
		}

		public String getRate() {
			return opt("rate");
		}

		public String getProductName() {
			return opt("productName");
		}

		public String getApplicationName() {
			return opt("applicationName");
		}

		public String getUserName() {
			return opt("userName");
		}

		public String getUserId() {
			return opt("userId");
		}

		public String getExtraParam1() {
			return opt("extraParam1");
		}

		public String getExtraParam2() {
			return opt("extraParam2");
		}
	}

	public class True extends WebItem {
		public True(String itemInfo) throws JSONException {
			super(itemInfo);
		}

		public String getUserId() {
			return opt("userId");
		}
	}

	public class Cayenne extends WebItem {
		public Cayenne(String itemInfo) throws JSONException {
			super(itemInfo);
		}

		public String getAccessToken() {
			return opt("accessToken");
		}
	}
}
