/*
 * An Activity that runs one web-page carrier payment and reports its outcome through
 * IAP.onPurchase. onCreate checks the intent extras; purchase then parses the item JSON, sets the
 * page URLs and screen orientation, derives an MD5 secret from the app id and a manifest key, and
 * posts form data to the selection page through WvHelper. HelperListener receives WvHelper events:
 * it shows the web view once it is initialized, saves and reports a PurchaseImpl on completion,
 * and reports cancel or a decoded market error on failure. Each path that ends the flow reports a
 * result, then closes the activity with onBackPressed. The IIAP methods reached through the
 * interface only answer NO_SUPPORTED_API.
 */
package net.zalvovan.m.billing.raven.impl.th;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.helper.WvHelper;
import net.zalvovan.m.billing.raven.helper.WvHelperListener;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;

import org.json.JSONException;

public class TrueIAP extends Activity implements IIAP {
	private static final String TAG = "TrueIAP";

	/**
	 * mBaseUrl is where the purchase form is posted, and mSuccUrl and mErrorUrl go to
	 * WvHelper.setUrl; all three start from TruePayUri defaults and are replaced by non-empty
	 * values from the item JSON.
	 */
	private String mBaseUrl,
				   mSuccUrl,
				   mErrorUrl;

	private WvHelper mHelper;
	private HelperListener mHelperListener;

	/**
	 * MD5 of "appId|iapKey", set by getEncryptSecretValue; it is sent as EncSecret and stored in
	 * the saved PurchaseImpl.
	 */
	private String mEncSecretKey;

	/**
	 * Taken from the item JSON in setOptionalConfiguration and applied again in onResume.
	 */
	private boolean mLandscape;

	private int mWidth, 
	mHeight;

	private static final float			W_PAD = 0.1f;
	private static final float			H_PAD = 0.1f;

	/**
	 * itemInfo, applicationId and transactionId come from the intent extras; itemId is filled from
	 * the parsed product id before the form is posted, and onPaymentComplete reads it.
	 */
	private String itemInfo;
	private String itemId;
	private String applicationId;
	private long transactionId;

	/**
	 * Pairs a lookup name with a default payment page URL.
	 */
	public enum TruePayUri {
		PAY_SELECT	("Select", "http://charging.example/MobileCharging/ProfileAuthen.aspx"), 
		PAY_SUCCESS ("Success", "https://phonepay.example/PhonePay/Mobile04OK.aspx"),
		PAY_ERROR 	("Error", "https://phonepay.example/PhonePay/Mobile04Error.aspx");

		private String name;
		private String uri;

		TruePayUri(String name, String uri) {
			this.name = name;
			this.uri = uri;
		}

		public String getName() {
			return this.name;
		}

		public String getUri() {
			return this.uri;
		}

		/**
		 * Linear search by name, for example getUri("Success") returns the PAY_SUCCESS URL; an
		 * unmatched name returns the text "UnKnown Error", not null.
		 */
		public static String getUri(String name) {
			TruePayUri[] values = TruePayUri.values();

			for (int i = 0; i < values.length; i++) {
				if(values[i].getName().equals(name))
					return values[i].getUri();
			}

			return "UnKnown Error";
		}
	}

	/**
	 * Checks the extras in order, logs the first one that is missing and returns true only when
	 * all three are usable; Bundle.getLong gives 0 for an absent key, so a missing transactionId
	 * and a zero one are both rejected.
	 */
	private boolean checkingIntentData(Bundle extras) {
		boolean dvalue = false;

		applicationId = extras.getString("appid");
		transactionId = extras.getLong("transactionId");
		itemInfo = extras.getString("itemInfo");

		if (applicationId == null || applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else if (0l == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		} else if (itemInfo == null || itemInfo.length() == 0) {
			IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
		} else {
			dvalue = true;
		}
		return dvalue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "TrueIAP onCreate");

		super.onCreate(savedInstanceState);
		prepareActivty();
		Bundle extras = getIntent().getExtras();
		// Null or invalid extras report PARAMETER_INVALIDATE with no purchase and close before any
		// page is loaded.
		if (null != extras) {
			if (checkingIntentData(extras)) {
				purchase(transactionId, itemInfo);
			} else {
				/* PAMETER_INVALIDATE purchase CALLBACK */
				IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(result, null);
				onBackPressed();
			}
		} else {
			/* PAMETER_INVALIDATE purchase CALLBACK */
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			onBackPressed();
		}
	}

