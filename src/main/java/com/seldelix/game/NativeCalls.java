/*
 * Methods native code calls back through the object given to GameLib.InitCall.
 */
package com.seldelix.game;

public interface NativeCalls {
	public void sendBuy(final int what);

	public void restorePurchase(int type);

	public void showAD(int arg);
}
