/*
 * Sends one JSON text to the endpoint described by NetworkEnvironment and reports the outcome once
 * through NetworkCallback. The constructor builds a JsonConnector from the environment. start
 * stores the content in that connector and runs the request on a new thread, or on the pool when
 * one is given. The callback runs on that worker thread and receives either the status and body,
 * or -1 and null.
 */
package net.zalvovan.m.billing.raven.network;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * POSTs a JSON body to the billing server on its own thread (or the given pool) and hands the
 * status and body to the callback.
 */
public class NetworkThread {
    private final JsonConnector connector;
    private final ThreadPoolExecutor threadPool;
    private final NetworkCallback callback;

    public NetworkThread(NetworkEnvironment env, ThreadPoolExecutor threadPool, NetworkCallback callback) {
        this.connector = new JsonConnector(env);
        this.threadPool = threadPool;
        this.callback = callback;
    }

    public void start(String content) {
        // The body is read from this shared field only when the request is built, so start must
        // not be called again on the same instance before that.
        connector.content = content;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                int status;
                String body;
                try {
                    // params is null, so no form fields are sent and content becomes the body. If
                    // env.method is GET, the GET path is taken and content is not sent at all.
                    HttpResponse response = connector.execute(null);
                    status = response.getStatusLine().getStatusCode();
                    // Any status is passed on as it is, so a 500 with a body reaches the callback
                    // just like a 200; only an exception gives -1.
                    body = EntityUtils.toString(response.getEntity(), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onReceive(-1, null);
                    // Returning here keeps the callback to a single call per start.
                    return;
                }
                callback.onReceive(status, body);
            }
        };
        if (threadPool == null) {
            new Thread(run).start();
        } else {
            threadPool.execute(run);
        }
    }

    private static class JsonConnector extends HttpConnector {
        String content;

        JsonConnector(NetworkEnvironment env) {
            // Method, encoding and both timeouts come from the environment instead of the
            // HttpConnector defaults.
            super(env.url, env.method, env.encoding);
            setConnectionTimeout(env.connectionTimeout);
            setSoTimeout(env.soTimeout);
            addHeader("Accept", IAPConsts.HEADER_ACCEPT);
        }

        @Override
        protected HttpUriRequest makeHttpPostRequest(Map<String, String> params) throws UnsupportedEncodingException {
            // super builds the empty form entity and adds the stored headers, including Accept.
            // The form entity is then replaced by the JSON body.
            HttpPost post = (HttpPost) super.makeHttpPostRequest(params);
            StringEntity entity = new StringEntity(content, encoding);
            entity.setContentType(IAPConsts.HEADER_CONTENT_TYPE);
            post.setEntity(entity);
            return post;
        }
    }
}
