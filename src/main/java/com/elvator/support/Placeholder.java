package com.elvator.support;

/**
 * 占位类。
 */
public final class Placeholder {
}
