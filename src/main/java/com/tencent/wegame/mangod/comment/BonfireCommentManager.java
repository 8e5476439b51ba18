/*
 * Implements the comment module's manager with one working check. isSuperUser reads the current
 * user's extension info, a JSON string, and returns true when its globalType field equals 1. The
 * silencing and ten-like methods have empty bodies, and isSilentAuthor always returns false.
 */
package com.tencent.wegame.mangod.comment;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.tencent.wegame.comment.manage.Callback;
import com.tencent.wegame.comment.manage.CommentManager;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.UserServiceProtocol;

public class BonfireCommentManager implements CommentManager {
    public BonfireCommentManager() {
    }

    @Override
    public boolean isSuperUser(){
        // Defaults to false, so a missing user, empty extension info or malformed JSON all yield
        // false.
        boolean isSuperUser = false;
        LiveData<UserServiceProtocol.User> liveData = WGServiceManager.findService(UserServiceProtocol.class).getMyUser();
        // getValue gives the user currently held by the LiveData, which may not be loaded yet; in
        // that case the result is false.
        UserServiceProtocol.User value = liveData!=null ? liveData.getValue() : null;
        if(value != null){
            String userExtInfo = value.extInfo();
            if(!TextUtils.isEmpty(userExtInfo)){
                try {
                    // serializeNulls only affects output, so it makes no difference to this parse.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    WGCommentData.UserExtInfo userExtInfoEntity = gson.fromJson(userExtInfo, WGCommentData.UserExtInfo.class);
                    // Example: extInfo {"globalType":1} yields true, while {"globalType":2} yields
                    // false.
                    isSuperUser = userExtInfoEntity.globalType == 1 ;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuperUser;
    }

    @Override
    public void setSilent(String commentId, String commentTypeId, String identify,
                          boolean silent, String bizName, Callback callback) {

    }

    @Override
    public void cancelSilent(String commentId, String commentTypeId, String identify,
                             boolean cancelSilent, String bizName, Callback callback) {

    }

    @Override
    public boolean isSilentAuthor(String authorTinyId) {
        return false;
    }

    @Override
    public void addTenLike(String identify, String commentTypeId, String targetId, boolean tenlike, Callback callback) {

    }
}
