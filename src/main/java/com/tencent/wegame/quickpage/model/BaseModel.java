/*
 * Paged data store. A subclass fetches a page in loadData and reports it through a ProtoCallback.
 * The callback stores the page by index, updates the paging state, clears the loading flag and
 * notifies the single registered DataChangeNotify. refresh restarts from page 0, loadNextPage
 * continues from the last page received, and both are skipped while isLoading is set.
 */
package com.tencent.wegame.quickpage.model;

import android.util.SparseArray;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModel<P extends DataPageEntity, DataEntity> implements Model<P, DataEntity> {
    static final String TAG = "BaseModel";

    protected DataChangeNotify dataChangeNotify;

    /**
     * Keyed by page index. SparseArray keeps its keys sorted, so pages come back in index order
     * whatever order they arrived in.
     */
    protected final SparseArray<DataPageEntity> pages = new SparseArray<>();
    protected int totalCount = 0;
    protected String nextPageFlag;
    protected int nextPageIndex;
    protected boolean hasNextPage;
    protected boolean isLoading;

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    protected void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public boolean updatePageData(P pageDataEntity) {
        synchronized (pages) {
            // Page 0 marks a fresh load, so earlier pages are dropped. With pages 0 to 2 held, a
            // new page 0 leaves only page 0 and sets nextPageIndex to 1.
            if (pageDataEntity.getPageIndex() == 0) {
                pages.clear();
            }
            pages.put(pageDataEntity.getPageIndex(), pageDataEntity);
        }

        // Paging state always follows the most recently stored page, even when it is not the
        // highest index.
        totalCount = pageDataEntity.totalCount;
        nextPageFlag = pageDataEntity.nextPageFlag;
        nextPageIndex = pageDataEntity.pageIndex + 1;
        hasNextPage = pageDataEntity.hasNextPage;

        notifyDataChange();
        return true;
    }

    @Override
    public void registDataChangeNotify(DataChangeNotify dataChangeNotify) {
        this.dataChangeNotify = dataChangeNotify;
    }

    protected void notifyDataChange() {
        if (dataChangeNotify == null) return;
        if (null != dataChangeNotify) {
            dataChangeNotify.dataChanged(this);
        }
    }

    protected void notifyFailure(int errCode, String errMsg) {
        if (dataChangeNotify == null) return;
        if (null != dataChangeNotify) {
            dataChangeNotify.onFailure(errCode, errMsg);
        }
    }

    public int getNextPageIndex() {
        return nextPageIndex;
    }

    public String getNextPageFlag() {
        return nextPageFlag;
    }

    @Override
    public boolean hasNextPage() {
        return hasNextPage;
    }

    // 需要加锁
    @Override
    public List<DataEntity> getAllDataEntity() {
        List<DataEntity> result = new ArrayList<>();

        if (pages.size() == 0) {
            return result;
        }

        // Builds a new list on each call by appending each page's commentList in page-index order.
        for (int i = 0; i < pages.size(); i++) {
            DataPageEntity dataPageEntity = pages.valueAt(i);

            List<DataEntity> data = dataPageEntity.commentList;
            result.addAll(data);
        }

        return result;
    }

    @Override
    public void refresh() {
        if (isLoading) {
            TLog.e(TAG, "model is loading: pageindex=" + getNextPageIndex());
            return;
        }

        // Resetting first means getNextPageIndex reports 0, and getNextPageFlag an empty string,
        // while the first page loads.
        nextPageIndex = 0;
        nextPageFlag = "";
        loadData(new ProtoCallback());
    }

    @Override
    public void loadNextPage() {
        if (isLoading) {
            TLog.e(TAG, "model is loading: pageindex=" + getNextPageIndex());
            return;
        }

        // Continues from whatever nextPageIndex and nextPageFlag the last stored page left.
        loadData(new ProtoCallback());
    }

    protected abstract void loadData(ProtoCallback callback);

    /**
     * Inner class, so its callbacks update the owning model directly.
     */
    public class ProtoCallback {
        public void onSuccess(P pageEntity) {
            // Listeners are notified before isLoading is cleared. So while the flag is set, a
            // refresh or loadNextPage called from inside dataChanged is ignored.
            updatePageData(pageEntity);
            setLoading(false);
        }

        public void onFail(int errCode, String errMsg) {
            TLog.e(TAG, "query messge fail: " + errMsg);
            // A nextPageIndex of 0 means the failed request was a refresh. The stored pages are
            // cleared, and getAllDataEntity then returns an empty list.
            if (nextPageIndex == 0) {
                pages.clear();
            }
            notifyFailure(errCode, errMsg);
            setLoading(false);
        }
    }
}
