/*
 * Module entry point: on initialization it registers a new CommentServiceImpl with the service
 * manager as the implementation of CommentServiceProtocol.
 */
package com.tencent.wegame.comment.moduleservice;

import android.content.Context;

import com.tencent.wegamex.module.WGModuleInterface;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.CommentServiceProtocol;

public class CommentModule implements WGModuleInterface {
    @Override
    public void onInit(Context context) {
        WGServiceManager.getInstance().registerService(CommentServiceProtocol.class, new CommentServiceImpl());
    }
}
