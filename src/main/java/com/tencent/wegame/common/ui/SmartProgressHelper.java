package com.tencent.wegame.common.ui;

/**
 * The progress helper under the name its story callers import: the components' SmartProgressHelper.
 */
public class SmartProgressHelper extends com.tencent.wegamex.components.smartprogress.SmartProgressHelper {
}
