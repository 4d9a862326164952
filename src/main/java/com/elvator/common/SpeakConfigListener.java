/*
 * Declares an empty interface; SpeakManager keeps one as an optional field that starts as null.
 */
package com.elvator.common;

public interface SpeakConfigListener{
	
}
