/*
 * Confirmation listener for the replace entry: a positive answer runs the operate list's action 4,
 * and a decline does nothing.
 */
package com.elvator.market;

import com.elvator.support.dialog.ResultListener;

final class ReplaceConfirmCallback implements ResultListener {
	final ApkOperateList operateList;

	ReplaceConfirmCallback(ApkOperateList operateList) {
		this.operateList = operateList;
	}

	@Override
	public final void onResult(boolean confirmed) {
		if (confirmed) {
			this.operateList.runAction(4);
		}
	}
}
