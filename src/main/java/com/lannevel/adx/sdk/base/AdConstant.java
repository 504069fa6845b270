/*
 * Two process-wide mutable flags, both off by default, read when express ad views are sized.
 */
package com.lannevel.adx.sdk.base;

/**
 * Layout switches for express ad views: when set, a view fills the parent's width or wraps its
 * height instead of the size the slot asks for.
 */
public final class AdConstant {

    public static boolean isAdFullWidth = false;//广告宽度铺满
    public static boolean isAdAutoHeight = false;//广告高度自适应
}
