/*
 * Flattens paged comment lists into a single list and drops comments marked deleted.
 */
package com.tencent.wegame.comment.utils;

import android.util.SparseArray;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommentPageEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CommentUtils {

    /**
     * Pages are appended in SparseArray index order, which is ascending key order; the cast is
     * unchecked, so T must match the real element type. The array and each page's list must be
     * non-null.
     */
    public static <T extends CommentEntity> List<T> sparseArray2List(SparseArray<CommentPageEntity> array) {
        List<T> tList = new ArrayList<>();
        if (array.size() == 0) {
            return tList;
        }

        for (int i = 0; i < array.size(); i++) {
            tList.addAll((Collection<? extends T>) array.valueAt(i).getCommentList());
        }

        if (!ObjectUtils.isEmpty(tList)) {
            Iterator<T> iterator = tList.iterator();
            while (iterator.hasNext()) {
                CommentEntity next = iterator.next();
                if (next.hasDeleted) {
                    iterator.remove();
                }
            }
        }
        return tList;
    }
}
