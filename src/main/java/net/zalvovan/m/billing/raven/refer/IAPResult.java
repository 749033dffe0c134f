package net.zalvovan.m.billing.raven.refer;

import net.zalvovan.m.common.Result;

/**
 * Result of an IAP call. Only RESPONSE_OK counts as success.
 */
public class IAPResult extends Result {

	public enum IAPResponse {
		RESPONSE_OK(0, "Success"),
		PURCHASE_CANCELD(1, "Purchase canceled"),
		MARKET_ERROR(2, "Market error"),
		PARAMETER_INVALIDATE(3, "Invalid parameter"),
		EXCEPTION_OCCURE(4, "Exception occurred"),
		NO_SUPPORTED_API(5, "Not supported API"),
		// Paid at the market but not finished: the purchase is kept and not consumed (UnityPlugins checks 9).
		RESPONSE_CONTINUE(9, "Purchase in progress");

		private final int response;
		private final String message;

		private IAPResponse(int response, String message) {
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

	public IAPResult(IAPResponse response) {
		super(response.getResponse(), response.getMessage());
	}

	public IAPResult(int response, String message) {
		super(response, message);
	}
}
