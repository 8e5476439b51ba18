package com.tencent.wegame.comment.dataprovide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.tencent.wegame.comment.defaultimpl.proto.CommentProtocolInterface;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommentPageEntity;
import com.tencent.wegame.comment.model.CommitCommentCallback;
import com.tencent.wegame.comment.model.UserInfo;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.feeds.builder.ViewItemBuilder;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.TopicData;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Contract the comment module uses to reach its host: user identity, login, dialogs, toasts,
 * strings, event tracking and every comment operation. The instance in use is the one registered
 * through ProtoManager.setCommentProto.
 */
public interface CommentDataInterface {
	
	/**
	 * 设置操作平台
	 * @param clientType
	 */
	void setClientType(int clientType);

	/**
	 * 设置处理协议的类
	 * @param protocolHelperClazz
	 */
	void setProtocolHelperClazz(Class<? extends CommentProtocolInterface> protocolHelperClazz);
	
    /**
     * 获取一个ViewItemBuilder，用来构建出一个ViewItem
     * 用于生成一个评论item
     * @return
     */
	ViewItemBuilder getCommentViewItemBuilder();
	
	/**
	 * 按topicId缓存帖子信息
	 * @param context
	 * @param appId
	 * @param topicId
	 * @param topicData 帖子信息
	 */
	void setTopicDataByTopicId(Context context, int appId, String topicId, TopicData topicData);

	/**
	 * 评论模块获取在外面缓存的TopicData
	 * @param context
	 * @param appId
	 * @param topicId
	 * @return 帖子信息
	 */
	TopicData getTopicDataByTopicId(Context context, int appId, String topicId);
	
    /**
     * 按热门顺序查询评论
     * @param param 查询条件参数
     * @param iCommentDataCallback 返回拿到的评论数据
     */
    void queryHotComment(QueryCommentParam param, QueryCommentCallback iCommentDataCallback);

    /**
     * 按最新评论查询评论
     * @param param 查询条件参数
     * @param iCommentDataCallback 返回拿到的评论数据
     */
    void queryNewestComment(QueryCommentParam param, QueryCommentCallback iCommentDataCallback);

    /**
     * 查询好友评论
     * @param param 查询条件参数
     * @param iCommentDataCallback 返回拿到的评论数据
     */
    void queryFriendComment(QueryCommentParam param, QueryCommentCallback iCommentDataCallback);
    
    /**
     * 查询楼中楼的热门评论数据
     * @param param 查询参数
     * @param queryMosterCallback 返回拿到的评论数据
     */
	void queryChildHotComment(QueryChildCommentParam param, QueryCommentCallback queryMosterCallback);
	
    /**
     * 查询楼中楼的最新评论数据
     * @param param 查询参数
     * @param queryMosterCallback 返回拿到的评论数据
     */
	void queryChildNewestComment(QueryChildCommentParam param, QueryCommentCallback queryMosterCallback);
	
    /**
     * 按评论id查询评论
     * @param param 查询条件参数
     * @param isChild 是否是回复评论（相对于主评论来说）
     * @param iCommentDataCallback 返回拿到的评论数据
     */
    void queryCommentById(QueryCommentByIdParam param, boolean isChild, QueryCommentCallback iCommentDataCallback);

    /**
     * 获取用户基本信息
     * @param userIds
     * @param iQueryUserInfoCallback 用户信息回调接口
     */
	void loadUserInfo(Set<String> userIds, QueryUserInfoCallback iQueryUserInfoCallback);
	
    /**
     * 点击用户信息
     * @param userInfo
     * @param from 
     */
    void onClickUserInfo(Context context, UserInfo userInfo, int from);

	/**
	 * 长按评论，举报或拉黑评论
	 */
	void showCommentDialog(Context context, String[] items, CommentEntity commentEntity, CommentDialogOnClickListener commentDialogOnClickListener);

	/**
	 * 举报评论：选择举报理由
	 */
	void showReportDialog(Context context, CommentEntity commentEntity, CommentDialogOnClickListener commentDialogOnClickListener);

