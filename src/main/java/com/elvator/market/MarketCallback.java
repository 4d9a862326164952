package com.elvator.market;

public abstract interface MarketCallback
{
 public abstract void onResult(int paramInt1, int paramInt2);
}
