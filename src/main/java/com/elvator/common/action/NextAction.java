package com.elvator.common.action;

import com.elvator.common.speaker.CustomSpeaker;

/**
 * Custom speaker handed to a list item that leads to a next step.
 */
public interface NextAction extends CustomSpeaker
{
}
