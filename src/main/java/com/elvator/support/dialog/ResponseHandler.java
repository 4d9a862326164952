package com.elvator.support.dialog;

import org.json.JSONException;

/**
 * A return of 200 from parseResponse counts as success; any other value is passed to the failure
 * path as a status code.
 */
public interface ResponseHandler {
	/**
	 * 解析HTTP 的返回数据；
	 * @param result
	 * @return 结果状态码，200 表示成功；
	 * @throws JSONException
	 */
	public abstract int parseResponse(String result) throws JSONException;

	/**
	 * 请求成功后的处理;
	 */
	public abstract boolean onSuccess();
	
	/**
	 * 请求失败后的处理;
	 */
	public abstract boolean onFailure();
}
