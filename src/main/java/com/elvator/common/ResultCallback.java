/*
 * Receives an int state when a request finishes; ServiceHandler passes 10 when the service
 * rejected the request.
 */
package com.elvator.common;

public interface ResultCallback{
	void onResult(int state);
}
