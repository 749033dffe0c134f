package net.zalvovan.m.billing.raven.helper;

/**
 * Hears how a payment in a {@link WvHelper} goes. url is the page the event came from.
 */
public interface WvHelperListener {

	enum WvHelperResponse {
		PAYMENT_INIT(0, "Payment page opened"),
		PAYMENT_COMPLETE(1, "Payment complete"),
		PAYMENT_ERROR(2, "Payment error"),
		PAYMENT_CANCEL(3, "Payment canceled"),
		PAYMENT_FINISH(4, "Page loaded");

		private final int response;
		private final String message;

		private WvHelperResponse(int response, String message) {
			this.response = response;
			this.message = message;
		}

		public int getResponse() {
			return response;
		}

		public String getMessage() {
			return message;
		}
	}

	/** The payment page starts loading: the helper is to be shown. */
	void onInitialize(WvHelperResponse response, String url);

	/** The error page was reached, or the user canceled (PAYMENT_CANCEL). */
	void onPaymentError(WvHelperResponse response, String url);

	/** The success page was reached. */
	void onPaymentComplete(WvHelperResponse response, String url);

	/** A page finished loading. */
	void onPaymentFinish(WvHelperResponse response, String url);
}
