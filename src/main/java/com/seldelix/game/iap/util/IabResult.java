package com.seldelix.game.iap.util;

/**
 * The outcome of an in-app billing operation: the billing service's response code (0 is success)
 * and a message that describes it.
 */
public class IabResult {
	final int mResponse;
	final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Any code but 0 counts as failure, a user cancel (1) included.
	 */
	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// For example "IabResult: Purchase (response: 1)".
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
