package com.tencent.wegame.rn;

import com.facebook.react.uimanager.UIImplementationProvider;

/**
 * The UI implementation provider that RNEnvironmentManager hands to the React instance; it keeps
 * React Native's own UI implementation.
 */
public class WeGameUIImplementationProvider extends UIImplementationProvider {
}
