/*
 * Shows a paged list of comments for one topic and keeps it in step with a CommentModel chosen
 * from the fragment arguments. onContentViewCreated builds the model, adapter and refresh
 * listeners, registers on the event bus and attaches a session observer, which is where loading
 * starts. Model results return through CommentNotify into updateData. updateData finds the entry
 * to scroll to, swaps the adapter items on the main thread and calls updatePageState, which ends
 * the spinners and picks the empty-state view. Event-bus handlers add or remove comments locally
 * and broadcast the new count, and onDestroy undoes the bus and session registrations.
 */
package com.tencent.wegame.comment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ObjectUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.tencent.common.log.TLog;
import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.input.PostCommentSuccEvent;
import com.tencent.wegame.comment.manage.CommentManager;
import com.tencent.wegame.comment.model.AllCommentModel;
import com.tencent.wegame.comment.model.AllInPageCommentModel;
import com.tencent.wegame.comment.model.ChildCommentModel;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommentModel;
import com.tencent.wegame.comment.model.CommentTipsEntity;
import com.tencent.wegame.comment.model.CommentTitleEntity;
import com.tencent.wegame.comment.model.EmptyTitleEntity;
import com.tencent.wegame.comment.model.MainCommentModel;
import com.tencent.wegame.comment.model.MoveOutCommentSuccEvent;
import com.tencent.wegame.comment.model.PartOfPageCommentModel;
import com.tencent.wegame.comment.utils.ChangeBaseLineSpan;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.comment.view.CommentInputBannerView;
import com.tencent.wegame.comment.view.ListViewTipsViewStyle;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.feeds.builder.ViewItemBuilder;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.quickpage.QuickPageFragment;
import com.tencent.wegame.quickpage.adapter.BaseListViewItemView;
import com.tencent.wegame.quickpage.adapter.BaseViewAdapter;
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CommentFragment extends QuickPageFragment {
    /**
     * Keys for the arguments Bundle that newsFragmentArgs writes and readArgs reads back into the
     * fields below.
     */
    public static final String app_id_key = "app_id_key";
    public static final String topic_id_key = "topic_id_key";
    public static final String comment_type_key = "comment_type_key";
    public static final String position_comment_type_key = "position_comment_type_key";
    public static final String position_comment_id_key = "position_comment_id_key";
    public static final String parant_comment_key = "parant_comment_key";
    public static final String topic_author_key = "topic_author_key";
    /**
     * Pull-to-refresh and load-more container. Its listeners call refresh and loadNextPage, and
     * updatePageState ends its spinners.
     */
    protected WGSmartRefreshLayout mSmartRefreshLayout;
    protected StickyListHeadersListView mListView;
    private View mEmptyLayout;
    private ImageView mLoadingAnim;
    private TextView mEmptyText;
    protected CommentEntity mParentComment;
    protected CommentManager commentManager;
    private CommentType mCommentType;
    protected String mTopicId;
    protected int mAppId;
    private CommentType mPostionCommentType;
    private String mPostionCommentId;
    /**
     * Assigned once in createModel according to mCommentType. Every load, refresh, add and remove
     * path goes through it.
     */
    protected CommentModel mModel;
    protected CommentModel.DataChangeNotify mDataChangeNotify;
    protected CommentListAdapter mCommentListAdapter;
    /**
     * Shared with the AllCommentModel variants built in createModel and read by
     * CommentListAdapter.getHeaderId, which uses its section start positions to split the list
     * under sticky headers.
     */
    private CommentListTitleHelper mCommentListTitleHelper = new CommentListTitleHelper();
    /**
     * One Bundle handed to the adapter and the tips item, so item views see state the fragment
     * updates later: "modelPostion", "modelPostionCommentId", "needSetPosition",
     * "commentEmptyHeight", "model", "commentManager" and "topicalAuthorIdKey".
     */
    protected Bundle mViewExtra = new Bundle();
    /**
     * Stays null unless addWrongTips ran, which is why onCommentTipsHideEvent checks it.
     */
    private BaseViewHolder commentTipsViewHolder;
    private View commentTopicView;
    /**
     * The single listener updateData keeps attached to commentTopicView. It is removed before a
     * new one is added, so listeners do not pile up.
     */
    View.OnLayoutChangeListener onLayoutChangeListener;
    /**
     * Registered with observeForever, which is not bound to a lifecycle, so onDestroy must remove
     * it by this reference.
     */
    protected Observer<SessionServiceProtocol.SessionState> sessionStateObserver = null;

    /**
     * Convenience overload with no parent comment and no comment to scroll to.
     */
    public static Fragment newInstantiate(Context context, int appId, String topicId, CommentType commentType) {
        return newInstantiate(context, appId, topicId, commentType, null, null, null);
    }

    /**
     * Packs the arguments with newsFragmentArgs and creates the fragment through
     * Fragment.instantiate, so readArgs receives the same Bundle.
     */
    public static Fragment newInstantiate(Context context, int appId, String topicId, CommentType commentType,
                                          CommentEntity parentComment, CommentType position_comment_type, String position_comment_id) {
        Bundle bundle = newsFragmentArgs(appId, topicId, commentType, parentComment, position_comment_type, position_comment_id);
        return instantiate(context, CommentFragment.class.getName(), bundle);
    }

    /**
     * Null topic id and position id are stored as empty strings, so later checks use
     * TextUtils.isEmpty instead of null tests. The parent comment and position type are stored
     * exactly as given.
     */
    public static Bundle newsFragmentArgs(int appId, String topicId, CommentType commentType,
                                          CommentEntity parentComment, CommentType position_comment_type, String position_comment_id) {
        Bundle bundle = new Bundle();
        bundle.putInt(app_id_key, appId);
        bundle.putSerializable(comment_type_key, commentType == null ? "" : commentType);
        bundle.putString(topic_id_key, topicId == null ? "" : topicId);
        bundle.putSerializable(parant_comment_key, parentComment);
        bundle.putSerializable(position_comment_type_key, position_comment_type);
        bundle.putString(position_comment_id_key, position_comment_id == null ? "" : position_comment_id);

        return bundle;
    }


    /**
     * "modelPostion" starts at -1, meaning no scroll target yet. updateData overwrites it once the
     * target comment's index is known. "modelPostionCommentId" gives item views the id being
     * searched for.
     */
    @Override
    protected void readArgs(Bundle bundle, Bundle savedInstanceState) {
        super.readArgs(bundle, savedInstanceState);
        mAppId = bundle.getInt(app_id_key);
        mCommentType = (CommentType) bundle.getSerializable(comment_type_key);
        mTopicId = bundle.getString(topic_id_key);
        mPostionCommentType = (CommentType) bundle.getSerializable(position_comment_type_key);
        mPostionCommentId = bundle.getString(position_comment_id_key);
        mParentComment = (CommentEntity) bundle.getSerializable(parant_comment_key);
        mViewExtra.putInt("modelPostion", -1);
        mViewExtra.putString("modelPostionCommentId", mPostionCommentId);
    }

    protected int getContentLayout() {
        return R.layout.comment_fragment_page;
    }

    /**
     * Order matters here. createModel must run before createAdapter, because createAdapter puts
     * mModel into mViewExtra, and needShowWrongTips is read from the model before the adapter is
     * set. Loading is not started here; the session observer in setUserInfo triggers it.
     */
    protected void onContentViewCreated(View root) {
        autoLoadData = false;//关键字不自动刷新
        mEmptyLayout = root.findViewById(R.id.comment_empty_view);
        mLoadingAnim = root.findViewById(R.id.loading_anim_view);
        mEmptyText = root.findViewById(R.id.empty_view_text);
        mEmptyText.setVisibility(View.GONE);
        // Tapping the empty-state text puts the layout into refreshing state, and its onRefresh
        // listener then calls refresh.
        mEmptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSmartRefreshLayout.setRefreshing(true);
            }
        });
        // The loading animation runs from creation until updatePageState stops and hides it, on
        // the first success or failure.
        if (mLoadingAnim != null) {
            if (mLoadingAnim.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) mLoadingAnim.getDrawable()).start();
            }
            mLoadingAnim.setVisibility(View.VISIBLE);
        }
        mSmartRefreshLayout = (WGSmartRefreshLayout) root.findViewById(R.id.comment_list);
        mListView = (StickyListHeadersListView) root.findViewById(R.id.lv_content);
        initRefreshView();
        createModel();
        setUpCommentManager();
        createAdapter();
        if (mModel.needShowWrongTips()) {
            addWrongTips();
        }
        setActivityTitle();
        // If the hosting activity implements CommentScrollMonitor, it receives the list's scroll
        // events directly.
        if (getActivity() instanceof CommentScrollMonitor) {
            mListView.setOnScrollListener((CommentScrollMonitor) getActivity());
        }
        mListView.setAdapter(mCommentListAdapter);
        // Enables the @Subscribe handlers below. It is paired with the unregister call in
        // onDestroy.
        WGEventCenter.getDefault().register(this);
        setUserInfo();
    }

    /**
     * Auto load-more lets the layout request the next page when scrolled to the end, without a
     * manual pull.
     */
    protected void initRefreshView() {
        mSmartRefreshLayout.setEnableAutoLoadMore(true);
        mSmartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                refresh();
            }
        });
    }

    /**
     * Each session-state change reloads the list. LiveData hands its current value to a newly
     * added observer, so when a session state already exists this also performs the first load.
     */
    protected void setUserInfo() {
        SessionServiceProtocol service = WGServiceManager.findService(SessionServiceProtocol.class);
        LiveData<SessionServiceProtocol.SessionState> sessionState = service.getSessionState();
        if (null != sessionState) {
            sessionStateObserver = new Observer<SessionServiceProtocol.SessionState>() {
                @Override
                public void onChanged(SessionServiceProtocol.SessionState sessionState) {

                    refresh();
                }
            };
            sessionState.observeForever(sessionStateObserver);
        }
    }

    /**
     * The topic header view comes from the activity once it exists. Because it is added here, it
     * sits below any tips header added earlier in onContentViewCreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isCommentTopicPage()) {
            commentTopicView = ((CommentTopic) getActivity()).getCommentTopicView();
            mListView.addHeaderView(commentTopicView);
        }
    }

    /**
     * Removes the event-bus registration and the forever observer. Both would otherwise keep this
     * fragment reachable after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WGEventCenter.getDefault().unregister(this);
        if (null != sessionStateObserver) {
            SessionServiceProtocol service = WGServiceManager.findService(SessionServiceProtocol.class);
            LiveData<SessionServiceProtocol.SessionState> sessionState = service.getSessionState();
            if (null != sessionState) {
                sessionState.removeObserver(sessionStateObserver);
                sessionStateObserver = null;
            }
        }
    }


    /**
     * Takes the shared CommentManager from the ProtoManager singleton and also places it in
     * mViewExtra for item views.
     */
    private void setUpCommentManager() {
        CommentManager commentManager = ProtoManager.getInstance().getCommentManager();
        this.commentManager = commentManager;
        mViewExtra.putSerializable("commentManager", commentManager);
    }

    private void setActivityTitle() {

        // An EmptyTitleEntity first means zero comments, and a CommentTitleEntity carries its own
        // total. Any other first entry, or an empty model, falls back to the model's total count.
        if (isCommentTopicPage()) {
            // The topic activity gets a plain number, while other pages get the count in the
            // activity title.
            List<CommentEntity> allEntities = mModel.getAllCommentEntity();
            CommentEntity commentEntity = ObjectUtils.isEmpty(allEntities) ? null : (CommentEntity) allEntities.get(0);
            int commentNum = mModel.getTotalCount();
            if (commentEntity instanceof EmptyTitleEntity) {
                commentNum = 0;
            } else if (commentEntity instanceof CommentTitleEntity) {
                commentNum = ((CommentTitleEntity) commentEntity).totalNum;
            }
            ((CommentTopic) getActivity()).updateTopicCommentNum(commentNum);
        } else if (CommentType.ALL == mCommentType
                || CommentType.CHILD_COMMENT_HOT == mCommentType
                || CommentType.CHILD_COMMENT_TIME == mCommentType
                || CommentType.COMMENT_HOT == mCommentType
                || CommentType.COMMENT_FRIEND == mCommentType
                || CommentType.COMMENT_NEWEST == mCommentType) {
            String title = CommentViewUtil.getCommentTypeString(getContext(), mCommentType, false);

            final SpannableStringBuilder builder = new SpannableStringBuilder(title);
            // A zero count adds no suffix. A total of 12 appends "(12)", with a ChangeBaseLineSpan
            // applied only to the "(" and ")" characters, not to the digits.
            if (mModel.getTotalCount() > 0) {
                SpannableString span1 = new SpannableString("(" + mModel.getTotalCount() + ")");

                span1.setSpan(new ChangeBaseLineSpan(2), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span1.setSpan(new ChangeBaseLineSpan(2), span1.length() - 1, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(span1);
            }
            // Posted to the main thread because updateData, which calls this, can run on the logic
            // executor (see onSubscibeMoveOutCommentSucc). The topic branch above calls the
            // activity on the calling thread.
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached by the time the posted runnable runs.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().setTitle(builder);
                }
            });
        }
    }

    private boolean isCommentTopicPage() {
        return getActivity() != null && getActivity() instanceof CommentTopic;
    }

    /**
     * Builds one tips item through the ListViewTipsViewStyle builder, binds it at position 0 and
     * adds its view as a list header. If the item gives no view holder, its layout is inflated
     * directly.
     */
    private void addWrongTips() {
        BaseListViewItemView baseListViewItemView;
        ViewItemBuilder viewItemBuilder;
        CommentTipsEntity commentTipsEntity = new CommentTipsEntity();
        viewItemBuilder = ViewItemBuilder.Factory.Instance.factory.registerBaseSubType(ListViewTipsViewStyle.class).getBuilder();
        baseListViewItemView = (BaseListViewItemView) viewItemBuilder.build(getContext(), commentTipsEntity);
        baseListViewItemView.setExtra(mViewExtra);
        commentTipsViewHolder = baseListViewItemView.createItemViewHolder(getActivity(), null, baseListViewItemView.getLayoutResId(), 0, 0);
        if (commentTipsViewHolder == null) {
            commentTipsViewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(baseListViewItemView.getLayoutResId(), null, false));
        }
        if (commentTipsViewHolder != null) {
            baseListViewItemView.onBindViewHolder(commentTipsViewHolder, 0);
            mListView.addHeaderView(commentTipsViewHolder.itemView);
        }

    }

    /**
     * Any CommentTipsEntity posted on the event bus hides the tips layout. Nothing happens when
     * the tips header was never added.
     */
    @Subscribe
    public void onCommentTipsHideEvent(CommentTipsEntity tipsEntity) {
        if (commentTipsViewHolder != null) {
            View tipsLayout = commentTipsViewHolder.findViewById(R.id.tips_layout);
            tipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * COMMENT_FRIEND, COMMENT_HOT and COMMENT_NEWEST share MainCommentModel, and the two child
     * types get ChildCommentModel with the parent comment. ALL_IN_PAGE and every unlisted type
     * also receive the title helper that drives the sticky section headers.
     */
    private CommentModel createModel() {
        switch (mCommentType) {
            case COMMENT_FRIEND:
            case COMMENT_HOT:
            case COMMENT_NEWEST:
                mModel = new MainCommentModel(mAppId, mCommentType, mTopicId);
                break;

            case CHILD_COMMENT_HOT:
            case CHILD_COMMENT_TIME:
                mModel = new ChildCommentModel(mAppId, mCommentType, mTopicId, mParentComment);
                break;
            case PART_OF_PAGE:
                mModel = new PartOfPageCommentModel(mAppId, mTopicId);
                break;
            case ALL_IN_PAGE:
                mModel = new AllInPageCommentModel(mAppId, mCommentType, mTopicId);
                ((AllCommentModel) mModel).setMultiCommentListTitleHelper(mCommentListTitleHelper);
                break;
            default:
                mModel = new AllCommentModel(mAppId, mCommentType, mTopicId);
                ((AllCommentModel) mModel).setMultiCommentListTitleHelper(mCommentListTitleHelper);
                break;
        }
        // The notifier keeps the fragment only through a WeakReference, so the model holding the
        // notifier does not keep a destroyed fragment alive.
        mDataChangeNotify = new CommentNotify();
        ((CommentNotify) mDataChangeNotify).commentFragment = new WeakReference<CommentFragment>(this);
        ((CommentNotify) mDataChangeNotify).model = mModel;
        mModel.registDataChangeNotify(mDataChangeNotify);
        return mModel;
    }


    /**
     * On a topic page whose first entry is an EmptyTitleEntity, the empty item is sized to fill
     * the list below the topic view. For example, a list 1200 high under a 400 topic view stores
     * "commentEmptyHeight" 800. Load-more is then forced off, and the render repeats whenever the
     * topic view's bounds change.
     */
    private void updateData(final CommentModel commentModle) {
        setActivityTitle();
        final List<CommentEntity> commentEntities = commentModle.getAllCommentEntity();
        if (isCommentTopicPage() && !ObjectUtils.isEmpty(commentEntities) && commentEntities.get(0) instanceof EmptyTitleEntity
                && null != commentTopicView) {
            //如果评论为0时则需要让列表占满父容器
            if ((null != commentTopicView) && (onLayoutChangeListener != null)) {
                // Drops the listener from an earlier update before a new one is attached.
                commentTopicView.removeOnLayoutChangeListener(onLayoutChangeListener);
            }
            int topicViewHeight = commentTopicView.getHeight();
            mViewExtra.putInt("commentEmptyHeight", mListView.getHeight() - topicViewHeight);
            updateData(commentEntities, commentModle.getTotalCount(), false);
            commentTopicView.addOnLayoutChangeListener(onLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Re-renders only when the bounds actually moved, so an unchanged layout pass
                    // does no work.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        int topicViewHeight = commentTopicView.getHeight();
                        mViewExtra.putInt("commentEmptyHeight", mListView.getHeight() - topicViewHeight);
                        updateData(commentEntities, commentModle.getTotalCount(), false);
                    }
                }
            });
            return;
        } else {
            // With a non-empty list, the resize listener from an earlier empty state is detached
            // so it cannot overwrite the real data.
            if (null != onLayoutChangeListener && null != commentTopicView) {
                commentTopicView.removeOnLayoutChangeListener(onLayoutChangeListener);
            }
        }
        updateData(commentEntities, commentModle.getTotalCount(), commentModle.hasNextPage());
    }


    /**
     * Renders a list and, if a position comment id is set, picks the index to scroll to.
     * totalCount does not affect the result, and hasNextPage only feeds updatePageState.
     */
    protected void updateData(final List<CommentEntity> commentEntities, int totalCount, final boolean hasNextPage) {
        int tempScrollPostion = -1;
        CommentEntity commentEntity = null;
        if (!ObjectUtils.isEmpty(commentEntities)) {
            //确定是否显示被删除的条目
            if (!TextUtils.isEmpty(mPostionCommentId)) {
                // i counts entries before the first match and stops growing after it. For [A, B,
                // C] with the target B: A gives i=1, B matches and i stays 1, C adds nothing. If B
                // has needRemove set, it is taken out of the list and i drops to 0.
                boolean needScrollPosition = false;
                boolean finddeleteold = false;
                int i = 0;
                for (CommentEntity entity : commentEntities) {
                    if (TextUtils.equals(mPostionCommentId, entity.commentId)) {
                        if (!entity.needRemove) {
                            //未删除
                            needScrollPosition = true;
                        } else {
                            //被删除
                            commentEntity = entity;
                            finddeleteold = true;
                            needScrollPosition = true;
                        }
                    }
                    if (!needScrollPosition) {
                        i++;
                    }
                }
                if (null != commentEntity && finddeleteold) {
                    commentEntities.remove(commentEntity);
                    i--;
                }
                // Locks on this, as onSubscibePostCommentSucc does when resetting hasScrolled. A
                // found target scrolls only on the first update after a reset. A missing target
                // makes queryPositionComment ask the model to load it, at most once per fragment.
                synchronized (this) {
                    if (needScrollPosition) {
                        if (!hasScrolled) {
                            hasScrolled = true;
                        } else {
                            needScrollPosition = false;
                        }
                    } else {
                        queryPositionComment();
                        needScrollPosition = false;
                    }
                    if (needScrollPosition) {
                        tempScrollPostion = i;
                    }
                }
            }
        }
        final List<CommentEntity> finalCommentEntities = commentEntities;
        final int finalTempScrollPostion = tempScrollPostion;
        // Adapter changes run on the main thread. The finals capture this call's list and index,
        // because a later call may change the fields first.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ObjectUtils.isEmpty(finalCommentEntities)) {
                    mCommentListAdapter.clearItems();
                } else {
                    mCommentListAdapter.setItems(finalCommentEntities);
                    if (finalTempScrollPostion > -1) {
                        mViewExtra.putInt("modelPostion", finalTempScrollPostion);
                        mViewExtra.putBoolean("needSetPosition", true);
                        // Scrolls to one past the entry's index in the list data.
                        startScrollerAnim(finalTempScrollPostion + 1);
                    }
                }
            }
        });
        // Runs on the calling thread. updatePageState posts its own main-thread work.
        updatePageState(ObjectUtils.isEmpty(commentEntities), hasNextPage, "");
    }

    private void startScrollerAnim(int tempScrollPostion) {
        TLog.i(TAG, "startScrollerAnim position =" + tempScrollPostion);
        mListView.smoothScrollToPosition(tempScrollPostion);

    }

    /**
     * Needs mModel already built, since the model is placed in mViewExtra for the item views.
     */
    protected BaseAdapter createAdapter() {
        ViewItemBuilder viewItemBuilder = ProtoManager.getInstance().getCommentProto().getCommentViewItemBuilder();
        mViewExtra.putSerializable("model", mModel);
        mCommentListAdapter = new CommentListAdapter(getContext(), viewItemBuilder, mViewExtra);
        return mCommentListAdapter;
    }

    /**
     * Supplies sticky section headers. Each row's header id comes from the section start positions
     * in mCommentListTitleHelper.
     */
    protected class CommentListAdapter extends BaseViewAdapter<CommentEntity> implements StickyListHeadersAdapter {
        private static final int HEADER_FRIEND = 0;
        private static final int HEADER_HOT = 1;
        private static final int HEADER_NEW = 2;
        private static final int HEADER_NONE = -1;

        public CommentListAdapter(Context Context) {
            super(Context);
        }

        public CommentListAdapter(Context Context, ViewItemBuilder subTypeBuilder, Bundle extra) {
            super(Context, subTypeBuilder, extra);
        }

        /**
         * Maps the header id to the friend, hot or newest title entity. A row with HEADER_NONE, or
         * a section whose title bean is null, gets an empty View so the sticky list always has a
         * header view.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            BaseListViewItemView header = null;

            CommentTitleEntity commentTitleEntity = null;
            switch ((int) getHeaderId(position)) {
                case HEADER_FRIEND:
                    commentTitleEntity = mCommentListTitleHelper.getFriendTitleBean();
                    break;
                case HEADER_HOT:
                    commentTitleEntity = mCommentListTitleHelper.getHotTitleBean();
                    break;
                case HEADER_NEW:
                    commentTitleEntity = mCommentListTitleHelper.getNewestTitleBean();
                    break;
            }
            if (commentTitleEntity != null) {
                header = (BaseListViewItemView) viewItemBuilder.build(getActivity(), commentTitleEntity);
                header.setContext(context);
                header.setExtra(extra);
            }

            if (header != null) {
                BaseViewHolder convertHolder;
                if (convertView == null) {
                    convertHolder = header.createItemViewHolder(context, null, header.getLayoutResId(), 0, 0);
                    if (convertHolder == null) {
                        convertHolder = new BaseViewHolder(LayoutInflater.from(context).inflate(header.getLayoutResId(), parent, false));
                    }
                    convertHolder.itemView.setTag(com.tencent.wegame.quickpage.R.id._slide_page_view_holder_tag_, convertHolder);
                } else {
                    // The holder is found through the tag set when the view was first created. A
                    // recycled empty View has no tag, so it yields null and a new empty View is
                    // returned.
                    convertHolder = (BaseViewHolder) convertView.getTag(com.tencent.wegame.quickpage.R.id._slide_page_view_holder_tag_);
                }
                if (convertHolder != null) {
                    header.onBindViewHolder(convertHolder, 0);
                    return convertHolder.itemView;
                }
            }
            return new View(context);
        }

        /**
         * Checks newest, then hot, then friend, so a position belongs to the first of these
         * sections whose start it has reached. With starts friend 0, hot 5 and newest 12, position
         * 7 fails the newest check and returns HEADER_HOT. A start of -1 skips that section.
         */
        @Override
        public long getHeaderId(int position) {
            if (mCommentListTitleHelper == null) {
                return HEADER_NONE;
            }
            if (mCommentListTitleHelper.getNewstPosition() > -1 && position >= mCommentListTitleHelper.getNewstPosition()) {
                return HEADER_NEW;
            } else if (mCommentListTitleHelper.getHotPosition() > -1 && position >= mCommentListTitleHelper.getHotPosition()) {
                return HEADER_HOT;
            } else if (mCommentListTitleHelper.getFriendPosition() > -1 && position >= mCommentListTitleHelper.getFriendPosition()) {
                return HEADER_FRIEND;
            }
            return HEADER_NONE;
        }
    }

    /**
     * An empty id is ignored. The new id is also written into the arguments, so a recreated
     * fragment reads it in readArgs, and then a reload runs.
     */
    public void resetTopicId(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putString(topic_id_key, topicId);
        }
        mTopicId = topicId;
        refresh();
    }

    /**
     * Item views read the author id from mViewExtra under "topicalAuthorIdKey".
     */
    public void setCommentTopicAuthor(String commentTopicAuthor) {
        mViewExtra.putString("topicalAuthorIdKey", commentTopicAuthor);
    }

    /**
     * Online, the model reloads and reports back through CommentNotify, and a topic page also
     * reloads its topic. Offline, the model is marked disconnected, a toast is shown and the
     * cached entries are re-rendered with load-more off.
     */
    @Override
    public void refresh() {

        if (isDestroyed_()) {
            return;
        }

        if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
            mModel.setNetworkDisconnect(true);
            ProtoManager.getInstance().getCommentProto().showToast(getResources().getString(R.string.comment_network_error_string));
            List<CommentEntity> commentEntities = mModel.getAllCommentEntity();
            updateData(commentEntities, commentEntities.size(), false);
            // hasChiled is true when the cached list is empty. Only then is the failure message
            // used as the empty-state text.
            boolean hasChiled = ObjectUtils.isEmpty(commentEntities);
            String tips = "";
            if (hasChiled) {
                tips = ProtoManager.getInstance().getCommentProto().getFailureMsg().toString();
            }
            updatePageState(hasChiled, mModel.hasNextPage(), tips);
            return;
        }
        mModel.setNetworkDisconnect(false);
        mModel.refresh();
        if (isCommentTopicPage()) {
            ((CommentTopic) getActivity()).refreshTopic();
        }

    }

    /**
     * Offline, both spinners are ended and load-more stays enabled so the user can pull again.
     * Online, the model's next page arrives through CommentNotify.
     */
    protected void loadNextPage() {

        if (isDestroyed_()) {
            return;
        }

        if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
            ProtoManager.getInstance().getCommentProto().showToast(getResources().getString(R.string.comment_network_error_string));
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
            mSmartRefreshLayout.setEnableLoadMore(true);
            return;
        }
        mModel.loadNextPage();
    }


    /**
     * Checks destruction both before posting and inside the runnable, because the fragment can be
     * destroyed in between. Load-more is enabled only for a non-empty list with another page.
     */
    private void updatePageState(final boolean empty, final boolean hasNextPage, final CharSequence tips) {
        if (isDestroyed_()) {
            return;
        }

        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed_()) {
                    return;
                }
                if (mLoadingAnim != null) {
                    if (mLoadingAnim.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) mLoadingAnim.getDrawable()).stop();
                    }
                    mLoadingAnim.setVisibility(View.INVISIBLE);
                }
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.setEnableLoadMore(!empty && hasNextPage);
                // A topic page hands the empty flag to its activity and ALL_IN_PAGE never shows
                // the empty text. Other pages show tips, or a default message, when empty.
                // Child-comment pages also hide the input banner and default to the
                // comment_del_msg string.
                if (isCommentTopicPage()) {
                    ((CommentTopic) getActivity()).updateCommentEmpty(empty);
                    mEmptyText.setVisibility(View.GONE);
                } else if (CommentType.ALL_IN_PAGE == mCommentType) {
                    mEmptyText.setVisibility(View.GONE);
                } else {
                    if (empty) {
                        mEmptyText.setVisibility(View.VISIBLE);
                        CharSequence mEmptyTips = TextUtils.isEmpty(tips) ? getContext().getResources().getString(R.string.comment_empty_tips) : tips;
                        if (mCommentType == CommentType.CHILD_COMMENT_HOT || mCommentType == CommentType.CHILD_COMMENT_TIME) {
                            CommentInputBannerView mCommentInputBanner = getActivity().findViewById(R.id.comment_input_banner);
                            if (null != mCommentInputBanner) {
                                mCommentInputBanner.setVisibility(View.GONE);
                            }

                            mEmptyTips = TextUtils.isEmpty(tips) ? getContext().getResources().getString(R.string.comment_del_msg) : tips;
                        }
                        mEmptyText.setText(mEmptyTips);

                    } else {
                        CommentInputBannerView mCommentInputBanner = getActivity().findViewById(R.id.comment_input_banner);
                        if (null != mCommentInputBanner) {
                            mCommentInputBanner.setVisibility(View.VISIBLE);
                        }
                        mEmptyText.setVisibility(View.GONE);
                        // Non-empty tips on a non-empty list can only be a message, such as a
                        // failure text from CommentNotify.onFailure, so they go to a toast instead
                        // of the empty view.
                        if (!TextUtils.isEmpty(tips)) {
                            ProtoManager.getInstance().getCommentProto().showToast(String.valueOf(tips));
                        }
                    }
                }
            }
        });
    }

    /**
     * When the model accepts the new local comment, that comment becomes the scroll target and
     * hasScrolled is cleared, so the following updateData scrolls to it. The StateSynEvent with
     * the current total is posted even when the model did not accept it.
     */
    @Subscribe
    public void onSubscibePostCommentSucc(final PostCommentSuccEvent postCommentSuccEvent) {
        if (postCommentSuccEvent != null && postCommentSuccEvent.commentEntity != null) {
            if (mModel.addLocalCommentToPageData(postCommentSuccEvent.commentEntity)) {
                mPostionCommentId = postCommentSuccEvent.commentId;
                String lastPosition = mViewExtra.getString("modelPostionCommentId", "");
                synchronized (this) {
                    hasScrolled = false;
                }
                updateData(mModel);
            }
            Bundle bundle = new Bundle();
            bundle.putString("bussId", "comment");
            bundle.putString("recordId", mTopicId);
            bundle.putInt("comment_count", mModel.getTotalCount());
            WGEventCenter.getDefault().post("StateSynEvent", bundle);
        }

    }

    /**
     * The entity is flagged and the list redrawn right away so its item can show the removal.
     * After a delay of 1000 (in executeDelay's unit), the model drops it on the logic executor,
     * re-renders only if something was removed, and broadcasts the new count from the main thread.
     */
    @Subscribe
    public void onSubscibeMoveOutCommentSucc(final MoveOutCommentSuccEvent moveOutCommentSuccEvent) {
        if (null != moveOutCommentSuccEvent && null != moveOutCommentSuccEvent.commentEntity) {
            moveOutCommentSuccEvent.commentEntity.removeAnimation = true;
            moveOutCommentSuccEvent.commentEntity.hasDeleted = true;
            mCommentListAdapter.notifyDataSetChanged();
            AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                @Override
                public void run() {
                    AppExecutors.getInstance().logic().execute(new Runnable() {
                        @Override
                        public void run() {
                            CommentModel.RemoveCommentResult removeCommentResult = mModel.removeCommentFromPageData(moveOutCommentSuccEvent.commentEntity);
                            if (removeCommentResult != CommentModel.RemoveCommentResult.NONE) {
                                AppExecutors.getInstance().logic().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed_()) {
                                            return;
                                        }

                                        updateData(mModel);
                                    }
                                });
                            }

                            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bussId", "comment");
                                    bundle.putString("recordId", mTopicId);
                                    bundle.putInt("comment_count", mModel.getTotalCount());
                                    WGEventCenter.getDefault().post("StateSynEvent", bundle);
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * Read and written only inside synchronized (this). It limits each scroll target to one
     * automatic scroll.
     */
    boolean hasScrolled = false;

    /**
     * mHasAutoLoaded is never reset, so the model is asked to load the position comment at most
     * once per fragment. The flag tells the model whether the target is a child comment.
     */
    private void queryPositionComment() {
        if (mHasAutoLoaded) {
            return;
        }
        if (!TextUtils.isEmpty(mPostionCommentId)) {
            mHasAutoLoaded = true;
            mModel.loadPositionComment(mPostionCommentId, mCommentType == CommentType.CHILD_COMMENT_HOT || mCommentType == CommentType.CHILD_COMMENT_TIME);
        }
    }

    private boolean mHasAutoLoaded = false;

    /**
     * A static nested class, so it holds no implicit reference to the fragment. It reaches the
     * fragment only through the weak reference and ignores callbacks once the fragment is gone or
     * destroyed.
     */
    private static class CommentNotify implements CommentModel.DataChangeNotify {
        protected WeakReference<CommentFragment> commentFragment;
        protected CommentModel model;

        @Override
        public void dataChanged(CommentModel model) {
            TLog.i("CommentFragment", "dataChanged modle=" + model.toString());
            final CommentFragment fragment = commentFragment != null ? commentFragment.get() : null;
            if (fragment != null) {
                if (fragment.isDestroyed_()) {
                    return;
                }
                fragment.updateData(model);
            }
        }

        @Override
        public void userDataChanged(CommentModel model) {
            dataChanged(model);
        }

        /**
         * Re-renders whatever the model already holds with load-more off. It then shows msg
         * through updatePageState, as empty-state text when the list is empty or as a toast
         * otherwise, and refreshes the title count.
         */
        @Override
        public void onFailure(String msg) {
            final CommentFragment fragment = commentFragment != null ? commentFragment.get() : null;
            if (fragment != null) {
                if (fragment.isDestroyed_()) {
                    return;
                }
                if (model != null) {
                    final List<CommentEntity> commentEntities = model.getAllCommentEntity();
                    fragment.updateData(commentEntities, commentEntities.size(), false);
                    fragment.updatePageState(ObjectUtils.isEmpty(commentEntities), model.hasNextPage(), msg);
                    fragment.setActivityTitle();
                }
            }
        }

    }

}
