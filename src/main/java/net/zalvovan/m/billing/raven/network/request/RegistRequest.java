/*
 * Registers a purchase of one market item with the game server and receives the details needed for
 * the rest of the purchase. setParameters records the item id and builds a body with the user's
 * token, account, billing account, phone number and item id. send posts it on a NetworkThread, and
 * on a success reply parseResult reads the transaction id, application id, notify URL, application
 * name and rate from the nested result object. requestFinished passes all of these with resCode.
 * An unparsed reply passes -999 with whatever fields had been filled so far.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.IAPConsts;
import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnRegistCallback;
import net.zalvovan.m.billing.raven.network.data.User;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구매 정보를 요청하기위해 게임서버와 요청하는 서버와의 통신을 위한 Request
 */
public class RegistRequest extends GameServerRequest {
    private OnRegistCallback callback;
    private long transactionId;
    private String itemId;
    private String applicationId;
    private String notifyUrl;
    private String applicationName;
    /**
     * These reply fields keep their defaults, 0 or null, until a success reply fills them, and
     * they persist on the object between replies.
     */
    private int rate;

    /**
     * 생성자
     */
    public RegistRequest(String url, OnRegistCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void setParameters(User user, String itemId) {
        this.itemId = itemId;
        this.content = makePurchaseContent(user, itemId);
    }

    protected boolean parseResult(String jsonData) {
        boolean result = false;
        if (jsonData != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                if (jsonObj.has(IAPConsts.PARAM_SUCCESS)) {
                    boolean success = jsonObj.getBoolean(IAPConsts.PARAM_SUCCESS);
                    if (success) {
                        // resCode is set to 0 before the fields are checked, but a success reply
                        // missing a field still goes down the -999 path.
                        resCode = 0;
                    }

                    // The five keys are read in order, and the first missing one returns false
                    // with the earlier ones already stored. For example, a result holding only
                    // nonce and applicationId sends -999 with those two values and a null
                    // notifyUrl.
                    if (success) {
                        if (!jsonObj.has(IAPConsts.PARAM_RESULT)) {
                            return false;
                        }

                        JSONObject obj = jsonObj.getJSONObject(IAPConsts.PARAM_RESULT);
                        if (!obj.has(IAPConsts.PARAM_NONCE)) {
                            return false;
                        }
                        // The server assigns the transaction id, returned under nonce; later
                        // requests send it back under the same key.
                        transactionId = obj.getLong(IAPConsts.PARAM_NONCE);

                        if (!obj.has(IAPConsts.PARAM_APPLICATION_ID)) {
                            return false;
                        }
                        applicationId = obj.getString(IAPConsts.PARAM_APPLICATION_ID);

                        if (!obj.has(IAPConsts.PARAM_NOTIFY_URL)) {
                            return false;
                        }
                        notifyUrl = obj.getString(IAPConsts.PARAM_NOTIFY_URL);

                        if (!obj.has(IAPConsts.PARAM_APPLICATION_NAME)) {
                            return false;
                        }
                        applicationName = obj.getString(IAPConsts.PARAM_APPLICATION_NAME);

                        if (!obj.has(IAPConsts.PARAM_RATE)) {
                            return false;
                        }
                        rate = obj.getInt(IAPConsts.PARAM_RATE);


                    } else {
                        // A failure reply without an errorCode counts as unparsed and is reported
                        // as -999.
                        if (!jsonObj.has(IAPConsts.PARAM_ERROR_CODE)) {
                            return false;
                        }
                        String error = jsonObj.getString(IAPConsts.PARAM_ERROR_CODE);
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
     * Unlike the other requests, this body carries billingAccount and marketItemId but no nonce,
     * because the transaction id comes from the reply.
     */
    protected String makePurchaseContent(User user, String itemId) {
        JSONObject obj = new JSONObject();
        try {
            JSONObject tempObj = new JSONObject();
            tempObj.put(IAPConsts.PARAM_TOKEN, user.token);
            tempObj.put(IAPConsts.PARAM_ACCOUNTSEQ, user.accountSeq);
            tempObj.put(IAPConsts.PARAM_BILLING_ACCOUNT, user.billingAccount);
            tempObj.put(IAPConsts.PARAM_USER_PHONE_NUMBER, user.userPhoneNumber);
            tempObj.put(IAPConsts.PARAM_MARKET_ITEMID, itemId);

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
                    // The unparsed path still passes the item id and any fields parsed before the
                    // failure, so the caller sees partial data next to -999.
                    RegistRequest.this.callback.onRegist(-999,
                            transactionId,
                            itemId,
                            applicationId,
                            applicationName,
                            notifyUrl,
                            rate);
                }
            }
        };
        NetworkEnvironment environment = new NetworkEnvironment(url, "POST");
        NetworkThread thread = new NetworkThread(environment, executor, callback);
        IAP.logIAP("RegistRequest", "send request");

        thread.start(this.content);

        return true;
    }

    @Override
    protected void requestFinished() {
        this.callback.onRegist(resCode, transactionId, itemId, applicationId, applicationName, notifyUrl, rate);
    }

}
