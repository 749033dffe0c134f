/*
 * Reports one or more transactions as consumed to the game server and passes back only a result
 * code through OnConsumeCallback. setParameters must run first, because it turns the transaction
 * id array into the JSON body that send posts. send runs a NetworkThread on the executor and
 * passes the reply body to parseResult. A reply with a success key calls requestFinished with
 * resCode; any other reply gives -999. The reply's errorCode is never read.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.IAPConsts;
import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnConsumeCallback;
import net.zalvovan.m.billing.raven.network.data.User;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRequest extends GameServerRequest {
    private OnConsumeCallback callback;

    public ConsumeRequest(String url, OnConsumeCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    /**
     * transactionIds must be non-null: a null array throws NullPointerException when the loop
     * reads its length, outside the JSONException catch. An empty array sends an empty list.
     */
    public void setParameters(User user, long[] transactionIds) {

        this.content = makePurchaseContent(user, transactionIds);
    }

    /**
     * Returns true whenever the body has a success key, whatever its value.
     */
    protected boolean parseResult(String jsonData) {
        boolean result = false;
        if (jsonData != null) {
            try {

                JSONObject jsonObj = new JSONObject(jsonData);

                if (jsonObj.has(IAPConsts.PARAM_SUCCESS)) {
                    boolean success = jsonObj.getBoolean(IAPConsts.PARAM_SUCCESS);

                    // A false success leaves resCode as it was, -1 on a fresh request, and that is
                    // what the callback receives.
                    if (success) {
                        resCode = 0;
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
     * JSON Example : {"purchasesReq":{"token":"...","accountSeq":"...","userPhoneNumber":"...","transactionIds":[{"transactionId":...}]}}
     *
     * @param user           - 유저 정보
     * @param transactionIds - 서버와 거래을 유일하게 식별하기 위한 ID 목록
     * @return JSON Formatted PurchaseContent
     */
    protected String makePurchaseContent(User user, long[] transactionIds) {
        JSONObject obj = new JSONObject();
        try {

            // request 생성
            JSONObject tempObj = new JSONObject();
              
            // 정보 - 토큰
            tempObj.put(IAPConsts.PARAM_TOKEN, user.token);
            // 정보 - 계정 고유 번호
            tempObj.put(IAPConsts.PARAM_ACCOUNTSEQ, user.accountSeq);
            // 정보 - 사용자 전화번호
            tempObj.put(IAPConsts.PARAM_USER_PHONE_NUMBER, user.userPhoneNumber);

            JSONArray array = new JSONArray();
            // 정보 - 재화지급을 유일하게 식별하기 위한 ID
            for (int i = 0; i < transactionIds.length; ++i) {
                JSONObject tid = new JSONObject();

                tid.put(IAPConsts.PARAM_TRANSACTIONID, transactionIds[i]);
                array.put(tid);
            }
            tempObj.put(IAPConsts.PARAM_TRAMSACTIONIDS, array);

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
                    // The fixed code -999 means the reply body was null, malformed or had no
                    // success key.
                    ConsumeRequest.this.callback.onConsume(-999);

                }
            }
        };
        NetworkEnvironment environment = new NetworkEnvironment(url, "POST");
        NetworkThread thread = new NetworkThread(environment, executor, callback);
        IAP.logIAP("ConsumeRequest", "send request");

        thread.start(this.content);

        return true;
    }

    @Override
    protected void requestFinished() {
        this.callback.onConsume(resCode);
    }

}
