/*
 * Runs an in-app purchase inside an Activity that shows payment pages through a web-view helper
 * and reports every outcome through IAP.onPurchase rather than the listeners passed in. The public
 * purchase taking item JSON checks its input and starts a new instance of this activity, passing
 * the application id, transaction id and item JSON as extras. That instance's onCreate builds the
 * helper, checks the extras again and calls the private purchase. The private purchase parses the
 * JSON, picks URLs and orientation, derives an auth code and loads the select page with GET data.
 * HelperListener callbacks then dispose the helper, report the result, store a completed purchase
 * through DataManager and close the activity; pending transactions are read and consumed directly
 * through DataManager.
 */
package net.zalvovan.m.billing.raven.impl.tw;

import static net.zalvovan.m.billing.raven.refer.IAP.logIAP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;

import org.json.JSONException;

/**
 * Activity-based IAP implementation that runs the Cayenne payment pages in a web view.
 */
public class CayenneIAP extends Activity implements IIAP {
    private static final String TAG = "CayenneIAP";
    
    /**
     * Pairs a short name with each payment endpoint, so setOptionalConfiguration can take its
     * default URLs by name.
     */
    public enum CayennePayUri {
        PAY_AUTH("Auth", "http://ctcapi.wasabii.com.tw/PaymentMac.aspx"),
        PAY_VERIFY("Verify", "http://ctcapi.wasabii.com.tw/TransactionSend.aspx"),
        PAY_SELECT("Select", "https://ctc.wasabii.com.tw/PhonePay/Mobile01.aspx"),
        PAY_SUCCESS("Success", "https://ctc.wasabii.com.tw/PhonePay/Mobile04OK.aspx"),
        PAY_ERROR("Error", "https://ctc.wasabii.com.tw/PhonePay/Mobile04Error.aspx"),
        PAY_NOTI("Noti", "http://billing.publisher.example/p/Billing/v1/Service/Notify/cayenne/");
        
        private String name;
        private String uri;
        
        private CayennePayUri(String name, String uri) {
            this.name = name;
            this.uri = uri;
        }
        
        public String getName() {
            return name;
        }
        
        public String getUri() {
            return uri;
        }
        
        /**
         * Linear scan comparing names with equals. For example, getUri("Success") returns the
         * PAY_SUCCESS URI, and a name that matches no constant, including null, yields the literal
         * fallback string.
         */
        public static String getUri(String name) {
            CayennePayUri[] uris = CayennePayUri.values();
            for (int i = 0; i < uris.length; i++) {
                if (uris[i].getName().equals(name)) {
                    return uris[i].getUri();
                }
            }
            
            return "UnKnown Error";
        }
    }
    
    private static final float W_PAD = 0.1f;
    private static final float H_PAD = 0.1f;
    
    private WvHelper mHelper;
    private HelperListener mHelperListener;
    /**
     * Set by getPaymentAuthValue just before the payment page is requested; it is sent as the
     * AuthCode GET value and stored in the completed Purchase.
     */
    private String       mAuthCode;
    
    private String mBaseUrl;
    private String mSuccUrl;
    private String mErrorUrl;
    private String mNotifyUrl;
    
    private int mWidth, mHeight;
    /**
     * Taken from the item JSON in setOptionalConfiguration and read again by onResume to
     * re-request the same orientation.
     */
    private boolean mLandscape;
    /**
     * transactionId, applicationId and itemInfo are filled from the intent extras by
     * checkingIntentData; itemId is set only after purchase passes its amount, product and auth
     * checks.
     */
    private long transactionId;
    private String applicationId;
    private String itemId;
    private String itemInfo;
    
    /**
     * Receives the web-view helper's callbacks. Both the error and the complete callbacks dispose
     * the helper, report exactly one result and close the activity.
     */
    private class HelperListener implements WvHelperListener {
        @Override
        public void onInitialize(WvHelperResponse response, String url) {
            logIAP(TAG, "Payment init " + response.getResponse() + "|" + response.getMessage());
            // Stacks the helper view at full size over the empty layout installed by
            // prepareActivty.
            addContentView(mHelper, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));        
        }