	@SuppressWarnings("deprecation")
	private void prepareActivty() {
		mHelper = new WvHelper(this);

		mHelperListener = new HelperListener();

		mHelper.init(this, mHelperListener);

		LinearLayout mainLayout = new LinearLayout(this);

		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		setContentView(mainLayout);
	}

	@SuppressWarnings("deprecation")
	private void setPortraitView() {
		OrientationEventListener orientListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {

			}
		};
		orientListener.enable();
	}

	/**
	 * URLs are set to defaults first, then an argument that is null or empty keeps its default;
	 * orientation is requested before the helper receives the error and success URLs.
	 */
	private void setOptionalConfiguration(String baseUrl, String succUrl, String errorUrl, String notifyUrl, boolean isLandscape){
		mBaseUrl = TruePayUri.getUri(TruePayUri.PAY_SELECT.getName());
		mSuccUrl = TruePayUri.getUri(TruePayUri.PAY_SUCCESS.getName());
		mErrorUrl = TruePayUri.getUri(TruePayUri.PAY_ERROR.getName());

		IAP.logIAP(TAG, "mLandscape = " + mLandscape);
		mLandscape = isLandscape;
		if(mLandscape){	
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		if(baseUrl != null && baseUrl.length() > 0){
			mBaseUrl = baseUrl;
		}

		if (succUrl != null && succUrl.length() > 0){
			mSuccUrl = succUrl;
		}

		if(errorUrl != null && errorUrl.length() > 0) {
			mErrorUrl = errorUrl;
		}

		mHelper.setUrl(mErrorUrl, mSuccUrl);
	}

	private void purchase(long transactionId, String itemInfo) {
		setPortraitView();

		ItemInfomation.True itemInfomation;
		try {
			// True is an inner class, so it needs an ItemInfomation instance; malformed JSON
			// reports PARAMETER_INVALIDATE and stops the flow.
			itemInfomation = new ItemInfomation().new True(itemInfo);
		}catch(JSONException e){
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);

			onBackPressed();
			return;
		}

		// set urls and orientation
		setOptionalConfiguration(itemInfomation.getBaseUrl(), itemInfomation.getSuccUrl(), itemInfomation.getErrorUrl(),
								 itemInfomation.getNotifyUrl(),  itemInfomation.isLandscape());

		// The IAP key is read from the manifest meta-data under this name and is combined with the
		// app id to build the secret.
		String IAPKEY = Utility.getMetaData(TrueIAP.this, "net.zalvovan.m.billing.raven.tw.true.iapkey");

		// When the secret cannot be built, the flow reports EXCEPTION_OCCURE instead of posting.
		if(getEncryptSecretValue(applicationId, IAPKEY)) {
			IAP.logIAP(TAG, "GO AppID : " + applicationId);
			IAP.logIAP(TAG, "GO DeviceId : " + "xxxx");
			IAP.logIAP(TAG, "GO MobileAccountID : "  + itemInfomation.getUserId());
			IAP.logIAP(TAG, "GO Price : "  + itemInfomation.getAmount());

			itemId = itemInfomation.getProductId();

			// Form fields posted to mBaseUrl; the page's later redirect to the success or error
			// URL drives the HelperListener callbacks.
			HashMap<String, String> postData = new HashMap<String, String>();
			postData.put("AppID", applicationId);
			postData.put("EncSecret", mEncSecretKey);
			postData.put("DeviceId", "xxxx");
			postData.put("MobileAccountID", itemInfomation.getUserId());
			postData.put("Price", itemInfomation.getAmount());

			mHelper.purchaseWithPostData(mBaseUrl, postData);
		} else {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
			IAP.onPurchase(result, null);

			onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		if(mLandscape){
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else if(!mLandscape){
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}

		super.onResume();
	}

	@Override
	protected void finalize() throws Throwable {
		IAP.logIAP(TAG, "CayenneIAP finalize");
		super.finalize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dvalue = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			IAP.logIAP(TAG, "Back Key Event");

			/* PURCHASE_CANCEL CALLBACK */
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PURCHASE_CANCELD), null);

			onBackPressed();
			dvalue = true;
		} else {
			dvalue = super.onKeyDown(keyCode, event);
		}
		return dvalue;
	}

	/**
	 * Turns WvHelper events into IAP results; the completion and error handlers dispose the helper
	 * before reporting.
	 */
	private class HelperListener implements WvHelperListener {

		@Override
		public void onPaymentError(WvHelperResponse response, String errorMsg) {
			IAP.logIAP(TAG, "Payment Error " + response.getResponse() + "|" + response.getMessage());

			mHelper.dispose();
			IAPResult result = null;
			if(response == WvHelperResponse.PAYMENT_CANCEL) {
				result = new IAPResult(IAPResult.IAPResponse.PURCHASE_CANCELD);
			}else {
				String resMsg = IAPResult.IAPResponse.MARKET_ERROR.getMessage();
				int resultIndex = errorMsg.indexOf("=");

				if(resultIndex > 0) {
					String msgUtf = errorMsg.substring(resultIndex+1, errorMsg.length());
					try {
						resMsg = URLDecoder.decode(msgUtf, "utf-8");
					}catch(Exception e) {		
					}	
				} 	

				result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), resMsg);

			}
			IAP.onPurchase(result, null);

			onBackPressed();
		}

		@Override
		public void onPaymentComplete(WvHelperResponse response, String tid) {
			IAP.logIAP(TAG, "Payment Complete " + response.getResponse() + "|" + response.getMessage());

			mHelper.dispose();
			IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
			String transaction = String.valueOf(transactionId);

			PurchaseImpl purchase = new PurchaseImpl(transactionId, itemId, transaction, itemInfo, mEncSecretKey);
			saveTransaction(purchase);

			IAP.onPurchase(result, purchase);

			onBackPressed();
		}

		@Override
		public void onInitialize(WvHelperResponse response, String iapkey) {
			IAP.logIAP(TAG, "Payment init " + response.getResponse() + "|" + response.getMessage());

			addContentView(mHelper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		@Override
		public void onPaymentFinish(WvHelperResponse response, String msg) {
			IAP.logIAP(TAG, "Payment Finished " + response.getResponse() + "|" + response.getMessage());
		}
	}

	/**
	 * Returns false, and fails the purchase, when the MD5 helper gives null or an empty string.
	 */
	private boolean getEncryptSecretValue(String appId, String iapKey) {
		boolean rvalue = true;

		mEncSecretKey = Utility.generateMD5Encoding(appId + "|" + iapKey);
		if (mEncSecretKey == null || mEncSecretKey.length() == 0) {
			IAP.logIAP(TAG, "Auth code is empty. Close this Activity.");
			rvalue = false;
		} else {
			IAP.logIAP(TAG, "mEncSecretKey generated for AppID : " + appId);
		}
		return rvalue;
	}

	private void saveTransaction(Purchase purchase) {
		// The application context is passed to DataManager rather than the activity.
		Context baseContext = getApplicationContext();
		DataManager.saveTransaction(baseContext, purchase);
	}

	/**
	 * Through IIAP this class answers NO_SUPPORTED_API; payment only runs when it is launched as
	 * an activity with extras.
	 */
	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult initResult = new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API);
		listener.onInitialize(initResult);
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		IAPResult result = new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API);
		listener.onGetRemainTransactions(result, null);
	}

	@Override
	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener) {
		/* NO_SUPPORTED_API purchase CALLBACK */
		IAPResult result = new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API);
		IAP.onPurchase(result, null);
	}

	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {

		/* NO_SUPPORTED_API purchase CALLBACK */
		IAPResult result = new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API);
		IAP.onPurchase(result, null);
	}

	/**
	 * The result is reported both through IAP.onPurchase and through the given listener.
	 */
	@Override
	public void consumeItems(Context context, List<net.zalvovan.m.billing.raven.Purchase> purchases, OnConsumeItemsListener listener) {

		/* NO_SUPPORTED_API purchase CALLBACK */
		IAPResult result = new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API);
		IAP.onPurchase(result, null);

		listener.onConsumeItems(result);
	}
}
