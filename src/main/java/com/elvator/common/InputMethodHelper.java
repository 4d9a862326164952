/*
 * Checks whether the default input method belongs to one of two packages, and schedules a step 200
 * ms later that focuses an EditText and shows the soft keyboard. The shared Handler is bound to
 * the looper of the thread that first loads this class.
 */
package com.elvator.common;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class InputMethodHelper
{
	private static final Handler handler = new Handler();
	
	public static boolean isElvatorInputMethod(Context c)
	{
		String defIme = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// Matches by substring of the stored setting, so either package name anywhere in it
		// counts; a null setting gives false.
		return (defIme != null) && (defIme.contains("com.elvator.inputmethod") || defIme.contains("com.elvator.phoneapp"));
	}
	
	 public static void showKeyboardDelayed(final EditText text)
	 {
	     final Context ctx = text.getContext();
	     // The Runnable holds the EditText and its context until it runs 200 ms later.
	     handler.postDelayed(new Runnable()
	     {
	       public final void run()
	       {
	         if (!text.hasFocus())
	           text.requestFocus();
	         // The soft keyboard is shown only for other input methods, after the screen reader is asked
	         // for action 1 (resume touch exploration).
	         if (!InputMethodHelper.isElvatorInputMethod(ctx))
	         {
	           SpeakManager.getInstance().runAction(1);
	           // Focus is requested again after the screen reader action, before the view is made
	           // focusable and showSoftInput is called with no flags.
	           if (!text.hasFocus())
	             text.requestFocus();
	           text.setFocusable(true);
	           text.setFocusableInTouchMode(true);
	           ((InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, 0);
	         }
	       }
	     }, 200L);
	 }
}
