package com.elvator.tools.tasks;

import android.app.Activity;

import com.elvator.common.AppUtil;

class InstallDMAppsRunnable implements Runnable
{
	final GenericTaskItem owner;
	final Activity activity;
	
	InstallDMAppsRunnable(GenericTaskItem p_owner, Activity p_activity)
	{
		owner = p_owner;
		activity = p_activity;
	}
	
	public void run()
	{
		AppUtil.installApk(activity, new java.io.File(owner.getParameter()));
	}

}
