package com.elvator.common;

/**
 * Listener type of the result callbacks in SpeakManager; nothing calls it.
 */
public interface ActionListener {
}
