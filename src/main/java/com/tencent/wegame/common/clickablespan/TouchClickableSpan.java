package com.tencent.wegame.common.clickablespan;

/**
 * The pressable span under the name the comment views import: the components' TouchClickableSpan,
 * whose touch state TouchClickableMovementMethod sets.
 */
public abstract class TouchClickableSpan extends com.tencent.wegamex.components.clickablespan.TouchClickableSpan {
}
