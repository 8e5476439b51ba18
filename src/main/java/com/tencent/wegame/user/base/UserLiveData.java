/*
 * LiveData of the current user; setUser publishes via setValue, which Android requires on the main
 * thread.
 */
package com.tencent.wegame.user.base;

import androidx.lifecycle.LiveData;

import com.tencent.wegamex.service.business.UserServiceProtocol;

public class UserLiveData extends LiveData<UserServiceProtocol.User> {

    public UserLiveData() {

    }

    public void setUser(UserServiceProtocol.User user) {
        setValue(user);
    }
}
