package com.tencent.wegame.face;

/**
 * Carries InputAction.escape (delete the last input) from the face panel over EventBus.
 */
public class SystemFaceEscapeEvent {
}
