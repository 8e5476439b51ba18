/*
 * Wires the comment module at startup by installing the manager and a data protocol into
 * ProtoManager. It then sets the client type and helper class on that protocol, which must already
 * be set because it is read back from ProtoManager.
 */
package com.tencent.wegame.mangod.comment;

import android.app.Application;

import com.tencent.wegame.comment.dataprovide.ProtoManager;

public class CommentInit {

    public static void initComment(Application app) {
        ProtoManager.getInstance().setCommentManager(new BonfireCommentManager());
        WGCommentData commentProtocol = new WGCommentData(app);
        ProtoManager.getInstance().setCommentProto(commentProtocol);

        ProtoManager.getInstance().getCommentProto().setClientType(1000002);
        ProtoManager.getInstance().getCommentProto().setProtocolHelperClazz(CommentProtocolHelper.class);
    }


}
