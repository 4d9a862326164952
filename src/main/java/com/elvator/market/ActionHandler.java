package com.elvator.market;

/**
 * 应用操作界面需要由宿主界面完成的操作
 */
public interface ActionHandler {
	/**
	 * Called with the package whose older releases the user asked to see.
	 */
	void showHistoryVersions(String packageName);
}