	/**
	 * 选择热门/最新评论
	 */
	void showOrderTypeSelectDialog(Context context, String[] items, int checkedItem, final CommentDialogOnClickListener commentDialogOnClickListener);
    /**
     * 获取用户uuid
     */
    String getUserId();
    
    /**
     * 判断用户是否登录
     */
    String checkIsLogined(CheckIsLoginedCallback checkIsLoginedCallback);
    
    void checkLoginAndShowDialog(Context context, CommentViewUtil.LoginSuccCallback loginSuccCallback);

    /**
     * 更新评论item视图的额外内容
     * @param commentEntity 评论的实体
     * @param holderView
     */
    void commentItemViewUpdateExtra(CommentEntity commentEntity, View holderView);
    
	/**
	 * 给主评论点赞或取消点赞
	 *
	 * @param context
	 * @param appId
	 * @param topicId           帖子id
	 * @param commentId         被点赞的评论id
	 * @param commentSenderUuid 被点赞的评论的主人的id
	 * @param isPraise          true 赞， false 取消赞
	 * @param swithCallback     回调
	 */
	void praiseSwitch(Context context, int appId, String topicId, String commentId, String commentSenderUuid, boolean isPraise, CommentOperatorCallback swithCallback);
	
	/**
	 * isSubComment tells whether deleteItem is a reply inside a thread rather than a main comment;
	 * the outcome arrives only through deleteCallback.
	 */
	void deleteComment(Context context, CommentEntity deleteItem, boolean isSubComment, CommentOperatorCallback deleteCallback);
	
	void reprotComment(Context context, int appId, String topicId, String commentId, String reason, CommentOperatorCallback reportCallback);
	
	/**
	 * Takes the whole CommentEntity rather than separate ids, unlike reprotComment; the outcome
	 * arrives through blackCallback.
	 */
	void blackUserComment(Context context, CommentEntity isSubComment, CommentOperatorCallback blackCallback);
	
	Context getContext();
	
	/**
	 * 检查评论是否超过最小字数
	 * @param commentText
	 * @return 超过最小字数，返回true；否则返回false；
	 */
	boolean checkMinInputChars(String commentText);
	
	/**
	 * 发表评论
	 *
	 * @param context
	 * @param appId
	 * @param topicId
	 * @param commentContent
	 * @param images
	 * @param commitCallback
	 */
	void commitComment(Context context, int appId, String topicId, String commentContent, List<String> images, CommitCommentCallback commitCallback);

	/**
	 * 回复某条评论
	 *
	 * @param context
	 * @param appId
	 * @param topicId
	 * @param commentContent
	 * @param toCommentId
	 * @param toCommentOwnerId
	 * @param toContent
	 * @param mainCommentId
	 * @param mainCommentOwnerId
	 * @param images
	 * @param replyMoreCallback
	 */
	void commitReplyComment(Context context, int appId, String topicId, String commentContent, String toCommentId, String toCommentOwnerId, String toContent, String mainCommentId, String mainCommentOwnerId, List<String> images, CommitCommentCallback replyMoreCallback);

	/**
	 * 容纳默认实现产生的一些外部需要用到的其他字段
	 *
	 */
	class CommentExtraData {
		/**
		 * Raw bytes carried through for callers; nothing in this interface reads or interprets
		 * them.
		 */
		public byte[] userExtraData;

	}

	/**
	 * 获取系统的toast接口
	 * @param text
	 */
	void showToast(String text);

	CharSequence getFailureMsg();
	/**
	 * 获取资源字符串
	 */
	String getResString(int resId);

	String getCommentCountString(int count);
	/**
	 * 显示信息对话框
	 */
	void showAlertDialog(Activity context, String title, String message, String positiveText,
						 String negativeText,final  DialogInterface.OnClickListener itemClickListener);

	/**
	 * properties carries the key/value pairs recorded with eventId.
	 */
	void traceEvent(Context context, String eventId, Properties properties);

	/**
	 * Shared by showCommentDialog and showOrderTypeSelectDialog, so one listener type reports the
	 * choice from either dialog.
	 */
	interface CommentDialogOnClickListener {
		/**
		 * dialog 选择结果点击监听事件
		 */
		void onClick(int whichButton,String uuId);
	}

