/*
 * Gives every IPlayerListener event an empty body, so a listener can be written by overriding only
 * the events it handles.
 */
package com.tencent.wegamex.service.business.videoplayer;

/**
 * IPlayerListener that ignores every event; subclasses override the ones they need.
 */
public abstract class SimplePlayerListener implements IPlayerListener {

    /**
     * The class is abstract although it declares no abstract method, so only subclasses can be
     * instantiated.
     */
    @Override
    public void onReadyPlay() {
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onRcvFirstFrame() {
    }

    @Override
    public void onGetResolution(int width, int height) {
    }

    @Override
    public void onPlayProgress(Float currentPlayTime) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPlayEnd() {
    }

    @Override
    public void onError(int code, String errormsg) {
    }

    @Override
    public void onDestory() {
    }
}
