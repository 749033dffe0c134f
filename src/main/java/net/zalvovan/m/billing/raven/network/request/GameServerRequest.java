/*
 * Base for the billing requests: it holds the shared url, JSON body and resCode, which starts at
 * -1.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class GameServerRequest {

    protected int resCode = -1;
    protected String content;
    protected String url;

    protected abstract void requestFinished();

    public abstract boolean send(ThreadPoolExecutor executor);
}
