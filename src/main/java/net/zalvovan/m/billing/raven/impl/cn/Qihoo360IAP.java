/*
 * Runs purchases through the Qihoo 360 game center SDK, serving both as the IIAP backend and as
 * the Activity that hosts the SDK payment screen. The item-info purchase overload checks its
 * arguments and starts a new instance of this class, passing transactionId and itemInfo as extras.
 * That instance's onCreate validates them and calls the private purchase, which parses the item
 * info as JSON, launches the SDK with a Bundle, and turns the SDK's JSON callback into an
 * IAPResult for IAP.onPurchase. Successful or continued purchases are saved through DataManager;
 * getRemainTransactions reads them back and consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;

import org.json.JSONException;
import org.json.JSONObject;

public class Qihoo360IAP extends Activity implements IIAP {
	private static final String TAG = "Qihoo360IAP";
	
	/**
	 * Handed to the SDK unchanged as pay_type_definition.
	 */
	private static final String[] PAY_TYPE_VAL = { "zfb", "mobile_card", "jcard",
			"qihucard", "mobile_paypalm", "unknown1", "unknown2" };
	
	private static final int QIHOO_SUCC = 0;                // 支付成功
	/**
	 * An SDK error_code reported as RESPONSE_CONTINUE; like success, it saves the transaction.
	 */
	private static final int QIHOO_CONTINUE = -2;
	
	/**
	 * Set by checkingIntentData from the launching Intent; itemId is set by purchase while it
	 * builds the SDK Bundle.
	 */
	private long transactionId;
	private String itemInfo;
	private String itemId;
	
	/**
	 * Copies both extras into the fields before checking them, then returns false if either is
	 * missing. getLong gives 0 for an absent key, so a missing id and an id of 0 are both
	 * rejected.
	 */
	private boolean checkingIntentData(Bundle dataBundle) 
	{
		transactionId = dataBundle.getLong("transactionId");
		itemInfo = dataBundle.getString("itemInfo");
		
		if(0L == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
			return false;
		}
		
		if(null == itemInfo || 0 == itemInfo.length()) {
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		IAP.logIAP(TAG, "Qihoo360IAP onCreate");
		super.onCreate(savedInstanceState);
		
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		
		// Missing or invalid extras are reported with a null purchase, and onBackPressed then
		// closes this screen.
		Bundle intentBundle = getIntent().getExtras();
		if(null == intentBundle) {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			onBackPressed();
			return;
		}

		if(false == checkingIntentData(intentBundle)) {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			onBackPressed();
			return;
		}
		
		// The SDK payment starts only when this key is absent; the key is then put into this
		// Activity's Intent, so a later read of that Intent finds the call already made.
		boolean bPurcahseCall = intentBundle.containsKey("isPurchaseCall");
		
		if(false == bPurcahseCall) {
			Log.e(TAG, "-----------------------------purchase");
			getIntent().putExtra("isPurchaseCall", true);
			purchase(transactionId, itemInfo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void purchase(long transactionId, String itemInfo) {
		ItemInfomation.Qihoo360 info;
		try 
		{
			// Qihoo360 is an inner class and needs an enclosing ItemInfomation instance. Malformed
			// JSON reports PARAMETER_INVALIDATE with no purchase.
			info = new ItemInfomation().new Qihoo360(itemInfo);
		}
		catch (JSONException e) 
		{
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", info.isLandscape());
		bundle.putString("access_token", info.getAccessToken());
		bundle.putString("qihoo_user_id", info.getQihooUserId());
		bundle.putString("amount", info.getAmount());
		bundle.putString("rate", info.getRate());
		bundle.putString("product_name", info.getProductName());
		// Assigns itemId as a side effect. This must run before PurchaseImpl is built below,
		// because the constructor reads the field.
		bundle.putString("product_id", this.itemId = info.getProductId());
		bundle.putString("notify_uri", info.getNotifyUrl());
		bundle.putString("app_name", info.getApplicationName());
		bundle.putString("app_user_name", info.getUserName());
		bundle.putString("app_user_id", info.getUserId());
		bundle.putString("app_ext_1", info.getExtraParam1());
		bundle.putString("app_ext_2", info.getExtraParam2());
		// The transaction id is also used as the SDK order id and as the third PurchaseImpl
		// argument.
		bundle.putString("app_order_id", Long.toString(transactionId));
		bundle.putStringArray("pay_type_definition", PAY_TYPE_VAL);
		bundle.putInt("function_code", 2);
		
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		// 方法调起SDK支付过程，并处理返回数据
		
		final PurchaseImpl impl = new PurchaseImpl(transactionId, itemId, String.valueOf(transactionId));
		
		Matrix.invokeActivity(this, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				JSONObject jsonRes;
				IAPResult result = null;
				try {
					jsonRes = new JSONObject(data);
					int ret = jsonRes.getInt("error_code");
					String error_msg = jsonRes.getString("error_msg");
					if (ret == QIHOO_SUCC) {
						result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
						DataManager.saveTransaction(Qihoo360IAP.this, impl);
					} else if(ret == QIHOO_CONTINUE) {
						result = new IAPResult(IAPResult.IAPResponse.RESPONSE_CONTINUE);
						DataManager.saveTransaction(Qihoo360IAP.this, impl);
					} else {
						switch (ret) {
						case -1:
							result = new IAPResult(IAPResult.IAPResponse.PURCHASE_CANCELD.getResponse(), error_msg);
							break;
						case 1:
							result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), error_msg);
							break;
						default:
							result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), error_msg);
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
				}
				
				// Every callback outcome, the JSON failure included, reports impl and then closes
				// this Activity.
				IAP.onPurchase(result, impl);
				
				finish();
			}
		
		});
	}

	@Override
	public void initialize(Context applicationContext, String applicationId, OnInitializeListener listener) {
		// No SDK setup happens here; initialization reports RESPONSE_OK every time.
		IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		listener.onInitialize(result);
	}

	@Override
	public void getRemainTransactions(Context applicationContext, OnGetRemainTransactionsListener listener) {
		IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		// Returns the purchases DataManager holds, which the purchase callback adds to and
		// consumeItems removes from. The result is always RESPONSE_OK.
		List<Purchase> remainTransactionList = DataManager.loadTransactions(applicationContext);
		listener.onGetRemainTransactions(result, remainTransactionList);
	}

	@Override
	public void consumeItems(Context applicationContext, List<Purchase> transactionList, OnConsumeItemsListener listener) {
		DataManager.removeTransactions(applicationContext, transactionList);
		IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(result);
	}

	@Override
	public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener) 
	{
		// Buying by product id is not offered for this store. NO_SUPPORTED_API goes to
		// IAP.onPurchase, and nothing is launched.
		IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API), null);
	}

	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) 
	{
		// The transaction id is checked before the item info, so when both are invalid only one
		// PARAMETER_INVALIDATE is reported, and nothing is launched.
		IAPResult parameterITemId = null;
		IAPResult parameterITemInfo = null;
		
		if(0L == transactionId) {
			parameterITemId = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if(null == itemInfo) {
			parameterITemInfo = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if(0 == itemInfo.length()) {
			parameterITemInfo = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if(null != parameterITemId) {
			IAP.onPurchase(parameterITemId, null);
		} else if(null != parameterITemInfo) {
			IAP.onPurchase(parameterITemInfo, null);
		} else {
			Log.e(TAG, "-----------------------------call activity purchase");
				
			// These extra keys must match the ones checkingIntentData reads in the new instance's
			// onCreate.
			Intent qihooActivity = new Intent(activity, Qihoo360IAP.class);
			qihooActivity.putExtra("transactionId", transactionId);
			qihooActivity.putExtra("itemInfo", itemInfo);
			activity.startActivity(qihooActivity);
		}
	}
}
