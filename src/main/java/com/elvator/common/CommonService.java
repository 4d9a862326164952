/*
 * Empty abstract base for Android services that adds no behavior of its own.
 */
package com.elvator.common;

import android.annotation.SuppressLint;
import android.app.Service;

@SuppressLint("NewApi")
public abstract class CommonService extends Service 
{
}
