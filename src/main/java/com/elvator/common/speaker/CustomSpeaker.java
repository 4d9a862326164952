package com.elvator.common.speaker;

/**
 * Supplies the spoken text of a list item in place of its default text.
 */
public interface CustomSpeaker
{
	String getSpeakString();
}
