/*
 * A list entry for an app from a market listing, holding its metadata and install state. It
 * supplies the displayed and spoken text through the BaseListItem overrides. The spoken form joins
 * the name and its selection marker with the version text, whose digits are turned into Chinese
 * numerals.
 */
package com.elvator.tools.tasks;

import com.elvator.common.BaseListItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarketApkInfo extends BaseListItem {
	
	private String name;
	private String pname;
	private String versionname;
	private int versioncode;
	private long updatedate;
	private String author;
	private String introduction;
	private long size;
	private String filePath;
	private String mirror;
	private String deltaPath;
	private String fileMD5;
	private int downloadcount;
	private boolean forceUpdate;
	
	private boolean isInstalled; // 当前对象对应的app是否已经安装
	private boolean isNewVersionAvailable; // 当前对象对应的app是否有可用的新版本
	private int id;

	/**
	 * Replaces each ASCII digit, leftmost first, with the numeral at that index in c, then
	 * replaces every '.' with 点. Example: 版本:1.2 becomes 版本:一点二. The matcher is rebuilt after each
	 * replacement because the text changed, and it resumes at the replaced position.
	 */
	private String replaceDigitToChinese(String text) {
		Pattern pattern = Pattern.compile("[0-9]");
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			int i = matcher.start();
			String c = "零一二三四五六七八九十";
			text = matcher.replaceFirst(String.valueOf(c.charAt(Integer.valueOf(text.substring(i, i + 1)))));
			matcher = pattern.matcher(text);
			matcher.region(i, text.length());
		}
		return text.replace('.', '点');
	}

	public String getAuthor() {
		return author;
	}

	public String getDeltaPath() {
		return deltaPath;
	}

	/**
	 * A null versionname yields the text 版本:null.
	 */
	@Override
	protected String getDescription() {
		return "版本:" + versionname;
	}

	public int getDownloadcount() {
		return downloadcount;
	}

	public String getFileMD5() {
		return fileMD5;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getId() {
		return id;
	}

	public String getIntroduction() {
		return introduction;
	}

	/**
	 * The marker follows isMultiSelected from BaseListItem.
	 */
	@Override
	protected String getItem() {
		return name + (isMultiSelected() ? " [已选中]" : " [未选中]");
	}

	public String getMirror() {
		return mirror;
	}

	public String getName() {
		return name;
	}

	public String getPname() {
		return pname;
	}

	public long getSize() {
		return size;
	}

	/**
	 * Only the version part goes through digit conversion; digits in the name are left as they
	 * are.
	 */
	@Override
	protected String getSpeakString() {
		return getItem() + "," + replaceDigitToChinese(getDescription());
	}
	
	public long getUpdatedate() {
		return updatedate;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public boolean isInstalled() {
		return isInstalled;
	}

	public boolean isNewVersionAvailable() {
		return isNewVersionAvailable;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDeltaPath(String deltaPath) {
		this.deltaPath = deltaPath;
	}

	public void setDownloadcount(int downloadcount) {
		this.downloadcount = downloadcount;
	}

	public void setFileMD5(String fileMD5) {
		this.fileMD5 = fileMD5;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInstalled(boolean isInstalled) {
		this.isInstalled = isInstalled;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setMirror(String mirror) {
		this.mirror = mirror;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewVersionAvailable(boolean isNewVersionAvailable) {
		this.isNewVersionAvailable = isNewVersionAvailable;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setUpdatedate(long updatedate) {
		this.updatedate = updatedate;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

}
