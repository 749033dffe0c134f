/*
 * Receives a multi-confirm result code with per-purchase Results, which can be null.
 */
package net.zalvovan.m.billing.raven.network.callback;

import java.util.List;

import net.zalvovan.m.billing.raven.network.data.Result;

public interface OnMultiConfirmCallback {
    void onConfirm(int resCode, List<Result> results);
}
