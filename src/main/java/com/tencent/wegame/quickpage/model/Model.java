/*
 * Contract for a paged data source: load the first or next page, report totals, and tell one
 * listener about new data or failures.
 */
package com.tencent.wegame.quickpage.model;

import java.util.List;

/**
 * Model类，存储或者处理数据
 */
public interface Model<PageEntity, DataEntity> {
    boolean updatePageData(PageEntity pageDataEntity);

    void refresh();

    void loadNextPage();

    void registDataChangeNotify(DataChangeNotify dataChangeNotify);

    int getTotalCount();

    boolean hasNextPage();

    List<DataEntity> getAllDataEntity();

    interface DataChangeNotify {
        void dataChanged(Model model);

        void onFailure(int errCode, String errMsg);
    }
}
