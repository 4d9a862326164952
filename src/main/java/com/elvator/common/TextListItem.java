/*
 * A list item backed by public text fields, with an integer code, a checked flag and an optional
 * SpeakProvider or Tagged extra; its getters feed the BaseListItem hooks.
 */
package com.elvator.common;

import android.text.TextUtils;

public class TextListItem extends BaseListItem{
	public int code;
	public String item;
	public String description;
	public boolean checked = false;
	public SpeakProvider speaker = null;
	
	public String description2;
	
	
	public TextListItem(){
		super();
		actionDirectly = false;
		extra = null;
		description = "";
		speaker = null;
	}
	
	public TextListItem(int code, String item){
		this();
		this.code = code;
		this.item = item;
	}
	
	public TextListItem(int code, String item, String description){
		this();
		this.code = code;
		this.item = item;
		this.description = description;
	}
	
	@Override
	protected String getItem(){
		return item;
	}
	
	protected String getDescription(){
		return description;
	}
	
	@Override
	protected String getSpeakString(){
		// A set speaker wins; otherwise item "Music" with description "Songs" and no description2
		// gives "[n0]Music,[n2]Songs".
		return speaker!=null?speaker.speak() : "[n0]"+item+(TextUtils.isEmpty(description)?"":",[n2]"+description)+(TextUtils.isEmpty(description2)?"":",[n2]"+description2);
	}
	
	@Override
	protected String getDescription2() {
		
		return description2;
	}
	
	public Tagged extra;
}
