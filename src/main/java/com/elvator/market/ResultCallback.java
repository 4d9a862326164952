/*
 * Receives an asynchronous result string, possibly null, with a type code.
 */
package com.elvator.market;

/**
 * 结果回调函数
 *
 */
interface ResultCallback {
	void onResult(String result, int callbackType);
}
