/*
 * Asks the game server to verify one purchase by sending its signed purchase data and signature,
 * and reports through OnConfirmCallback. setParameters creates a Result for the transaction and
 * builds the body; send posts it on a NetworkThread and passes the reply body to parseResult. A
 * reply that parses calls requestFinished with resCode and that Result. A reply that does not
 * parse gives the callback -999 and a null Result. On a failure reply the server's error code goes
 * into the Result, not into resCode.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.IAPConsts;
import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnConfirmCallback;
import net.zalvovan.m.billing.raven.network.data.Result;
import net.zalvovan.m.billing.raven.network.data.User;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구매정보를 확인하기위해 게임서버와 요청하는 서버와의 통신을 위한 Request
 */
public class ConfirmRequest extends GameServerRequest {
    private OnConfirmCallback callback;
    /**
     * Holds the transaction id, plus the server error code once a failure reply has been parsed.
     */
    private Result result;

    /**
     * 생성자
     */
    public ConfirmRequest(String url, OnConfirmCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void setParameters(User user, String applicationId, long transactionId, String purchaseData, String signature) {
        // A new Result is made on each call; its result field stays 0 unless a failure reply
        // overwrites it.
        result = new Result(transactionId, 0);
        this.content = makePurchaseContent(user, applicationId, transactionId, purchaseData, signature);
    }

    protected boolean parseResult(String jsonData) {
        boolean result = false;
        if (jsonData != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                if (jsonObj.has(IAPConsts.PARAM_SUCCESS)) {
                    boolean success = jsonObj.getBoolean(IAPConsts.PARAM_SUCCESS);
                    if (success) {
                        // resCode becomes 0 only on success. On a failure reply it keeps its
                        // earlier value, -1 on a fresh request.
                        resCode = 0;
                    }

                    if (success == false) {
                        // A failure reply without an errorCode counts as unparsed, so the callback
                        // gets -999 and null.
                        if (!jsonObj.has(IAPConsts.PARAM_ERROR_CODE)) {
                            return false;
                        }

                        String error = jsonObj.getString(IAPConsts.PARAM_ERROR_CODE);
                        // For example, errorCode "7" sets result.result to 7 and leaves resCode
                        // unchanged.
                        this.result.result = Integer.parseInt(error);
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
     *         "applicationId":"...",
     *         "accountSeq":"...",
     *         "userPhoneNumber":"...",
     *         "nonce":...,
     *         "signedData":"원본 데이터 전문",
     *         "signature":"서명"
     *     }
     * }</pre>
     */
    protected String makePurchaseContent(User user, String applciationId, long transactionId, String purchaseData, String signature) {
        JSONObject obj = new JSONObject();
        try {
            JSONObject tempObj = new JSONObject();
            tempObj.put(IAPConsts.PARAM_TOKEN, user.token);
            tempObj.put(IAPConsts.PARAM_APPLICATION_ID, applciationId);
            tempObj.put(IAPConsts.PARAM_ACCOUNTSEQ, user.accountSeq);
            tempObj.put(IAPConsts.PARAM_USER_PHONE_NUMBER, user.userPhoneNumber);
            // The transaction id goes under nonce, the same key CancelRequest uses.
            tempObj.put(IAPConsts.PARAM_NONCE, transactionId);
            // The raw purchase data and its signature are passed through unchanged for the server
            // to check.
            tempObj.put(IAPConsts.PARAM_SIGNED_DATA, purchaseData);
            tempObj.put(IAPConsts.PARAM_SIGNATURE, signature);
            obj.put(IAPConsts.PURCHASE_CONTENT_KEY, tempObj);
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
                    // With an unparsed reply the callback gets -999 and no Result at all.
                    ConfirmRequest.this.callback.onConfirm(-999, null);
                }
            }
        };
        NetworkEnvironment environment = new NetworkEnvironment(url, "POST");
        NetworkThread thread = new NetworkThread(environment, executor, callback);
        IAP.logIAP("ConfirmRequest", "send request");

        thread.start(this.content);

        return true;
    }

    @Override
    protected void requestFinished() {
        this.callback.onConfirm(resCode, result);
    }

}
