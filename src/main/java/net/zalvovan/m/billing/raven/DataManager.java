/*
 * Keeps unconsumed purchases in the SharedPreferences file IAPTransactions as one JSON object
 * under the key transactions. Each transaction id, as decimal text, maps to an object holding that
 * purchase's five fields. Each public method reads the whole object through load, changes it in
 * memory and writes it back whole through store.
 */
package net.zalvovan.m.billing.raven;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the purchases that are not consumed yet across restarts, keyed by transaction id.
 */
public class DataManager {
	private static final String SETTING_FILENAME = "IAPTransactions";
	private static final String KEY_TRANSACTIONS = "transactions";

	public static void saveTransaction(Context context, Purchase purchase) {
		JSONObject saved = load(context);
		try {
			JSONObject obj = new JSONObject();
			obj.put("transactionId", purchase.getTransactionId());
			obj.put("itemId", purchase.getItemId());
			obj.put("transactionIdOnMarket", purchase.getTransactionIdOnMarket());
			// Putting a null value removes the key rather than storing it, and loadTransactions
			// reads a missing key back as null through optString.
			obj.put("purchaseData", purchase.getPurchaseData());
			obj.put("signature", purchase.getSignature());
			// The entry is keyed by the id's text, so saving the same transaction id again
			// replaces the earlier entry.
			saved.put(Long.toString(purchase.getTransactionId()), obj);
		} catch (JSONException e) {
			// A JSONException here is reached before saved.put, so the saved object is written
			// back unchanged.
			e.printStackTrace();
		}
		store(context, saved);
	}

	/**
	 * @return the saved purchases, or null when there are none
	 */
	public static List<Purchase> loadTransactions(Context context) {
		JSONObject saved = load(context);
		// Both an empty store and an unreadable one give null here, not an empty list.
		if (saved.length() == 0) {
			return null;
		}
		List<Purchase> purchases = new ArrayList<Purchase>();
		Iterator<String> keys = saved.keys();
		while (keys.hasNext()) {
			JSONObject obj = saved.optJSONObject(keys.next());
			// optLong gives 0 when the transactionId key is missing.
			purchases.add(new PurchaseImpl(obj.optLong("transactionId"), obj.optString("itemId", null),
					obj.optString("transactionIdOnMarket", null), obj.optString("purchaseData", null),
					obj.optString("signature", null)));
		}
		return purchases;
	}

	public static void removeTransactions(Context context, List<Purchase> purchases) {
		JSONObject saved = load(context);
		for (Purchase purchase : purchases) {
			// An id that is not saved is skipped, because removing an absent key changes nothing.
			saved.remove(Long.toString(purchase.getTransactionId()));
		}
		store(context, saved);
	}

	private static JSONObject load(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
		try {
			// With no saved value this parses "{}". Text that does not parse is also treated as
			// empty, so the next store overwrites it.
			return new JSONObject(preference.getString(KEY_TRANSACTIONS, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static void store(Context context, JSONObject saved) {
		context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_TRANSACTIONS, saved.toString()).commit();
	}
}
