/*
 * Reports whether touch exploration is on by calling
 * AccessibilityManager.isTouchExplorationEnabled through reflection via ReflectionUtils. The
 * Method is looked up once per class load, and false is passed in as the fallback value.
 */
package com.elvator.common;

import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;

public final class TouchExplorationChecker {
	
	private final AccessibilityManager accessibilityManager;
	private static final Method touchExplorationMethod = ReflectionUtils.findMethod(AccessibilityManager.class, "isTouchExplorationEnabled");
	
	public TouchExplorationChecker(AccessibilityManager accessibilityManager){
		this.accessibilityManager = accessibilityManager;
	}
	
	public final boolean isTouchExplorationEnabled() {
		Boolean value = (Boolean) ReflectionUtils.invokeSafely(accessibilityManager,
				Boolean.valueOf(false), touchExplorationMethod, new Object[0]);
		return value.booleanValue();
	}

}
