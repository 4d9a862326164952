package com.elvator.tools.tasks;

import android.text.TextUtils;

import com.alibaba.fastjson.serializer.PropertyFilter;

final class JsonPropertyFilter implements PropertyFilter
{
	@Override
	public final boolean apply(Object object, String name, Object value)
	{
		if(object instanceof GenericTaskItem)
		{
			GenericTaskItem item = (GenericTaskItem) object;
			if(TextUtils.equals(name, "executeWhileErrorIndexMin"))
				return item.executeWhileErrorIndexMin != Integer.MAX_VALUE;
			else if(TextUtils.equals(name, "categories"))
				return !item.categories.isEmpty();
			else if(TextUtils.equals(name, "flags"))
				return item.flags != -1;
			else if(TextUtils.equals(name, "executeWhileTrue"))
				return item.executeWhileTrue;
			else if(TextUtils.equals(name, "thenItems"))
				return !item.thenItems.isEmpty();
			else if(TextUtils.equals(name, "elseItems"))
				return !item.elseItems.isEmpty();
			return true;
		}
		return false;
	}
}
