/*
 * EditText that shows text but consumes every key press and is not editable by default, so the
 * keyboard cannot change its content.
 */
package com.elvator.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ContentTextView extends EditText
{
	
	public ContentTextView(Context context)
	{
		super(context);
	}

	public ContentTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ContentTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Returning true without calling super marks the event handled before EditText can process it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return true;
	}

	@Override
	protected boolean getDefaultEditable()
	{
	    return false;
	}
}
