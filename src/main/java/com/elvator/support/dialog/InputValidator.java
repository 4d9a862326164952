package com.elvator.support.dialog;

/**
 * Checks text on confirm and supplies the hint added to the title.
 */
public interface InputValidator
{
	/**
	 * 输入内容验证
	 * 
	 * @param text
	 *            等待验证的内容
	 * @return 不通过的原因,返回null或空字符串表示验证通过,否则返回原因
	 */
	public String validate(String text);

	/**
	 * 为空时候的提示
	 */
	public String getEmptyMessage();
}
