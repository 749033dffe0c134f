package net.zalvovan.m.billing.raven.network.data;

/**
 * The account a billing server request is made for.
 */
public class User {
    public String token;
    public String accountSeq;
    public String userPhoneNumber;
    public String billingAccount;
}
