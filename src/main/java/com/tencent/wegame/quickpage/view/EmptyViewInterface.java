/*
 * Contract for a view that shows an empty-state message and icon.
 */
package com.tencent.wegame.quickpage.view;

public interface EmptyViewInterface {

    void setEmptyMsg(String msg);

    void setEmptyIcon(int resId);

    void setVisibility(int visibility);
}
