/*
 * Contract for a host that supplies a topic fragment or view and receives comment count, emptiness
 * and refresh updates.
 */
package com.tencent.wegame.comment;

import android.view.View;

import androidx.fragment.app.Fragment;

public interface CommentTopic {
    Fragment getCommentTopicFragment();

    View getCommentTopicView();

    void updateTopicCommentNum(int num);

    void refreshTopic();

    boolean updateCommentEmpty(boolean isEmpty);

}
