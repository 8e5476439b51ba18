package com.tencent.wegamex.service.business;

import androidx.lifecycle.LiveData;

import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.WGServiceProtocol;

import java.util.List;

/**
 * User profiles: read one or many (from cache or server), edit the signed-in user's profile, and
 * observe it.
 */
public interface UserServiceProtocol extends WGServiceProtocol {

    /** Shown as its text (the profile page's label; unknown shows nothing). */
    enum Gender {
        male("男"),
        female("女"),
        unknown("");

        private final String text;

        Gender(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /** The profile's gender code: 1 male, 0 female, -1 unknown. */
        public int toInteger() {
            return this == male ? 1 : this == female ? 0 : -1;
        }
    }

    interface User {
        String userId();

        String name();

        Gender gender();

        String faceUrl();

        String sign();

        /** Extra profile fields as JSON object text, or "". */
        String extInfo();
    }

    void getUsers(List<String> userIds, WGServiceCallback<List<User>> callback);

    void getUser(String userId, boolean usingCache, WGServiceCallback<User> callback);

    /** A null argument leaves that field as it is. */
    void setUser(String name, Gender gender, String faceUrl, WGServiceCallback<Integer> callback);

    void setUser(String name, Gender gender, String faceUrl, String sign, WGServiceCallback<Integer> callback);

    /** The signed-in user's profile, updated as it changes. */
    LiveData<User> getMyUser();
}
