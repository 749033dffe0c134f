/*
 * Cancels one transaction on the game server and reports the outcome through OnCancelCallback.
 * setParameters must run before send, because it stores the transaction id and builds the JSON
 * body that send posts. send starts a NetworkThread on the given executor, and the reply body goes
 * through parseResult. A reply that parses reaches the callback through requestFinished with
 * resCode; one that does not reaches it with -999 and the same transaction id.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.IAPConsts;
import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnCancelCallback;
import net.zalvovan.m.billing.raven.network.data.Result;
import net.zalvovan.m.billing.raven.network.data.User;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelRequest extends GameServerRequest {
    private OnCancelCallback callback;
    private Result result;
    /**
     * Kept so both callback paths can return the id that was sent.
     */
    private long transactionId;

    public CancelRequest(String url, OnCancelCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void setParameters(User user, long transactionId) {
        this.transactionId = transactionId;
        this.content = makePurchaseContent(user, transactionId);
    }

    /**
     * Returns true only when the body has a success key and, if success is false, also an
     * errorCode. For example, {"success":false,"errorCode":"12"} sets resCode to 12 and returns
     * true.
     */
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
                        // gets -999.
                        if (!jsonObj.has(IAPConsts.PARAM_ERROR_CODE)) {
                            return false;
                        }

                        String error = jsonObj.getString(IAPConsts.PARAM_ERROR_CODE);
                        // A non-numeric errorCode throws NumberFormatException, which the
                        // JSONException catch does not cover.
                        resCode = Integer.parseInt(error);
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
     *     "purchaseReq":{
     *         "token":"...",
     *         "accountSeq":"...",
     *         "userPhoneNumber":"...",
     *         "nonce":...
     *     }
     * }</pre>
     */
    protected String makePurchaseContent(User user, long transactionId) {
        JSONObject obj = new JSONObject();
        try {
            JSONObject tempObj = new JSONObject();
            tempObj.put(IAPConsts.PARAM_TOKEN, user.token);
            tempObj.put(IAPConsts.PARAM_ACCOUNTSEQ, user.accountSeq);
            tempObj.put(IAPConsts.PARAM_USER_PHONE_NUMBER, user.userPhoneNumber);
            // The transaction id is sent under the nonce key.
            tempObj.put(IAPConsts.PARAM_NONCE, transactionId);
            obj.put(IAPConsts.PURCHASE_CONTENT_KEY, tempObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    @Override
    public boolean send(ThreadPoolExecutor executor) {
        // With no callback nothing is sent, and false tells the caller so.
        if (this.callback == null) {
            return false;
        }

        NetworkCallback callback = new NetworkCallback() {

            @Override
            public void onReceive(int statusCode, String receiver) {
                // statusCode is not consulted; only the body decides between the two callback
                // paths.
                if (parseResult(receiver)) {
                    requestFinished();
                } else {
                    CancelRequest.this.callback.onCancel(-999, transactionId);
                }
            }
        };
        NetworkEnvironment environment = new NetworkEnvironment(url, "POST");
        NetworkThread thread = new NetworkThread(environment, executor, callback);
        IAP.logIAP("CancelRequest", "send request");

        thread.start(this.content);

        // True means only that the request was started; the outcome comes through the callback.
        return true;
    }

    @Override
    protected void requestFinished() {
        this.callback.onCancel(resCode, transactionId);
    }

}