        @Override
        public void onPaymentError(WvHelperResponse response, String url) {
            logIAP(TAG, "Payment Error " + response.getResponse() + "|" + response.getMessage());
            mHelper.dispose();
            IAPResult result = null;
            String resMsg = null;
            // A cancel from the helper maps to PURCHASE_CANCELD; any other error is reported as
            // MARKET_ERROR with a message taken from the error URL.
            if(response == WvHelperResponse.PAYMENT_CANCEL) {
                result = new IAPResult(IAPResponse.PURCHASE_CANCELD);
            } else {
                resMsg = IAPResponse.MARKET_ERROR.getMessage();
                // The error page URL carries the message after the first '='
                int pos = url.indexOf("=");
                // Everything after the first '=' is URL-decoded. For example, a URL ending
                // "?m=Card%20declined" gives "Card declined"; if no '=' is found or decoding
                // throws, the default MARKET_ERROR message is kept.
                if(pos > 0) {
                    String tmp = url.substring(pos + 1, url.length());
                    try {
                        resMsg = URLDecoder.decode(tmp, "utf-8");
                    } catch (Exception e) {
                    }
                }
                result = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), resMsg);
            }

            IAP.onPurchase(result, null);
            onBackPressed();            
        }

        @Override
        public void onPaymentComplete(WvHelperResponse response, String url) {
            logIAP(TAG, "Payment Complete " + response.getResponse() + "|" + response.getMessage());
            mHelper.dispose();
            IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
            // The transaction id is stored both as a long and as its decimal string. The purchase
            // is saved before it is reported, so getRemainTransactions returns it until
            // consumeItems removes it.
            String strTid = String.valueOf(transactionId);
            Purchase purchase = new PurchaseImpl(transactionId, itemId, strTid, itemInfo, mAuthCode);
            saveTransaction(purchase);
            IAP.onPurchase(result, purchase);
            onBackPressed();      
        }

        @Override
        public void onPaymentFinish(WvHelperResponse response, String url) {
            logIAP(TAG, "Payment Finished " + response.getResponse() + "|" + response.getMessage());
        }      
    }    
    
    /**
     * @param intent
     * @return boolean
     * @brief Get extra data from intent with validate
     */
    private boolean checkingIntentData(final Bundle intent) {
        // Checks run in order and only the first failure is logged. Because getLong returns 0 for
        // a missing key, an absent transactionId fails the same way as an explicit 0.
        boolean successParseBundle = false;
        applicationId = intent.getString("appid");
        transactionId = intent.getLong("transactionId");
        itemInfo = intent.getString("itemInfo");
        
        if (applicationId == null || applicationId.length() == 0) {
            logIAP(TAG, "Application Id is empty. Close this Activity.");
        } else if (0L == transactionId) {
            logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
        } else if (itemInfo == null || itemInfo.length() == 0) {
            logIAP(TAG, "itemInfo is empty. Close this Activity.");
        } else {
            successParseBundle = true;
        }
        
        return successParseBundle;
    }

    /**
     * @param savedInstanceState
     * 
     * @brief Called when the activity is first created. Validates the intent extras and starts the purchase.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // prepareActivty must run before purchase because purchase and setOptionalConfiguration
        // use mHelper. A null extras bundle and failed validation both report PARAMETER_INVALIDATE
        // and close the activity without loading any page.
        logIAP(TAG, "Cayenne onCreate");
        super.onCreate(savedInstanceState);
        
        prepareActivty();
        
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
            IAP.onPurchase(result, null);                    
            
            onBackPressed();
        } else if (this.checkingIntentData(extras)) {
            purchase(transactionId, itemInfo);   
        } else {
            IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
            IAP.onPurchase(result, null);                    
            
            onBackPressed();
        }
    }

    /**
     * 
     * @brief set activity about view and webview
     */
    private void prepareActivty() {
        // The helper is created and given its listener here, but its view is only added once
        // onInitialize fires.
        mHelper = new WvHelper(this);
        mHelperListener = new HelperListener();
        mHelper.init(this, mHelperListener);
        
        LinearLayout lnLayout = new LinearLayout(this);
        lnLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        setContentView(lnLayout);    
    }
    
    private void setPortraitView() {
        OrientationEventListener orientListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
            }
        };
        orientListener.enable();
    }
    
    /**
     * @param baseUrl
     * @param succUrl
     * @param errorUrl
     * @param notifyUrl
     * @param landscape
     *     
     * @brief set optional information - base url, success url, error url, notify url, landscape
     */
    private void setOptionalConfiguration(String baseUrl, String succUrl, String errorUrl, String notifyUrl, boolean landscape) {
        // Defaults come from the enum, and each one is replaced below only by a non-null,
        // non-empty argument from the item JSON.
        mBaseUrl = CayennePayUri.getUri(CayennePayUri.PAY_SELECT.getName());
        mSuccUrl = CayennePayUri.getUri(CayennePayUri.PAY_SUCCESS.getName());
        mErrorUrl = CayennePayUri.getUri(CayennePayUri.PAY_ERROR.getName());
        mNotifyUrl = CayennePayUri.getUri(CayennePayUri.PAY_NOTI.getName());
        
        logIAP(TAG, "mLandscape = " + mLandscape);
        mLandscape = landscape;
        // Uses sensor-based orientation so the device may flip within the chosen landscape or
        // portrait mode.
        if (mLandscape == true) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        
        if(baseUrl != null && baseUrl.length() > 0) {
            mBaseUrl = baseUrl;
        }
        
        if(succUrl != null && succUrl.length() > 0) {
            mSuccUrl = succUrl;
        }
        
        if(errorUrl != null && errorUrl.length() > 0) {
            mErrorUrl = errorUrl;
        }
        
        if(notifyUrl != null && notifyUrl.length() > 0) {
            mNotifyUrl = notifyUrl;
        }
        
        // Gives the helper the error and success URLs before purchase loads the base URL.
        mHelper.setUrl(mErrorUrl,  mSuccUrl);        
    }    
    
    /**
     * @param transactionId
     * @param itemInfo
     * @brief Purchase item about transactionId and itemInfo 
     */
    private void purchase(long transactionId, String itemInfo) {
        setPortraitView();
        ItemInfomation itemInfomation = new ItemInfomation();
        ItemInfomation.Cayenne cayenneItemInfo;  
        try {
            // Cayenne is an inner class of ItemInfomation, so it needs an outer instance.
            // Malformed item JSON is reported as PARAMETER_INVALIDATE.
            cayenneItemInfo =  itemInfomation. new Cayenne(itemInfo);
        } catch (JSONException e) {
            IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
            IAP.onPurchase(result, null);
            onBackPressed();
            return;
        }
        String baseUrl = cayenneItemInfo.getBaseUrl();
        String succUrl = cayenneItemInfo.getSuccUrl();
        String errorUrl = cayenneItemInfo.getErrorUrl();
        String notiUrl = cayenneItemInfo.getNotifyUrl();        
        boolean landscape = cayenneItemInfo.isLandscape();     
        
        setOptionalConfiguration(baseUrl, succUrl, errorUrl, notiUrl, landscape);
        
        // The price of the item is encrypted.
        String strCashPoint = encryptText2(cayenneItemInfo.getAmount());
        // The market product id comes from the app manifest meta-data; a missing or empty value
        // ends the purchase with EXCEPTION_OCCURE.
        String strMPID = Utility.getMetaData(this, "net.zalvovan.m.billing.raven.tw.cayenne.product");
        // Short-circuit order matters here: getPaymentAuthValue runs only after the product and
        // amount checks pass, and it sets the mAuthCode used in the GET data below. An amount not
        // listed in encryptText2 gives an empty string and fails here.
        if (strMPID != null && strMPID.length() > 0 && strCashPoint.length() > 0 && getPaymentAuthValue(applicationId, strMPID, transactionId)) {
            logIAP(TAG, "GO CashPoint : " + strCashPoint);
            this.itemId = cayenneItemInfo.getProductId();
            // The select page receives the access token from the item JSON as StrMac, along with
            // the auth code and the amount token.
            HashMap<String, String> getData = new HashMap<String, String>();
            getData.put("StrMac", cayenneItemInfo.getAccessToken());
            getData.put("AuthCode", mAuthCode);
            getData.put("CashPoint", strCashPoint);
            mHelper.purchaseWithGetData(mBaseUrl, getData);
        } else {
            IAPResult result = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
            IAP.onPurchase(result, null);
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Re-applies the orientation chosen from the item JSON on each resume; before
        // setOptionalConfiguration runs, mLandscape is false, so portrait is requested.
        if(mLandscape == true) {
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        
        super.onResume();
    }
    
    @Override
    protected void finalize() throws Throwable {
        logIAP(TAG, "CayenneIAP finalize");
        super.finalize();
    }
       
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        
        // Returning true keeps the default back handling from running again after this cancel
        // report.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key cancels the purchase and closes the activity
            logIAP(TAG, "Back Key Event");
            IAPResult result = new IAPResult(IAPResponse.PURCHASE_CANCELD);
            IAP.onPurchase(result, null);
            onBackPressed();

            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }
    
    /**
     * Exact string match against five fixed amounts ("50", "200", "500", "1000", "3000"), each
     * mapped to a fixed token; any other value, such as "50.0", yields an empty string.
     */
    public String encryptText2(String strCashPoint){
        String amount = "";
        
        if(strCashPoint.equals("50"))
            amount = "A17A92F61B6C1981";
        else if(strCashPoint.equals("200"))
            amount = "6F309C2F761FD997";
        else if(strCashPoint.equals("500"))
            amount = "059250C0DDB2909C";
        else if(strCashPoint.equals("1000"))
            amount = "569BA3E914D9D83D";
        else if(strCashPoint.equals("3000"))
            amount = "DB4B3FF1ECBEC7CF";
        return amount;
    }
    
    /**
     * @param applicationId
     * @param marketProduct
     * @param transactionId
     * @return true if an auth code was created for applicationId, marketProduct and transactionId.
     * @brief Create Auth code
     */
    private boolean getPaymentAuthValue(String applicationId,  String marketProduct, long transactionId) {
        // The auth input is the application id, then the product id, then the decimal transaction
        // id, with no separators. For example, "app", "p1" and 42 give "appp142", which is then
        // MD5-encoded by Utility.
        StringBuilder builder = new StringBuilder();
        builder.append(applicationId);
        builder.append(marketProduct);
        builder.append(Long.toString(transactionId));
        
        mAuthCode = Utility.generateMD5Encoding(builder.toString());
        // A null or empty MD5 result makes purchase report EXCEPTION_OCCURE.
        if (mAuthCode == null || mAuthCode.length() == 0) {
            logIAP(TAG, "Auth code is empty. Close this Activity.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param purchase
     * @retrun void
     * @brief Save Purchase's Transaction data
     */
    private void saveTransaction(Purchase purchase) {
        // Uses the application context, so the saved data is not tied to this activity's lifetime.
        Context context = getApplicationContext();
        DataManager.saveTransaction(context, purchase);
    }
    
    @Override
    public void initialize(Context context, String applicationId, OnInitializeListener listener) {
        IAPResult result;
        if (applicationId == null) {
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        } else if(applicationId.length() == 0) {
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        } else {
            this.applicationId = applicationId;
            result = new IAPResult(IAPResponse.RESPONSE_OK);
        }

        listener.onInitialize(result);
    }

    @Override
    public void getRemainTransactions(Context context, 
            OnGetRemainTransactionsListener listener) {
        // Always reports RESPONSE_OK, with whatever list DataManager loads.
        IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
        List<Purchase> list = DataManager.loadTransactions(context);
        listener.onGetRemainTransactions(result, list);
    }

    @Override
    public void purchase(Activity activity, long transactionId, String itemId,
            OnPurchaseListener listener) {
        IAPResult result;
        // Purchasing by item id alone is answered with NO_SUPPORTED_API through IAP.onPurchase;
        // the listener argument is not called.
        result = new IAPResult(IAPResponse.NO_SUPPORTED_API);
        IAP.onPurchase(result, null);
    }

    /**
     * @param activity
     * @param itemInfo
     * @param transactionId
     * @param listener
     * @brief item Purchase with activity, transactionId and item Information
     */
    @Override
    public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
        // A zero transaction id or empty item JSON is reported right away. Otherwise the result
        // arrives later from the started activity through IAP.onPurchase.
        IAPResult result = null;
        if (0L == transactionId) {
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        } else if (itemInfo == null || itemInfo.length() == 0) {
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        } 
        
        if (result != null) {
            IAP.onPurchase(result, null);
        } else {
            Intent intent = new Intent(activity, CayenneIAP.class);
            intent.putExtra("appid", applicationId); 
            intent.putExtra("transactionId", transactionId); 
            intent.putExtra("itemInfo", itemInfo); 
            activity.startActivity(intent);            
        }
    }    
    
    @Override
    public void consumeItems(Context context, List<Purchase> purchases,
            OnConsumeItemsListener listener) {
        // Consumption only removes the stored transactions locally and then reports RESPONSE_OK.
        DataManager.removeTransactions(context, purchases);
        IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
        listener.onConsumeItems(result);
    }
}
