/*
 * One page of results plus its paging data: the page index, whether more pages follow, the total
 * count, and a continuation given either as a string flag or as a byte buffer.
 */
package com.tencent.wegame.quickpage.model;

import java.util.ArrayList;
import java.util.List;

public class DataPageEntity<DataEntity> {
    protected boolean hasNextPage;
    protected int pageIndex;
    protected String nextPageFlag;
    protected int totalCount;
    /**
     * Starts empty. BaseModel reads this field directly when it flattens pages.
     */
    protected List<DataEntity> commentList = new ArrayList<>();
    protected byte[] ackBuffer;

    public DataPageEntity() {
    }

    /**
     * Sets the string continuation; ackBuffer stays null.
     */
    public DataPageEntity(boolean hasNextPage, int pageIndex, String nextPageFlag, int totalCount) {
        this.hasNextPage = hasNextPage;
        this.pageIndex = pageIndex;
        this.nextPageFlag = nextPageFlag;
        this.totalCount = totalCount;
    }

    /**
     * Sets the byte-buffer continuation; nextPageFlag stays null.
     */
    public DataPageEntity(boolean hasNextPage, int pageIndex, byte[] ackBuffer, int totalCount) {
        this.hasNextPage = hasNextPage;
        this.pageIndex = pageIndex;
        this.ackBuffer = ackBuffer;
        this.totalCount = totalCount;
    }

    public void addElement(DataEntity data) {
        commentList.add(data);
    }

    public void addAllElement(List<DataEntity> data) {
        commentList.addAll(data);
    }

    /**
     * Returns the live list, so edits made by callers change the page's contents.
     */
    public List<DataEntity> getCommentList() {
        return commentList;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getNextPageFlag() {
        return nextPageFlag;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public byte[] getAckBuffer() {
        return ackBuffer;
    }

    public void setAckBuffer(byte[] ackBuffer) {
        this.ackBuffer = ackBuffer;
    }
}
