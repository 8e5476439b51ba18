/*
 * Holds a source path together with its processed counterpart, such as a compressed file or an
 * uploaded result, and checks which sides are non-empty.
 */
package com.tencent.wegame.publish.upload;

import android.text.TextUtils;

public class StringPair {

    private String before;
    private String after;

    public StringPair() {

    }

    public StringPair(String before, String after) {
        this.before = before;
        this.after = after;
    }

    public String getBefore() {
        return before;
    }

    public String getAfter() {
        return after;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public boolean hasBefore() {
        return !TextUtils.isEmpty(before);
    }

    public boolean hasAfter() {
        return !TextUtils.isEmpty(after);
    }

    /**
     * True only when both sides are non-null and non-empty.
     */
    public boolean isComplete() {
        return hasBefore() && hasAfter();
    }

    @Override
    public String toString() {
        return "StringPair{" +
                "before='" + before + '\'' +
                ", after='" + after + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof  StringPair) {
            StringPair pair = (StringPair) obj;
            // Equal only when both of the other pair's fields are non-null and match. A pair with
            // a null side equals only itself, even though hashCode treats null as 0.
            return pair.before != null && pair.before.equals(before)
                    && pair.after != null && pair.after.equals(after);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the two sides with multiplier 31, using 0 for a null side.
        int result = before != null ? before.hashCode() : 0;
        result = 31 * result + (after != null ? after.hashCode() : 0);
        return result;
    }
}
