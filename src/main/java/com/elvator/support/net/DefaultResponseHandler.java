/*
 * ResponseHandler that accepts any response body, is never silent, and returns false from onError.
 */
package com.elvator.support.net;

public class DefaultResponseHandler implements ResponseHandler{
	@Override
	public boolean onError() {
		return false;
	}

	@Override
	public boolean validate(final String responseMessage) {
		return true;
	}

	@Override
	public boolean isSilent() {
		return false;
	}
}
