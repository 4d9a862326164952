/*
 * Supplies a speak string on demand; when set, TextListItem speaks this instead of its own text.
 */
package com.elvator.common;

public interface SpeakProvider
{
	String speak();
}
