/*
 * Yes/no confirmation dialog built on GestureDialog, with spoken labels that depend on
 * GestureSettings. showConfirm creates it, attaches the listener and shows it. The cancel and OK
 * buttons, swipes and key presses all end in onSwipeBack or onConfirm, which report false or true
 * to the listener and dismiss.
 */
package com.elvator.support.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.GestureSettings;
import com.elvator.support.LayoutIds;
import com.elvator.support.SupportUtils;
import com.elvator.support.ViewIds;

public class ConfirmDialog extends GestureDialog {

	public ConfirmDialog(final Context context, final String title ) {
		super(context);
		this.title = title;
	}
	
	/**
	 * Assigned in the constructor and returned by getTitle, which the title switcher and spoken
	 * description use.
	 */
	private final String title;
	
	public static void showConfirm(final Activity act, final String title,
			final ResultListener callback) {
		ConfirmDialog dialog = new ConfirmDialog(act, title);
		dialog.setResultListener(callback);
		dialog.show();
	}

	/* (non-Javadoc)
	 * @see com.elvator.support.dialog.GestureDialog#getTitle()
	 */
	@Override
	public final String getTitle() {
		return title;
	}
	
	/* (non-Javadoc)
	 * @see com.elvator.support.dialog.GestureDialog#getDescription()
	 */
	@Override
	public final String getDescription() {
		// For example, with gestures disabled and title "删除" this gives "删除,右划确定,左划取消".
		return title+","+this.getOkText()+","+this.getCancelText();
	}


	@Override
	protected String getConfirmText() {
		// Replaces the base "确认" that onConfirm speaks when the user accepts.
		return "确定";
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.layoutPrimary);
		// Must be set before setupTitleSwitcher, because setting the factory makes the switcher
		// call makeView, which reads textSize.
		textSize = 18;
		setupTitleSwitcher();


		// Called after setContentView, since bindHoverListener looks the view up and uses it
		// without a null check.
		this.bindHoverListener(ViewIds.hoverArea);

		final TextView tvBtnNo =  (TextView) findViewById(ViewIds.cancelButton);
		// Either button may be absent from the layout; swipes and keys still work without them.
		if (tvBtnNo != null) {
			tvBtnNo.setText(getCancelText());
			tvBtnNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					onSwipeBack();
				}
			});
		}

		final TextView tvBtnYes =  (TextView) findViewById(ViewIds.okButton);
		if (tvBtnYes != null) {
			tvBtnYes.setText(getOkText());
			tvBtnYes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					onConfirm();
				}
			});
		}
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		// Speaks the full description, title plus both choices, instead of only the title as the
		// base class does.
		SupportUtils.speakIfEnabled(getDescription());
		return false;
	}

	@Override
	public String getCancelText() {
		// When GestureSettings is enabled the labels are plain, otherwise they tell the user which
		// swipe direction to use.
		return GestureSettings.isEnabled() ? "取消" : "左划取消";
	}

	@Override
	public String getOkText() {
		return GestureSettings.isEnabled() ? "确定" : "右划确定";
	}

}
