/*
 * Arranges child views in left-to-right rows that wrap when the available width runs out, with an
 * optional cap on the number of rows. onMeasure walks the children and gives each placed child a
 * column tag. It collects the children that fit into realDrawChildViews, and it may swap a
 * trailing label in for the last of them. onLayout, which the framework runs after measuring,
 * positions only the children in that list and uses per-row heights from a first pass for vertical
 * gravity. Children come from direct adds, addLabels, or a ListAdapter whose observer is
 * registered while the view is attached, and listeners are called after every layout.
 */
package com.tencent.dslist.adapterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.tencent.dslistframework.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalLabelLayout extends ViewGroup {


    public HorizontalLabelLayout(Context context) {
        super(context);
        init(context, null);
    }

    public HorizontalLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public HorizontalLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    /**
     * Attribute values are read by their index in the requested array: 0 is horizontal spacing, 1
     * is vertical spacing and 2 is max lines, defaulting to 0, 0 and -1. Without attributes the
     * fields keep their initial values; field initializers run before constructor bodies, so these
     * assignments are not overwritten.
     */
    private void init(Context context, AttributeSet attr) {
        if(attr != null) {
            TypedArray ta = context.obtainStyledAttributes(attr, new int[]{android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing, android.R.attr.maxLines});

            horizontalSpacing = ta.getDimensionPixelSize(0, 0);
            verticalSpacing = ta.getDimensionPixelSize(1, 0);
            maxLine = ta.getInteger(2, -1);

            ta.recycle();
        }

    }

    /**
     * Resource id used as the key for per-child tags; View.setTag(int, Object) requires a resource
     * id as its key.
     */
    private static final int COLUMN_INDEX = R.id._column_index_;

    /**
     * Gap added after each label on a line, including after the last one while measuring.
     */
    private int horizontalSpacing;
    /**
     * Extra height that each line after the first carries above its labels.
     */
    private int verticalSpacing;

    private List<OnHorizontalLabelChangeListener> onHorizontalLabelChangeListeners;

    /**
     * Source of children when an adapter is set; every data change rebuilds all children from it.
     */
    private ListAdapter listAdapter;

    public void setMaxLine(int maxLine){
        this.maxLine = maxLine;
    }

    /**
     * A value below 1 means no line limit; see isExceedMaxLine.
     */
    private int maxLine = -1;
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public int getVerticalSpacing(){
        return verticalSpacing;
    }

    public int getHorizontalSpacing(){
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Returns the internal list itself, which onMeasure rebuilds on each pass, so its contents
     * change with later layouts.
     */
    public List<View> getVisibleLabels(){
        return this.realDrawChildViews;
    }



    /**
     * XML children get FrameLayout params, so margins and layout_gravity are parsed and the
     * MarginLayoutParams casts in measure and layout hold.
     */
    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new FrameLayout.LayoutParams(p);
    }

    /**
     * Children added without params wrap their content and are centered vertically within their
     * line.
     */
    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
    }

    /**
     * Rejecting other params makes addView convert them through
     * generateLayoutParams(LayoutParams), which keeps the gravity lookup in onLayout valid.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p) && p instanceof FrameLayout.LayoutParams;
    }

    /**
     * Height of each line, indexed by line number, filled in the first pass of onLayout and read
     * for vertical gravity in the second; reused across layouts.
     */
    private int[] mTempIntArray;
    /**
     * Children chosen to be drawn by the latest measure pass, in drawing order; onLayout places
     * only these.
     */
    private List<View> realDrawChildViews = new ArrayList<View>();
    /**
     * Tracks registration so the observer is never registered or unregistered twice across
     * setAdapter, attach and detach.
     */
    private boolean dataSetObserverRegistered;
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateListView();
        }
    };
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilt from scratch each pass, so children cut off by the line limit last time can
        // reappear.
        realDrawChildViews.clear();
        int count = getChildCount();
        int widthMaxLimit = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int line = 0;
        int column = 0;
        int leftWidth = 0;
        int topHeight = 0;
        int lineHeight = 0;

        int indent = 0;

        int maxLineWidth = 0;
        for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            // The cast relies on checkLayoutParams forcing FrameLayout params, which are margin
            // params.
            ViewGroup.MarginLayoutParams childLp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            if (child.getVisibility() != GONE && childLp != null) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();

                int w = measuredWidth + childLp.leftMargin + childLp.rightMargin;
                int h = measuredHeight + childLp.topMargin + childLp.bottomMargin;

                int nextLeftWidth = leftWidth + w;

                if(nextLeftWidth > widthMaxLimit) {

                    // Still fits on this line if the right margin is dropped
                    if(nextLeftWidth - childLp.rightMargin <= widthMaxLimit) {
                        w -= childLp.rightMargin;

                        // The child stays on this line; shrinking w keeps leftWidth ending at its
                        // border rather than past its dropped margin.
                        column++;
                    } else {
                        line++;
                        // line is zero-based, so line + 1 is the count of lines including the new
                        // one; with maxLine 2 the third line breaks the loop and no later child is
                        // tagged or drawn.
                        if(isExceedMaxLine(line + 1)) {
                            break;
                        }
                        // From the second line on, each line's height includes the vertical
                        // spacing above it.
                        indent = getVerticalSpacing();

                        // leftWidth still includes the spacing after the line's last label: labels
                        // of 50 and 60 with spacing 10 give 130.
                        maxLineWidth = Math.max(maxLineWidth, leftWidth);
                        topHeight += lineHeight;

                        leftWidth = 0;
                        column = 0;
                        lineHeight = 0;
                    }

                } else {
                    // i is the child index, so the first child keeps column 0; after a wrap column
                    // was already reset and this branch is not taken.
                    if(i != 0) {
                        column++;
                    }
                }


                leftWidth += w + getHorizontalSpacing();
                // lineHeight is the tallest child plus any vertical spacing; topHeight sums these
                // per line.
                lineHeight = Math.max(lineHeight, h + indent);

                // showLastShowLabel reads this column to decide whether a spacing precedes the
                // child, and onLayout adds spacing only for tagged children.
                child.setTag(COLUMN_INDEX, column);

                realDrawChildViews.add(child);
            }
        }

        // The last line's width is never folded into maxLineWidth in the loop; showLastShowLabel
        // returns it, adjusted if a trailing label was swapped in.
        int width = Math.max(maxLineWidth, showLastShowLabel(widthMeasureSpec, heightMeasureSpec, leftWidth, widthMaxLimit));

        width += getPaddingLeft() + getPaddingRight();
        int height = topHeight + lineHeight + getPaddingTop() + getPaddingBottom();

        height = Math.max(height, getSuggestedMinimumHeight());
        width = Math.max(width, getSuggestedMinimumWidth());

        // resolveSize keeps the content size under an UNSPECIFIED spec, caps it under AT_MOST and
        // uses the spec's size under EXACTLY.
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * Label added after all others by addLabels; when the line limit cuts it off,
     * showLastShowLabel frees room for it at the end.
     */
    private View lastShowLabel;

    // Makes room for the trailing label by replacing drawn labels from the end
    private int showLastShowLabel(int widthMeasureSpec, int heightMeasureSpec, int leftWidth, int widthMaxLimit){

        // Nothing to do unless the trailing label exists, is visible, was cut off, and at least
        // one other label was drawn.
        if(lastShowLabel == null || lastShowLabel.getVisibility() == View.GONE || realDrawChildViews.isEmpty() || realDrawChildViews.contains(lastShowLabel)){
            return leftWidth;
        }

        measureChildWithMargins(lastShowLabel, widthMeasureSpec, 0, heightMeasureSpec, 0);
        ViewGroup.MarginLayoutParams childLp = (ViewGroup.MarginLayoutParams) lastShowLabel.getLayoutParams();

        if (childLp == null) {
            return leftWidth;
        }

        // Width the trailing label needs, margins included.
        int dropWidth = lastShowLabel.getMeasuredWidth() + childLp.leftMargin + childLp.rightMargin;
        int size = realDrawChildViews.size();
        int index = size - 1;

        boolean shouldRemoveLastShowLabelParent = true;

        // Walks the drawn labels from the end until the trailing label fits or the list is
        // exhausted.
        while(shouldRemoveLastShowLabelParent && index >= 0){

            View child = realDrawChildViews.get(index);
            ViewGroup.MarginLayoutParams childLpChild = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            if (childLpChild == null) {
                return leftWidth;
            }

            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            // leftWidth includes the spacing after this child, so subtracting its width leaves its
            // start plus one spacing.
            leftWidth -= (child.getMeasuredWidth() + childLpChild.leftMargin + childLpChild.rightMargin);
            int realLeftWidth = leftWidth + dropWidth;

            // For a child in a later column, removing that spacing gives its start. With labels 50
            // and 60, spacing 10 and a 40-wide trailing label: 130 - 60 - 10 + 40 gives 100, so
            // within a 150 limit the 60 label is replaced.
            if((Integer)child.getTag(COLUMN_INDEX) != 0) {
                realLeftWidth -= getHorizontalSpacing();
            }

            // Same rule as onMeasure: the label still fits if its right margin is dropped.
            if(realLeftWidth > widthMaxLimit && realLeftWidth - childLp.rightMargin <= widthMaxLimit){
                shouldRemoveLastShowLabelParent = false;
                realLeftWidth -= childLp.rightMargin;

                realDrawChildViews.remove(child);
                lastShowLabel.setTag(COLUMN_INDEX, child.getTag(COLUMN_INDEX));
                realDrawChildViews.add(lastShowLabel);

            } else if(realLeftWidth <= widthMaxLimit) {
                shouldRemoveLastShowLabelParent = false;

                realDrawChildViews.remove(child);
                lastShowLabel.setTag(COLUMN_INDEX, child.getTag(COLUMN_INDEX));
                realDrawChildViews.add(lastShowLabel);
            } else {

                if(realLeftWidth == dropWidth){
                    shouldRemoveLastShowLabelParent = false;
                    lastShowLabel.setTag(COLUMN_INDEX, 0);
                    realDrawChildViews.add(lastShowLabel);
                } else {
                    // This label is dropped to free room and the walk moves to the previous one;
                    // leftWidth has already lost its width.
                    realDrawChildViews.remove(child);
                    index--;
                    continue;
                }
            }

            // The result is the trailing label's right edge, with no spacing after it, and becomes
            // the last line's width in onMeasure.
            leftWidth = realLeftWidth;
        }

        return leftWidth;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        // The limit comes from the final bounds, so the wrap decisions of onMeasure are repeated
        // here against the size actually given.
        int widthMaxLimit = r - l - this.getPaddingLeft() - this.getPaddingRight();

        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();


        // The array grows to the child count when too short and is otherwise zeroed, so heights
        // from an earlier layout don't carry over.
        if(mTempIntArray == null ? count > 0 : mTempIntArray.length < count) {
            mTempIntArray = new int[count];
        } else {
            if(mTempIntArray != null) {
                for(int i=0; i<mTempIntArray.length; i++){
                    mTempIntArray[i] = 0;
                }
            }
        }

        int line = 0;
        int leftWidth = 0;
        int topHeight = 0;

        // First pass: record the height of every line
        for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            ViewGroup.MarginLayoutParams childLp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            // Only children kept by onMeasure count, so the same wrap rules rebuild its lines.
            if(child.getVisibility() != GONE && checkRealDrawChild(child) && childLp != null) {
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();

                int w = measuredWidth + childLp.leftMargin + childLp.rightMargin;
                int h = measuredHeight + childLp.topMargin + childLp.bottomMargin;

                leftWidth += w;

                if(leftWidth > widthMaxLimit) {

                    if(leftWidth - childLp.rightMargin <= widthMaxLimit) {
                        leftWidth -= childLp.rightMargin;
                        w -= childLp.rightMargin;
                    } else {
                        if(mTempIntArray != null) {
                            mTempIntArray[line] = topHeight;
                        }

                        line++;

                        // The new line starts with this child's width; its trailing spacing is
                        // added below.
                        leftWidth = w;

                        topHeight = 0;
                    }
                }

                // In this pass topHeight holds the current line's tallest child, margins included,
                // not a vertical offset.
                topHeight = Math.max(topHeight, h);

                // Every child in the drawn list was tagged in onMeasure, so each one is followed
                // by a spacing.
                if(child.getTag(COLUMN_INDEX) != null) {
                    leftWidth += getHorizontalSpacing();
                }

            }

            // The last line never wraps, so its height is stored when the loop reaches the final
            // child index, even if that child is hidden.
            if(mTempIntArray != null && i == (count - 1)) {
                if (line < mTempIntArray.length) {
                    mTempIntArray[line] = topHeight;
                }
            }
        }
        line = 0;

        int lineHeight = 0;
        topHeight = 0;
        leftWidth = 0;
        int indent = 0;


        for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            // Children outside the drawn list get empty bounds, so they take no space and show
            // nothing.
            if(!checkRealDrawChild(child)){
                child.layout(0, 0, 0, 0);
                continue;
            }
            ViewGroup.MarginLayoutParams childLp = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
            if(child.getVisibility() != GONE && childLp != null) {
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();

                int w = measuredWidth + childLp.leftMargin + childLp.rightMargin;
                int h = measuredHeight + childLp.topMargin + childLp.bottomMargin;

                leftWidth += w;
                if(leftWidth > widthMaxLimit) {

                    if(leftWidth - childLp.rightMargin <= widthMaxLimit) {

                        leftWidth -= childLp.rightMargin;
                        w -= childLp.rightMargin;
                    } else {

                        line++;
                        // lineHeight holds the height of the line just finished. From the
                        // second line on, each line's top gains one more vertical spacing. With
                        // 40-pixel lines and spacing 8, line tops are 0, 48 and 96, matching the
                        // heights summed in onMeasure.
                        topHeight += lineHeight;
                        indent = getVerticalSpacing();
                        if(line > 1) {
                            topHeight += indent;
                        }

                        leftWidth = w;

                        lineHeight = 0;
                    }
                }

                // leftWidth is already past this child, so subtracting w gives its start; when the
                // right margin was dropped, w shrank by the same amount.
                int left = paddingLeft + leftWidth - w + childLp.leftMargin;
                int top = paddingTop + topHeight + childLp.topMargin + indent;
                int right = left + measuredWidth;

                if(child.getTag(COLUMN_INDEX) != null){
                    leftWidth += getHorizontalSpacing();
                }

                lineHeight = Math.max(lineHeight, h);

                if (mTempIntArray != null && childLp instanceof FrameLayout.LayoutParams && line < mTempIntArray.length) {
                    int gravity = ((FrameLayout.LayoutParams) childLp).gravity;

                    // FrameLayout's unspecified gravity is treated as centered. Top gravity keeps
                    // the line's top.
                    if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                        gravity = Gravity.CENTER_VERTICAL;
                    }

                    // Only bottom and center gravity move a child; any other value keeps the
                    // line's top. With a 40-pixel line and a 20-pixel child, centering adds 10 and
                    // bottom adds 20.
                    int j = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    switch (j) {
                        case Gravity.BOTTOM:
                            top += mTempIntArray[line] - h;
                            break;
                        case Gravity.CENTER_VERTICAL:
                            top += (mTempIntArray[line] - h) / 2;
                            break;
                    }
                }

                int bottom = top + measuredHeight;

                child.layout(left, top, right, bottom);
            }
        }

        // Runs after all children are placed, so listeners see the final positions and the current
        // getVisibleLabels list.
        callOnLayoutChangeListeners();
    }

    private void callOnLayoutChangeListeners(){
        if(onHorizontalLabelChangeListeners != null){
            for(OnHorizontalLabelChangeListener onHorizontalLabelChangeListener: onHorizontalLabelChangeListeners){
                onHorizontalLabelChangeListener.onLayoutChange();
            }
        }
    }

    /**
     * The list is created on first use, and a listener equal to one already present is not added
     * again.
     */
    public void addOnHorizontalLabelChangeListener(OnHorizontalLabelChangeListener onHorizontalLabelChangeListener){
        if(onHorizontalLabelChangeListeners == null){
            onHorizontalLabelChangeListeners = new ArrayList<OnHorizontalLabelChangeListener>();
        }

        if(!onHorizontalLabelChangeListeners.contains(onHorizontalLabelChangeListener)){
            onHorizontalLabelChangeListeners.add(onHorizontalLabelChangeListener);
        }
    }

    /**
     * Membership is a linear scan of the drawn list.
     */
    private boolean checkRealDrawChild(View child){
        return realDrawChildViews.contains(child);
    }

    private boolean isExceedMaxLine(int line){
        return maxLine >= 1 && line > maxLine;
    }

    public void addLabels(List<? extends View> views){
        addLabels(views, null);
    }

    /**
     * The trailing label is added after the others so it is measured last; if it fits, it is
     * already drawn and no swap happens. Passing null clears any previous trailing label.
     */
    public void addLabels(List<? extends View> views, View lastShowLabel){
        this.lastShowLabel = lastShowLabel;
        for(View child: views){
            addView(child);
        }

        if(lastShowLabel != null){
            addView(lastShowLabel);
        }
    }

    public void clearLabels(){
        lastShowLabel = null;
        removeAllViews();
    }

    /**
     * Clearing the drawn list with the children stops removed views from being returned by
     * getVisibleLabels.
     */
    @Override
    public void removeAllViews() {
        realDrawChildViews.clear();
        super.removeAllViews();
    }

    public static interface OnHorizontalLabelChangeListener {
        void onLayoutChange();
    }

    /**
     * A null adapter is ignored, and the current adapter and its observer stay in place.
     */
    public void setAdapter(ListAdapter adapter){
        if(adapter == null){
            return;
        }

        if(listAdapter != null && dataSetObserverRegistered){
            listAdapter.unregisterDataSetObserver(dataSetObserver);
        }

        listAdapter = adapter;
        listAdapter.registerDataSetObserver(dataSetObserver);
        dataSetObserverRegistered = true;
        updateListView();
    }

    /**
     * Changes made while detached were not observed, so registering again also rebuilds the
     * children.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(listAdapter != null && !dataSetObserverRegistered){
            listAdapter.registerDataSetObserver(dataSetObserver);
            dataSetObserverRegistered = true;
            updateListView();
        }
    }

    /**
     * Unregistering stops data changes from rebuilding the children while the view is off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(listAdapter != null && dataSetObserverRegistered){
            listAdapter.unregisterDataSetObserver(dataSetObserver);
            dataSetObserverRegistered = false;
        }
    }

    /**
     * Runs on setAdapter, on attach and on every data change; clearLabels also drops any trailing
     * label, so adapter-built layouts have none.
     */
    private void updateListView(){
        clearLabels();
        if(listAdapter != null){
            final int count = listAdapter.getCount();

            for(int i=0; i<count; i++){
                // No view is passed for reuse, so the adapter creates a new view for each position
                // on every rebuild.
                View child = listAdapter.getView(i, null, this);
                addView(child);
            }
        }
    }
}
