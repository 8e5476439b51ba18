/*
 * A mutable pair of strings. Here it pairs a source path with either an upload result or a
 * compressed file path. hasBefore and hasAfter treat null and empty strings alike, and isValid
 * needs both fields to be non-empty.
 */
package com.tencent.wegame.base.upload;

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

    public boolean isValid() {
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
        if (obj instanceof StringPair) {
            StringPair other = (StringPair) obj;
            // Holds only when both fields of the other object are non-null and equal, so two
            // distinct pairs holding nulls are never equal, while the same instance always equals
            // itself.
            return other.before != null && other.before.equals(this.before)
                    && other.after != null && other.after.equals(this.after);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 * h(before) + h(after), with a null field hashing to 0.
        int result = before != null ? before.hashCode() : 0;
        return 31 * result + (after != null ? after.hashCode() : 0);
    }
}
