/*
 * Keeps a floating header in step with a pull-to-refresh view. It builds a header view that holds
 * a placeholder sized to the floating header's height, computes how far the floating header should
 * scroll from where that placeholder sits in the list, and mirrors the refresh states (pull,
 * release, refreshing, reset) in its own arrow image and label. createHeaderView must be called
 * before the scroll and state methods have any effect. Until then the null guards on
 * floatingHeader, loadingLayout and headerView make them do nothing.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework_pulltorefresh.R;

import java.util.List;

public class FloatingHeaderPullRefreshImpl {
  private PullToRefreshBase refreshView;

  private View headerView;
  private ImageView headerImage;
  private TextView labelText;
  private ImageView arrowImage;

  private FloatingHeader floatingHeader;
  private View placeholderView;
  private View refreshableChild;
  private boolean scrollEnabled = true;

  private List<FloatingHeaderScrollView.FloatHeaderScrollListener> scrollListeners;
  private int headerLayoutRes;
  private int drawableStartRes;
  private LoadingLayout loadingLayout;

  /**
   * Both resource ids stay 0 when attrs is null or the attribute is absent, which selects the
   * default placeholder layout and keeps the arrow from the layout itself.
   */
  public FloatingHeaderPullRefreshImpl(PullToRefreshBase refreshView,AttributeSet attrs) {
    this.refreshView = refreshView;

    if (attrs != null) {
      TypedArray a = refreshView.getContext().obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
      final int floatingHeaderResId = R.styleable.PullToRefresh_ptrHeaderLayout;
      drawableStartRes = a.getResourceId(R.styleable.PullToRefresh_ptrDrawableStart, 0);
      headerLayoutRes = a.getResourceId(floatingHeaderResId, 0);
      a.recycle();
    }
  }

  /**
   * The loading layout's image is kept so that onPullToRefresh can later move its drawable into
   * this header. floatingHeader is stored before inflation because inflateHeaderLayout sizes the
   * placeholder from it.
   */
  public View createHeaderView(@NonNull FloatingHeader floatingHeader, @NonNull LoadingLayout loadingLayout) {
    this.floatingHeader = floatingHeader;
    this.loadingLayout = loadingLayout;

    headerImage = (ImageView) loadingLayout.findViewById(R.id.pull_to_refresh_image);
    headerView = inflateHeaderLayout();
    headerView.setBackgroundDrawable(loadingLayout.getBackground());

    return headerView;
  }

  /**
   * loadingLayout and placeholderView are both set during createHeaderView, so the loadingLayout
   * check also covers placeholderView here.
   */
  public void setHeaderBackgroundColor(int backgroundColor) {
    if(loadingLayout == null) {
      TLog.e("FloatingHeaderPullRefreshImpl", "Floating header not bound yet !");
      return;
    }
    loadingLayout.setBackgroundColor(backgroundColor);
    placeholderView.setBackgroundColor(backgroundColor);
  }

  /**
   * 外部调整header高度时，通知更新
   */
  public void updatePlaceholderHeight() {
    updatePlaceholderHeight2();
  }

  public void onScrollChanged() {
    // While the refresh view itself is scrolled to a negative offset, the floating header keeps
    // its last offset.
    if (refreshView.getScrollY() < 0) {
      return;
    }

    // 如果未绑定floatingHeader，则不处理
    if (floatingHeader == null) {
      return;
    }

    dispatchScrollOffset(computeScrollOffset());
  }

  /**
   * Returns an offset clamped to 0..headerHeight. For example, with headerHeight 120 in a list, a
   * child top of -50 gives 50, -300 gives 120 and 10 gives 0. When the header's chain is detached
   * and the list still has children, the header counts as fully scrolled away (120). With no
   * children it counts as 0. floatingHeader must already be bound, because it is used without a
   * check.
   */
  private int computeScrollOffset() {
    final int headerHeight = floatingHeader.getHeaderHeight();

    final View refreshableChild = findRefreshableChild();
    // 已作为header添加到list中
    final boolean addedToHeader = refreshableChild.getParent() != null;
    View refreshableView = refreshView.getRealRefreshableView();
    int scrollOffset = 0;
    if (addedToHeader) {
      if (refreshableView instanceof ScrollView) {
        scrollOffset = refreshableView.getScrollY();
      } else {
        // In a list, the ancestor's top turns negative as it scrolls up past the top edge, so
        // negating it gives the distance scrolled.
        scrollOffset = -refreshableChild.getTop();
      }
    } else {
      boolean hasContent = refreshableView instanceof ViewGroup && ((ViewGroup) refreshableView).getChildCount() > 0;
      if (hasContent) {
        scrollOffset = headerHeight;
      }
    }
    if (scrollOffset < 0) {
      scrollOffset = 0;
    } else if (scrollOffset > headerHeight) {
      scrollOffset = headerHeight;
    }
    return scrollOffset;
  }

  public int getScroll() {
    return computeScrollOffset();
  }

  private void dispatchScrollOffset(int scrollOffset) {
    // When scrolling is disabled, neither the floating header nor the scroll listeners learn of
    // the new offset.
    if (scrollEnabled) {
      floatingHeader.setScrollOffset(scrollOffset);
      if (scrollListeners != null) {
        for (FloatingHeaderScrollView.FloatHeaderScrollListener scrollListener : scrollListeners) {
          scrollListener.onFloatHeaderScroll(floatingHeader, scrollOffset);
        }
      }
    }
  }

  /**
   * Walks up from headerView to the ancestor that sits directly in the refreshable view. If the
   * chain is detached, it stops at the topmost ancestor. The first result is cached and reused by
   * every later call.
   */
  private View findRefreshableChild() {
    if (refreshableChild == null) {
      View refreshableView = refreshView.getRealRefreshableView();
      View child = headerView;
      while (child.getParent() != null && child.getParent() != refreshableView) {
        child = (View) child.getParent();
      }
      this.refreshableChild = child;
    }
    return refreshableChild;
  }

  /**
   * The placeholder takes the floating header's height so that the list reserves exactly the space
   * the header covers. requestLayout applies the changed height.
   */
  private void updatePlaceholderHeight2() {
    if (floatingHeader != null) {
      final int height = floatingHeader.getHeaderHeight();
      ViewGroup.LayoutParams params = placeholderView.getLayoutParams();
      params.height = height;
      placeholderView.requestLayout();
    }
  }

  /**
   * The header is made invisible again, and any running arrow animation is stopped so that the
   * next pull starts from its first frame.
   */
  public void onReset() {
    if (headerView != null) {
      headerView.setVisibility(View.INVISIBLE);

      // Always reset the Arrow drawable when resetting
      Drawable drawable = arrowImage.getDrawable();
      if (null != drawable && drawable instanceof AnimationDrawable) {
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        animationDrawable.stop();
      }
      labelText.setText(R.string.pull_to_refresh_pull_label);
    }
  }

  public void onPullToRefresh() {
    if (headerView != null) {
      headerView.setVisibility(View.VISIBLE);
      if (getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
        // Happens once: the loading layout's image is mutated, so its state is not shared, then
        // moved here and cleared there, so it shows only in the floating header. If a start
        // drawable was set from attributes, arrowImage is not empty and this step is skipped.
        if (arrowImage.getDrawable() == null) {
          Drawable drawable = headerImage.getDrawable();
          Drawable arrow = drawable == null ? null : drawable.mutate();
          arrowImage.setImageDrawable(arrow);
          headerImage.setImageDrawable(null);
        }
        labelText.setText(R.string.pull_to_refresh_pull_label);
      }
    }
  }

  public void onReleaseToRefresh() {
    if (headerView != null) {
      headerView.setVisibility(View.VISIBLE);
      if (getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
        labelText.setText(R.string.pull_to_refresh_release_label);
      }
    }
  }

  public void onRefreshing() {
    if (headerView != null) {
      headerView.setVisibility(View.VISIBLE);
      // Checks the configured mode, not the current one as the pull and release handlers do.
      if (getMode().showHeaderLoadingLayout()) {
        labelText.setText(R.string.pull_to_refresh_refreshing_label);
      }

      // Always start the Animation Drawable here.
      Drawable drawable = arrowImage.getDrawable();
      if (null != drawable && drawable instanceof AnimationDrawable) {
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        animationDrawable.start();
      }
    }
  }

  private PullToRefreshBase.Mode getCurrentMode() {
    return refreshView.getCurrentMode();
  }

  private PullToRefreshBase.Mode getMode() {
    return refreshView.getMode();
  }

  public void setHeaderBackground(int color) {
    if (headerView != null) {
      headerView.setBackgroundColor(color);
    }
  }

  public void setScrollEnabled(boolean enabled) {
    this.scrollEnabled = enabled;
  }

  public void saveInstanceState(Bundle bundle) {

  }

  public void restoreInstanceState(Bundle bundle) {

  }

  /**
   * With no custom layout, the default layout supplies the placeholder. Otherwise a FrameLayout
   * holds a new placeholder at index 0, and the custom layout is inflated after it.
   */
  private View inflateHeaderLayout() {
    Context context = refreshView.getContext();
    View headerView;

    LayoutInflater inflater = LayoutInflater.from(context);
    if (headerLayoutRes == 0) {
      headerView = inflater.inflate(R.layout.float_header_pull_refresh_placeholder, null, false);
      placeholderView = headerView.findViewById(R.id.placeholder);
    } else {
      placeholderView = new View(context);
      FrameLayout headerLayout = new FrameLayout(context);
      headerLayout.addView(placeholderView);

      inflater.inflate(headerLayoutRes, headerLayout);
      headerView = headerLayout;

      // Index 1 is the first view the custom layout added. Bottom gravity pins it to the lower
      // edge of the placeholder-sized frame, and it starts hidden.
      View header = headerLayout.getChildAt(1);
      header.setVisibility(View.INVISIBLE);
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) header.getLayoutParams();
      lp.gravity = Gravity.BOTTOM;
      header.requestLayout();
    }

    final int imageResId = R.id.pull_to_refresh_image;
    final int textResId = R.id.pull_to_refresh_text;

    // Either layout must contain views with these image and text ids, because the state handlers
    // use them without null checks.
    arrowImage = (ImageView) headerView.findViewById(imageResId);

    if(drawableStartRes != 0) {
      Drawable arrowD = context.getResources().getDrawable(drawableStartRes);

      arrowImage.setImageDrawable(arrowD);
    }

    labelText = (TextView) headerView.findViewById(textResId);

    // Runs after floatingHeader was assigned in createHeaderView, so the placeholder gets its
    // height right away.
    updatePlaceholderHeight2();
    headerView.setVisibility(View.INVISIBLE);

    return headerView;
  }
}
