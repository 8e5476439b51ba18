/*
 * Holds one process-wide instance that stores the CommentDataInterface implementation and the
 * CommentManager. Callers set each one and later read it back through getInstance(), and each
 * getter returns null until its setter has run.
 */
package com.tencent.wegame.comment.dataprovide;

import com.tencent.wegame.comment.manage.CommentManager;

public class ProtoManager {
	public CommentDataInterface commentDataInterface;

	private ProtoManager() {

	}

	/**
	 * The holder class is only initialized on the first getInstance() call, so the single
	 * ProtoManager is created lazily, and JVM class initialization makes that creation happen
	 * once.
	 */
	private static class Instance {
		private static ProtoManager instance = new ProtoManager();
	}

	public void setCommentProto(CommentDataInterface commentDataInterface) {
		this.commentDataInterface = commentDataInterface;
	}

	public CommentDataInterface getCommentProto() {
		return commentDataInterface;
	}

	public static ProtoManager getInstance() {
		return Instance.instance;
	}

	private CommentManager commentManager;

	public void setCommentManager(CommentManager commentManager) {
		this.commentManager = commentManager;
	}

	public CommentManager getCommentManager() {
		return commentManager;
	}
}
