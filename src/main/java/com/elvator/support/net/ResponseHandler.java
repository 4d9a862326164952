/*
 * Callbacks RequestTask uses: body validation, an error notice, and whether success stays
 * unspoken.
 */
package com.elvator.support.net;

public interface ResponseHandler {
	public boolean onError();
	public boolean validate(final String responseMessage);
	public boolean isSilent();
}
