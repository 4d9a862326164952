/*
 * Fixed layout identifiers; ConfirmDialog passes layoutPrimary to setContentView.
 */
package com.elvator.support;

/**
 * 布局文件id
 *
 */
public final class LayoutIds {
    public static final int layoutPrimary = 2130903050;
    public static final int layoutSecondary = 2130903052;
}
