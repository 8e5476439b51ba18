/*
 * Implements every ContentStateListener callback as an empty method, so a caller can subclass it
 * and override only the events it cares about.
 */
package com.tencent.wegame.extend.richeditor;

public class SimpleContentStateChangedListener implements WGEditorWebChromeClient.ContentStateListener {
    @Override
    public void onHtmlChanged(String html) {

    }

    @Override
    public void onTextContentChanged(String text) {

    }

    @Override
    public void onImgClicked(String imgUrl) {

    }

    @Override
    public void onImgInserted(String imgUrl) {

    }

    @Override
    public void onVideoClicked(String videoUrl) {

    }

    @Override
    public void onVideoInserted(String videoUrl) {

    }

    @Override
    public void onLinkClicked(String linkUrl) {

    }
}
