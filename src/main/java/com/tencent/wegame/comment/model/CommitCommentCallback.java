/*
 * Receives the outcome of committing a comment: success, two message strings and deny_exptime.
 */
package com.tencent.wegame.comment.model;

public interface CommitCommentCallback {
    void onCommitResult(boolean success, String msg, String normalizeMsg, long deny_exptime);

}
