package com.elvator.tools.tasks;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AssociatedServiceConnection implements ServiceConnection
{
	final GenericTaskItem owner;
	
	AssociatedServiceConnection(GenericTaskItem p_owner)
	{
		owner = p_owner;
	}

	public void onServiceConnected(ComponentName name, IBinder service) 
	{
	}

	public void onServiceDisconnected(ComponentName name) 
	{
		
	}
}
