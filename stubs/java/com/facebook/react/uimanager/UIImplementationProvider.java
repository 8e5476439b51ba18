// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react.uimanager;

/** Creates the UI implementation of the instance; an app subclasses it to change how views are laid out. */
public class UIImplementationProvider {
}
