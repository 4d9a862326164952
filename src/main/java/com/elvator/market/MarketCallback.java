/*
 * Receives the result code of a market request for a given category id.
 */
package com.elvator.market;

public interface MarketCallback
{
 void onResult(int categoryId, int result);
}
