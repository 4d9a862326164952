/*
 * A list item whose spoken text is built from settable title and description prefixes, followed by
 * the title and description with bracketed tags removed.
 */
package com.elvator.support.ui;

import com.elvator.common.BaseListItem;
import com.elvator.support.SupportUtils;

public abstract class PrefixedItem extends BaseListItem {
  protected String titlePrefix = "";
  protected String descriptionPrefix = "";

  public String getDescriptionPrefix() {
    return descriptionPrefix;
  }

  public String getDescriptionTTS() {
    String d = getDescription();
    // Unless debugFlag is set, bracketed tags made of one letter and one or more digits are
    // removed, so "Call [x12] now" becomes "Call  now".
    return (d != null) ? ("," + (SupportUtils.debugFlag ? d : d.replaceAll("\\[[a-zA-Z][0-9]{1,}\\]", ""))) : "";
  }

  protected String getItemTTS() {
    String title = getItem();
    String item = SupportUtils.debugFlag ? title : title.replaceAll("\\[[a-zA-Z][0-9]{1,}\\]", "");
    return item;
  }

  @Override
  protected String getSpeakString() {
    // With empty prefixes, title "A" and description "B" give "A,,B", because the description part
    // brings its own leading comma.
    return titlePrefix + getItemTTS() + "," + descriptionPrefix + getDescriptionTTS();
  }

  public String getTitlePrefix() {
    return titlePrefix;
  }

  public void setDescriptionPrefix(String descriptionPrefix) {
    this.descriptionPrefix = descriptionPrefix;
  }

  public void setTitlePrefix(String titlePrefix) {
    this.titlePrefix = titlePrefix;
  }
}
