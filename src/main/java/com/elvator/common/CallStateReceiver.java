/*
 * Stops SpeakManager speech when an outgoing call starts or the phone starts ringing.
 */
package com.elvator.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

final class CallStateReceiver extends BroadcastReceiver
{
	final ContentDetailView view;
	
	CallStateReceiver(ContentDetailView view)
	{
		this.view = view;
	}
	
	public final void onReceive(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();
		String action = intent.getAction();
		// The else pairs with the inner if, so the phone-state branch runs only for a non-null
		// action other than an outgoing call.
		if (action != null)
			if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
				SpeakManager.getInstance().stopSpeak();
		else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
		{
			String state = extras.getString(TelephonyManager.EXTRA_STATE);
			// Only the ringing state stops speech; other phone states leave it running.
			if ((state != null) && (state.equals(TelephonyManager.EXTRA_STATE_RINGING)))
				SpeakManager.getInstance().stopSpeak();
		}
	}
}
