/*
 * Wraps one market category from JSON as a list row that shows and speaks its name, its item count
 * and how many of its apps can be upgraded on this device. The constructor reads the required
 * fields, then walks the optional details array and compares each entry's versioncode with the
 * package returned by MarketUtils.getInstalledPackage.
 */
package com.elvator.market;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elvator.common.BaseListItem;

public final class CategoryItem extends BaseListItem 
{
	private int id = -1;
	private String name = null;
	private int count = 0;
	private int upgradableCount = 0;
	
	public CategoryItem(JSONObject obj, Context ctx) throws JSONException 
	{
		if (obj == null || ctx == null)
			throw new NullPointerException();
		
		// id, name and count are required; a missing key makes the constructor throw JSONException
		// to the caller.
		id = obj.getInt("id");
		name = obj.getString("name");
		count = obj.getInt("count");
		
		// Details are optional: a missing array or a malformed entry stops the count there without
		// failing, keeping the apps counted so far.
		try {
			JSONArray details = obj.getJSONArray("details");
			for (int i = 0; i < details.length(); i++) {
				JSONObject app = details.getJSONObject(i);
				String pname = app.getString("pname");
				int versionCode = app.getInt("versioncode");
				PackageInfo pInfo = MarketUtils.getInstalledPackage(pname);
				// An app that is not installed gives null and is not counted; only an installed
				// version strictly below the remote one is.
				if (pInfo != null && pInfo.versionCode < versionCode) {
					upgradableCount++;
				}
			}
		} catch (JSONException e) {
		}
	}

	public int getId() 
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getCount()
	{
		return count;
	}

	@Override
	protected final String getDescription()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("共");
		sb.append(count);
		sb.append("项");
		
		// With count 12 and 3 upgradable this reads 共12项,3项可升级; with none upgradable the second
		// part is left out.
		if (upgradableCount > 0) {
			sb.append(",");
			sb.append(upgradableCount);
			sb.append("项可升级");
		}
		
		return sb.toString();
	}
	
	@Override
	protected final String getItem()
	{
		return name;
	}
	
	@Override
	protected final String getSpeakString()
	{
		return getItem() + "," + getDescription();
	}
}
