package net.zalvovan.m.billing.raven.network.data;

/**
 * The billing server's answer about one transaction: 0 when it is confirmed, else an error code.
 */
public class Result {
    public long transactionId;
    public int result;

    public Result(long transactionId, int result) {
        this.transactionId = transactionId;
        this.result = result;
    }
}
