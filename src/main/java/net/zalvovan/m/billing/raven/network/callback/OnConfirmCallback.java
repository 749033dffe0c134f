package net.zalvovan.m.billing.raven.network.callback;

import net.zalvovan.m.billing.raven.network.data.Result;

/**
 * 결제 확인 결과를 전달 받기 위한 CallBack Interface
 */
public interface OnConfirmCallback {

    /**
     * On -999 the result is null, so check resCode before reading it.
     */
    void onConfirm(int resCode, Result result);
}
