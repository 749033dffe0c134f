/*
 * Confirms several purchases in one request and reports one Result per purchase through
 * OnMultiConfirmCallback. setParameters copies the purchase list, resets the results and builds a
 * body listing each purchase's transaction id, data and signature in list order. send posts it on
 * a NetworkThread and passes the reply body to parseResult. On success parseResult pairs the i-th
 * entry of the reply array with the i-th copied purchase to find its transaction id, so the reply
 * must keep the request's order. requestFinished hands over the list only when resCode is 0; a
 * failure code gets null.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.network.IAPConsts;
import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnMultiConfirmCallback;
import net.zalvovan.m.billing.raven.network.data.Result;
import net.zalvovan.m.billing.raven.network.data.User;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiConfirmRequest extends GameServerRequest {
    private OnMultiConfirmCallback callback;
    /**
     * A private copy, so later changes to the caller's list cannot shift the index pairing in
     * parseResult.
     */
    private List<Purchase> purchases;
    /**
     * Filled only by parseResult; cleared by each setParameters call.
     */
    private List<Result> results;

    public MultiConfirmRequest(String url, OnMultiConfirmCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void setParameters(User user, String applicationId, List<Purchase> purchases) {
        this.purchases = new ArrayList<Purchase>();
        this.purchases.addAll(purchases);
        this.results = new ArrayList<Result>();
        // Gets the caller's list, which has the same contents as the copy at this moment.
        this.content = makePurchaseContent(user, applicationId, purchases);
    }

    protected boolean parseResult(String jsonData) {
        boolean result = false;
        if (jsonData != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                if (jsonObj.has(IAPConsts.PARAM_SUCCESS)) {
                    boolean success = jsonObj.getBoolean(IAPConsts.PARAM_SUCCESS);
                    if (success) {
                        resCode = 0;
                    }

                    if (success == false) {
                        // A failure reply without an errorCode counts as unparsed, so the callback
                        // gets -999 and null.
                        if (!jsonObj.has(IAPConsts.PARAM_ERROR_CODE)) {
                            return false;
                        }

                        String error = jsonObj.getString(IAPConsts.PARAM_ERROR_CODE);
                        // The server error code becomes resCode, and requestFinished then passes
                        // null results.
                        resCode = Integer.parseInt(error);
                    } else {

                        if (!jsonObj.has(IAPConsts.PARAM_BILL_VERIFY_RESULT)) {
                            return false;
                        }

                        JSONArray array = jsonObj.getJSONArray(IAPConsts.PARAM_RESULT);

                        // Entries without a result key are skipped, so results can be shorter than
                        // purchases while index i still pairs with purchases.get(i). For example,
                        // [{"result":0},{},{"result":2}] for ids 10, 11, 12 gives Results (10,0)
                        // and (12,2). A reply array longer than the purchase list throws
                        // IndexOutOfBoundsException.
                        for (int i = 0; i < array.length(); ++i) {
                            // An array element that is not a JSON object throws
                            // ClassCastException, which the JSONException catch does not cover.
                            JSONObject obj = (JSONObject) array.get(i);
                            if (obj.has(IAPConsts.PARAM_RESULT)) {
                                int res = obj.getInt(IAPConsts.PARAM_RESULT);
                                long tid = purchases.get(i).getTransactionId();
                                Result iapResult = new Result(tid, res);
                                results.add(iapResult);
                            }
                        }
                    }

                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * <pre>
     * JSON 예)
     * request : {
     *     "purchasesReq": {
     *         "token": "...",
     *         "accountSeq": "...",
     *         "userPhoneNumber": "...",
     *         "applicationId": "...",
     *         "purchases": [{
     *             "transactionId": ...,
     *             "purchaseData": "원본 데이터 전문",
     *             "signature": "서명"
     *         }]
     *     }
     * }</pre>
     */
    protected String makePurchaseContent(User user, String applicationId, List<Purchase> purchases) {
        JSONObject obj = new JSONObject();
        try {
            JSONObject tempObj = new JSONObject();
            tempObj.put(IAPConsts.PARAM_TOKEN, user.token);
            tempObj.put(IAPConsts.PARAM_ACCOUNTSEQ, user.accountSeq);
            tempObj.put(IAPConsts.PARAM_USER_PHONE_NUMBER, user.userPhoneNumber);
            tempObj.put(IAPConsts.PARAM_APPLICATION_ID, applicationId);

            JSONArray array = new JSONArray();
            // Keeps list order, which the index pairing in parseResult depends on.
            for (int i = 0; i < purchases.size(); ++i) {
                JSONObject data = new JSONObject();
                data.put(IAPConsts.PARAM_TRANSACTIONID, purchases.get(i).getTransactionId());
                data.put(IAPConsts.PARAM_PURCHASE_DATA, purchases.get(i).getPurchaseData());
                data.put(IAPConsts.PARAM_SIGNATURE, purchases.get(i).getSignature());
                array.put(data);
            }

            tempObj.put(IAPConsts.PARAM_PURCHASES, array);
            obj.put(IAPConsts.PURCHASES_CONTENT_KEY, tempObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    @Override
    public boolean send(ThreadPoolExecutor executor) {
        if (this.callback == null) {
            return false;
        }

        NetworkCallback callback = new NetworkCallback() {

            @Override
            public void onReceive(int statusCode, String receiver) {
                if (parseResult(receiver)) {
                    requestFinished();
                } else {
                    // Unparsed replies give -999 with null results, the same shape as a server
                    // failure code.
                    MultiConfirmRequest.this.callback.onConfirm(-999, null);
                }
            }
        };
        NetworkEnvironment environment = new NetworkEnvironment(url, "POST");
        NetworkThread thread = new NetworkThread(environment, executor, callback);
        IAP.logIAP("MultiConfirmRequest", "send request");

        thread.start(this.content);

        return true;
    }

    @Override
    protected void requestFinished() {
        // Only code 0 carries the list; for example, a parsed errorCode 5 gives onConfirm(5,
        // null).
        if(resCode == 0) {
            this.callback.onConfirm(resCode, results);
        } else {
            this.callback.onConfirm(resCode, null);
        }
    }
}
