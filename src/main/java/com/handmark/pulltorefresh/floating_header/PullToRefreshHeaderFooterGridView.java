/*
 * Turns a pull-to-refresh grid into one whose floating header scrolls along with the grid. The
 * grid is a GridViewWithHeaderAndFooter built in createGridView. FloatingHeaderPullRefreshImpl
 * holds the header state, and this class forwards to it scroll events, pull states, header height
 * changes and saved instance state. setupFloatHeader must be called to attach a FloatingHeader: it
 * adds the placeholder header row and installs the scroll listener that drives the header. The
 * item click wrapper maps grid positions past the header cells before it calls the listener.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.ItemClickable;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.tencent.wegame.framework_pulltorefresh.R;

public class PullToRefreshHeaderFooterGridView extends PullToRefreshAdapterViewBase
        implements ItemClickable, FloatingHeader.OnHeaderHeightChangedListener, FloatingHeaderScrollView {

    /**
     * Assigned only after super(...) returns, so it is null for any callback that arrives during
     * superclass construction; the null checks below cover that window.
     */
    private FloatingHeaderPullRefreshImpl floatingHeaderImpl;

    @Override
    protected View createRefreshableView(final Context context, final AttributeSet attrs) {
        return createGridView(context, attrs);
    }

    public PullToRefreshHeaderFooterGridView(final Context context) {
        super(context);
        initFloatingHeader(null);
    }

    public PullToRefreshHeaderFooterGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initFloatingHeader(attrs);
    }

    public PullToRefreshHeaderFooterGridView(final Context context, final Mode mode) {
        super(context, mode);
        initFloatingHeader(null);
    }

    public PullToRefreshHeaderFooterGridView(final Context context, final Mode mode,
                                             final AnimationStyle animStyle) {
        super(context, mode, animStyle);
        initFloatingHeader(null);
    }


    private void initFloatingHeader(AttributeSet attrs) {
        floatingHeaderImpl = new FloatingHeaderPullRefreshImpl(this, attrs);

    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * Builds the grid and fills both of its scroll-listener slots: the default one for auto
     * pull-up, the regular one left empty until setupFloatHeader.
     */
    protected final GridViewWithHeaderAndFooter createGridView(final Context context, final AttributeSet attrs) {
        final GridViewWithHeaderAndFooter gridView;
        gridView = new GridViewWithHeaderAndFooter(context, attrs);
        gridView.setDefaultOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback, so the load-more check happens on each scroll
                // step and not only when scrolling stops.
                PullToRefreshHeaderFooterGridView.this.autoPullUpToRefresh();
            }
        });
        // Starts with no regular scroll listener; setupFloatHeader later installs the one that
        // moves the floating header.
        gridView.setOnScrollListener(null);
        // Gives the grid a fixed id, which Android needs to save and restore a view's state.
        gridView.setId(R.id.gridview);
        return gridView;
    }

    /**
     * Call this once after construction; each call registers this view again for height changes
     * and, when a header view is returned, adds another header row.
     */
    public void setupFloatHeader(@NonNull FloatingHeader floatingHeader) {

        floatingHeader.addHeaderHeightChangedListener(this);

        // The impl builds the placeholder from the floating header and the refresh header layout;
        // a null result means no header row is added, but scroll tracking is still installed.
        View headerView = floatingHeaderImpl.createHeaderView(floatingHeader, getHeaderLayout());
        if (headerView != null) {
            ((GridViewWithHeaderAndFooter) getRefreshableView()).addHeaderView(headerView);
        }
        ((GridViewWithHeaderAndFooter) getRefreshableView()).setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        updateFloatingHeader();
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        updateFloatingHeader();
                    }

                    // Both scroll-state changes and scroll steps reposition the floating header,
                    // so it follows flings as well as drags.
                    private void updateFloatingHeader() {
                        if (floatingHeaderImpl != null) {
                            floatingHeaderImpl.onScrollChanged();
                        }
                    }
                });
    }

    @Override
    public void setEnableFloatingHeaderScroll(boolean enableFloatingHeaderScroll) {
        floatingHeaderImpl.setScrollEnabled(enableFloatingHeaderScroll);
    }

    /**
     * Current floating-header scroll amount, as held by the impl.
     */
    public int getScroll() {
        return floatingHeaderImpl.getScroll();
    }

    @Override
    protected void onPullToRefresh() {
        // The base class runs its own state handling first, then the floating header follows the
        // same pull state; the three hooks below keep that order.
        super.onPullToRefresh();
        if (floatingHeaderImpl != null) {
            floatingHeaderImpl.onPullToRefresh();
        }
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
        if (floatingHeaderImpl != null) {
            floatingHeaderImpl.onRefreshing();
        }
    }

    @Override
    protected void onReleaseToRefresh() {
        super.onReleaseToRefresh();
        if (floatingHeaderImpl != null) {
            floatingHeaderImpl.onReleaseToRefresh();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (floatingHeaderImpl != null) {
            floatingHeaderImpl.onReset();
        }
    }

    /**
     * A new header height resizes the placeholder row so grid items are not hidden under the
     * floating header.
     */
    @Override
    public void onHeaderHeightChanged() {
        if (floatingHeaderImpl != null) {
            floatingHeaderImpl.updatePlaceholderHeight();
        }
    }

    /**
     * The listener is wrapped and not set directly, so the grid's position can be turned into an
     * adapter position that skips the header cells; a null listener still installs the wrapper,
     * which then does nothing.
     */
    public void setItemClickListener(final ItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (listener != null) {
                    GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) getRefreshableView();
                    // Each header row fills a whole grid row, so it takes up one adapter cell per
                    // column; for example, 1 header and 3 columns give 3 cells, and a click at
                    // position 4 reads adapter item 7.
                    int headerCount = gridView.getHeaderViewCount() * gridView.getColumnsCount();
                    // the adapter also holds the header cells
                    int adapterPosition = headerCount + position;
                    ListAdapter adapter = gridView.getAdapter();
                    // Clicks whose mapped position falls outside the adapter are dropped without
                    // calling the listener.
                    if (adapterPosition >= 0 && adapterPosition < adapter.getCount()) {
                        // The listener gets the unmapped position together with the item read at
                        // the mapped one.
                        listener.onItemClick(PullToRefreshHeaderFooterGridView.this, position,
                                adapter.getItem(adapterPosition));
                    }
                }
            }
        });
    }


    @Override
    protected void onPtrRestoreInstanceState(Bundle bundle) {
        super.onPtrRestoreInstanceState(bundle);
        // No null check here: these run after construction, when the impl has been set; the
        // superclass state is restored before the header's.
        floatingHeaderImpl.restoreInstanceState(bundle);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle bundle) {
        super.onPtrSaveInstanceState(bundle);
        floatingHeaderImpl.saveInstanceState(bundle);
    }

    public void setFloatingHeaderBgColor(int color) {
        floatingHeaderImpl.setHeaderBackgroundColor(color);
    }

}
