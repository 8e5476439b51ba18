/*
 * Static helpers and process-wide settings for the comment area: Bundle key names, default user
 * info and feature switches set by the host, count formatting with the 万 unit, an item removal
 * animation, labels for each comment sort type, soft keyboard hiding, and filling a view's extras
 * with a model.
 */
package com.tencent.wegame.comment.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.model.CommentModel;

/**
 * 评论区帮助类
 */
public class CommentViewUtil {

    public interface LoginSuccCallback {
        void callback(boolean loginSucc);
    }

    /**
     * Key names for Bundle extras; initBaseViewExtra fills modelKey and modelPostionKey.
     */
    public static final String commentEmptyHeight = "commentEmptyHeight";// 评论空页面高度
    public static final String commentManager = "commentManager";// 评论管理对象
    public static final String modelKey = "model";
    public static final String topicalAuthorIdKey = "topicalAuthorIdKey";
    public static final String needSetPositionKey = "needSetPosition";
    public static final String modelPostionKey = "modelPostion";
    public static final String modelPostionCommentIdKey = "modelPostionCommentId";

    /**
     * Mutable statics shared by every comment screen in the process; the last call to a setter
     * wins.
     */
    public static int defaultUserDrawable = 0;// 客户端默认头像
    public static String defaultUserName = "";// 客户端默认用户昵称
    /**
     * Format pattern whose %s takes the reply count.
     */
    public static String defaultReplyCount = "等共%s条回复more";// 客户端默认用户回复数
    public static boolean needShowFriendComment = false;// 是否展示好友评论
    public static boolean needShowNewestComment = true;//是否提供查看最新评论
    public static boolean needShowWrongTips = false;// 非法内容是否需要提示框

    public static void setDefaultUserInfo(String name, int resId, boolean show, boolean needShowWrongTips) {
        defaultUserName = name;
        defaultUserDrawable = resId;
        needShowFriendComment = show;
        CommentViewUtil.needShowWrongTips = needShowWrongTips;
    }

    public static void setNeedShowNewestComment(boolean neeShow) {
        CommentViewUtil.needShowNewestComment = neeShow;
    }

    /**
     * 点赞数变化
     */
    public static String nicePraise(int count) {
        return niceNum(count, "个赞");
    }

    /**
     * 评论数变化
     */
    public static String niceComment(int count) {
        return niceNum(count, "评论");
    }

    /**
     * 点赞/评论数变化
     */
    public static String niceNum(int count, String unit) {
        return processUpNum(count) + unit;
    }

    /**
     * Below 10000 the number prints as is, negatives included. Above that it is shown in units of
     * 10000 rounded to one decimal, with a trailing .0 dropped: 12345 gives 1.2345, rounded to 12
     * tenths, so 1.2万; 19999 rounds to 20 tenths, so 2万; 30000 takes the exact branch, so 3万.
     */
    public static String processUpNum(int count) {
        if (count < 10000) {
            return count + "";
        } else {
            if (count % 10000 == 0) {
                return count / 10000 + "万";
            }
            double d = count / 10000.0;
            // Tenths of 万, with halves rounded up.
            long l = Math.round(d * 10);
            if (l % 10 == 0) {
                return l / 10 + "万";
            } else {
                return String.format("%.1f万", l * 0.1f);
            }
        }
    }

    /**
     * The view is tinted, then animated, and when the animation ends it becomes transparent and
     * GONE; it is not detached from its parent.
     */
    public static void startRemoveItemAnimation(final View contentView) {
        contentView.setBackgroundColor(contentView.getResources().getColor(R.color.comment_item_press));
        final Animation animation = AnimationUtils.loadAnimation(contentView.getContext(), R.anim.comment_list_remove_item);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.setBackgroundColor(Color.TRANSPARENT);
                contentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(animation);
    }


    /**
     * Picks an entry from the comment_type_name array by index, so that array needs at least six
     * entries. A null context gives an empty string, containChild forces entry 0, and other types
     * fall to entry 1. commentType must be non-null when containChild is false, since a switch on
     * a null enum throws.
     */
    public static String getCommentTypeString(Context context, CommentType commentType, boolean containChild) {
        if (context == null) {
            return "";
        }

        if (containChild) {
            return context.getResources().getStringArray(R.array.comment_type_name)[0];
        }

        switch (commentType) {
            case ALL:
                return context.getResources().getStringArray(R.array.comment_type_name)[0];
            case COMMENT_HOT:
                return context.getResources().getStringArray(R.array.comment_type_name)[2];
            case COMMENT_NEWEST:
                return context.getResources().getStringArray(R.array.comment_type_name)[4];
            case COMMENT_FRIEND:
                return context.getResources().getStringArray(R.array.comment_type_name)[3];
            case CHILD_COMMENT_HOT:
            case CHILD_COMMENT_TIME:
                return context.getResources().getStringArray(R.array.comment_type_name)[5];
            default:
                break;
        }

        return context.getResources().getStringArray(R.array.comment_type_name)[1];
    }

    /**
     * Hides the keyboard for a given window token, such as one from a view that does not hold
     * focus.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Acts only for an Activity whose focused view is attached to a window, and otherwise does
     * nothing. It passes HIDE_NOT_ALWAYS, where the token overload passes 0.
     */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                View focusedView = activity.getCurrentFocus();
                if (focusedView != null) {
                    IBinder windowToken = focusedView.getWindowToken();
                    if (windowToken != null) {
                        inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    /**
     * Stores the model and a position of -1, which no list index can take; extra must be non-null.
     */
    public static void initBaseViewExtra(Bundle extra, CommentModel model) {
        extra.putSerializable(modelKey, model);
        extra.putInt(modelPostionKey, -1);
    }
}
