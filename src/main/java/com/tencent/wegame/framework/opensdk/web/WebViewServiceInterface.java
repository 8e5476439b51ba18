package com.tencent.wegame.framework.opensdk.web;

import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol;

/**
 * What a web page host offers the URL handlers that its page calls: running script in the page, and
 * the page's QR-code share listener.
 */
public interface WebViewServiceInterface {

    void callJs(String js);

    WebProxyObserverServiceProtocol.OnShareCreateQrcodeListener getOnShareCreateQrcodeListener();
}
