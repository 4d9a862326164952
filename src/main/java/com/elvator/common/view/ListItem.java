/*
 * Base for list entries whose spoken text can be replaced per item. getCommonSpeakString uses the
 * CustomSpeaker when one is set and otherwise calls the subclass's getDfCommonSpeakString. The
 * class also carries a notToReportSerialNum flag, false by default, for callers to read.
 */
package com.elvator.common.view;

import android.content.Context;

import com.elvator.common.speaker.CustomSpeaker;

public abstract class ListItem
{
	// 自定义语音反馈定制接口对象
	private CustomSpeaker custSpeaker = null;
	private boolean notToReportSerialNum = false;

	public final String getCommonSpeakString(Context context)
	{
		return (custSpeaker != null) ? custSpeaker.getSpeakString() : getDfCommonSpeakString(context);
	}
	
	protected abstract String getDfCommonSpeakString(Context context);
	
	/**
	 * 获取当前定制的语音反馈对象
	 */
	public CustomSpeaker getCustSpeaker()
	{
		return custSpeaker;
	}
	
	/**
	 * 定制该条目的语音反馈
	 */
	public void setCustSpeaker(CustomSpeaker custSpeaker)
	{
		this.custSpeaker = custSpeaker;
	}
	
	public boolean notToReportSerialNum()
	{
		return notToReportSerialNum;
	}
	
	public void setNotToReportSerialNum(boolean notToReportSerialNum)
	{
		this.notToReportSerialNum = notToReportSerialNum;
	}
	
	/**
	 * 生成Listitem对象
	 * @see ListItem#ListItem(CustomSpeaker)
	 */
	public ListItem()
	{
	  // With a null speaker, the default spoken text is used.
	  this(null);
	}
	
	/**
	 * 生成Listitem对象
	 * @param pCustSpeaker 定制语音反馈对象
	 */
	public ListItem(CustomSpeaker pCustSpeaker)
	{
		setCustSpeaker(pCustSpeaker);
	}
	
	
}
