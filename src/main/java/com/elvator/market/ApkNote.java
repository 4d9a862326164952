/*
 * Holds one detail entry of a market listing: a title, a note, the owning package name, an id and
 * a freq count. As a PrefixedItem it supplies the title as the item text and the note as the
 * description; the other members are plain accessors.
 */
package com.elvator.market;

import com.elvator.support.ui.PrefixedItem;

/** 应用市场详情字段
 * 
 *
 */
public class ApkNote extends PrefixedItem {
	/**
	 * Unlike id, freq and the string fields are package-private, so classes in this package can
	 * set them without the setters.
	 */
	int freq;
	private int id;
	String note, packageName, title;
    @Override
    protected String getItem() {
        return title;
    }
	@Override
    protected String getDescription() {
        return note;
    }   
    
    public int getFreq() {
        return freq;
    }
    
    public int getId() {
        return id;
    }
 
    public String getNote() {
        return note;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setFreq(int freq) {
        this.freq = freq;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setNote(String note) {
        this.note = note;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
}