	/**
	 * Shared by praise, delete, report and black operations; errorMsg goes with isSucc.
	 */
	interface CommentOperatorCallback {
		/**
		 * 操作成功与否
		 * @param isSucc
		 */
		void callback(boolean isSucc,String errorMsg);
	}

	/**
	 * 回调
	 */
	static interface GetUserIdCallback {
		void callback(String userId);
	}

	/**
	 * 回调
	 */
	static interface CheckIsLoginedCallback {
		void callback(boolean isLogOn);
	}

	/**
	 * 回调
	 */
	static interface QueryUserInfoCallback {
		/**
		 * Map from user id to UserInfo, for the id set passed to loadUserInfo.
		 */
		void callback(HashMap<String, UserInfo> userMap);
	}

	/**
	 * 回调
	 */
	static interface QueryCommentCallback {
		/**
		 * 加载评论成功
		 */
		void onSucc(CommentPageEntity commentPageEntity);

		/**
		 * 加载评论失败（终止）
		 */
		void onFail(String errorDesc);
	}


	/**
	 * 按评论id查询条件
	 */
	class QueryCommentByIdParam extends QueryCommentParam {
		/**
		 * Starts empty, but the constructor assigns whatever is passed, so null is possible.
		 */
		public String commentId = "";

		/**
		 * 构造器
		 *
		 * @param appId       与后台约定的appId
		 * @param topicId     唯一标识评论所属资讯的id
		 * @param commentId   评论id
		 */
		public QueryCommentByIdParam(int appId, String topicId, String commentId) {
			// Uses the no-arg QueryCommentParam constructor, so indexPage and pageCount stay 0 and
			// nextPageFlag stays null: a lookup by id carries no paging.
			super();

			this.appId = appId;
			this.topicId = topicId;
			this.commentId = commentId;
		}
	}

	/**
	 * 查询条件
	 */
	class QueryCommentParam {
		/**
		 * Starts empty, but the full constructor overwrites it with the argument, null included.
		 */
		public String topicId = "";
		public int appId;
		/**
		 * Page size sent with the query.
		 */
		public int pageCount;
		public int indexPage;
		/**
		 * Paging token; the constructor accepts null here.
		 */
		public String nextPageFlag;

		/**
		 * 构造器
		 *
		 * @param appId        与后台约定的appId
		 * @param topicId      唯一标识评论所属资讯的id
		 * @param indexPage    页码
		 * @param nextPageFlag 翻页标记，可以为null
		 * @param pageCount    每页数量
		 */
		public QueryCommentParam(int appId, String topicId, int indexPage, String nextPageFlag, int pageCount) {
			super();

			this.appId = appId;
			this.topicId = topicId;
			this.indexPage = indexPage;
			this.nextPageFlag = nextPageFlag;
			this.pageCount = pageCount;

		}

		/**
		 * Leaves every field at its default: empty topicId, zero appId, indexPage and pageCount,
		 * null nextPageFlag. Callers fill the fields directly.
		 */
		public QueryCommentParam() {
			super();
		}

	}

	/**
	 * 查询条件
	 */
	class QueryChildCommentParam extends QueryCommentParam {
		/**
		 * Id of the main comment whose replies are queried; empty unless set.
		 */
		public String parantCommentId = "";

		/**
		 * 构造器
		 *
		 * @param appId           与后台约定的appId
		 * @param topicId         唯一标识评论所属资讯的id
		 * @param indexPage       页码
		 * @param nextPageFlag    翻页标记，可以为null
		 * @param pageCount       每页数量
		 * @param parantCommentId 父评论id
		 */
		public QueryChildCommentParam(int appId, String topicId, int indexPage, String nextPageFlag, int pageCount, String parantCommentId) {
			// Paging fields go through the parent constructor first; only the parent id is
			// assigned here.
			super(appId, topicId, indexPage, nextPageFlag, pageCount);
			this.parantCommentId = parantCommentId;
		}

		/**
		 * Same defaults as QueryCommentParam(), with parantCommentId left empty.
		 */
		public QueryChildCommentParam() {
			super();
		}

	}
}
