/*
 * Full-screen image viewer that overlays an activity's decor view and pages through a list of
 * image URLs in a ViewPager. Builder creates the overlay, removes earlier overlays carrying the
 * same id and attaches it. A show call then validates its input, stores the URL list and, in group
 * mode, the thumbnail views, and installs a fresh ImagePagerAdapter. Each page loads its image
 * through the shared ImageWatcherManager, and only the page at initPosition fades the background
 * in and runs the entrance animation. A tap on a page, or handleBackPressed, fades the background
 * out, animates back toward the source view, hides the overlay and notifies OnExitListener.
 */
package com.tencent.imagewatcher;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.imagewatcher.imageloader.ImageDisplayListener;

import java.util.List;
import java.util.Map;

public class ImageWatcher extends FrameLayout implements ViewPager.OnPageChangeListener {
    private final String TAG = getClass().getSimpleName();
    private static final int BLACK_TRANSPARENT_85 = 0xD8000000;
    /**
     * Colour the background fades to when the viewer opens; backgroundColor holds the colour
     * applied right now, so each fade starts where the last one stopped.
     */
    private int finalBackgroundColor = BLACK_TRANSPARENT_85;
    private int backgroundColor = 0;
    /**
     * Interpolates each ARGB channel linearly; for example fraction 0.5 from 0 to 0xD8000000 gives
     * alpha 0 + (216 - 0) * 0.5 = 108, with the colour channels staying 0.
     */
    private final TypeEvaluator<Integer> colorEvaluator = new TypeEvaluator<Integer>() {
        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            int startInt = startValue;
            int endInt = endValue;

            return Color.argb((int) (Color.alpha(startInt) + (Color.alpha(endInt) - Color.alpha(startInt)) * fraction),
                    (int) (Color.red(startInt) + (Color.red(endInt) - Color.red(startInt)) * fraction),
                    (int) (Color.green(startInt) + (Color.green(endInt) - Color.green(startInt)) * fraction),
                    (int) (Color.blue(startInt) + fraction * (Color.blue(endInt) - Color.blue(startInt))));
        }
    };
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context here.
     */
    private final ViewPager viewPager = new ViewPager(getContext());
    private final StrokeTextView indexText;
    private Map<String, Object> passData;
    private ValueAnimator animBackground;
    private int initPosition;
    private List<String> urlList;
    private List<ImageView> imageGroupList;
    private ImagePagerAdapter adapter;
    private OnExitListener onExitListener;
    private boolean enableRotate = false; // 图片查看大图是否支持旋转
    /**
     * Set when a show call succeeds and cleared when the exit finishes; isShown() reports this
     * flag instead of the view's visibility.
     */
    private boolean isShown = false;

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        addView(viewPager);
        viewPager.setPageMargin(dp2px(20));
        viewPager.addOnPageChangeListener(this);
        // The overlay stays invisible until a show call passes validation.
        setVisibility(View.INVISIBLE);

        // Page counter pinned to the top centre. StrokeTextView draws the same text twice, so text
        // size and typeface are set on both the fill and the stroke copy.
        indexText = new StrokeTextView(context);
        addView(indexText);
        indexText.setStrokeWidth(4);
        indexText.setStrokeTextColor(0x4D000000);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        indexText.setLayoutParams(lp);
        indexText.setTextColor(Color.WHITE);
        indexText.setPadding(0, dp2px(30), 0, 0);
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        indexText.setStrokeTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        indexText.setTypeface(null, Typeface.BOLD);
        indexText.setStrokeTypeface(null, Typeface.BOLD);
        indexText.setShadowLayer(10, 0, 0, 0xff335824);
    }

    public void show(ImageView clickedImageView, List<ImageView> imageGroupList, List<String> urlList) {
        show(clickedImageView, imageGroupList, urlList, null);
    }

    /**
     *功能描述
     *
     *<p>分组图片浏览
     *
     * @param clickedImageView 点击的图片view
     * @param imageGroupList 分组图片view集合
     * @param urlList 打开的图片url集合
     * @param passData  长按时传递的数据
     */
    public void show(ImageView clickedImageView,
                     List<ImageView> imageGroupList,
                     List<String> urlList,
                     Map<String, Object> passData) {
        // Page positions index both lists, so this rejects missing arguments, an empty group and a
        // URL list shorter than the group; for example three views with two URLs exits at once.
        // Every early return still calls onExit so the caller can tear down.
        if (clickedImageView == null || urlList == null || imageGroupList == null || imageGroupList.size() < 1 || urlList.size() < imageGroupList.size()) {
            Log.e(TAG, "illegal params");
            if (onExitListener != null) {
                onExitListener.onExit();
            }
            return;
        }

        this.passData = passData;

        // The clicked view must belong to the group; its index becomes the first page and is the
        // only page that animates in.
        initPosition = imageGroupList.indexOf(clickedImageView);
        if (initPosition < 0) {
            Log.e(TAG, "wrong url");
            if (null != onExitListener) {
                onExitListener.onExit();
            }
            return;
        }

        // Without a drawable on the clicked thumbnail the viewer exits immediately instead of
        // opening.
        if (clickedImageView.getDrawable() == null) {
            if (null != onExitListener) {
                onExitListener.onExit();
            }
            return;
        }

        this.imageGroupList = imageGroupList;
        this.urlList = urlList;
        setVisibility(View.VISIBLE);
        viewPager.setAdapter(adapter = new ImagePagerAdapter());
        // Keeps every page instantiated, so the adapter's sparse array holds a view for whichever
        // item is current when handleBackPressed asks for it.
        viewPager.setOffscreenPageLimit(imageGroupList.size());
        viewPager.setCurrentItem(initPosition);
        setIndexText(initPosition);
        isShown = true;
    }

    /**
     *功能描述
     *
     *<p>直接浏览图片
     *
     * @param url 点击的图片url
     * @param urlList 打开的图片url集合
     * @param passData  长按时传递的数据
     */
    public void show(final String url, List<String> urlList, Map<String, Object> passData) {
        // URL-only mode: the clicked URL must be non-empty and present in the list, otherwise the
        // viewer exits through onExit.
        if (TextUtils.isEmpty(url) || urlList == null || !urlList.contains(url)) {
            if (null != onExitListener) {
                onExitListener.onExit();
            }
            return;
        }
        this.passData = passData;

        initPosition = urlList.indexOf(url);
        if (initPosition < 0) {
            Log.e(TAG, "wrong url");
            if (null != onExitListener) {
                onExitListener.onExit();
            }
            return;
        }

        // Clearing the group makes loadImage pass null to makeViewInfo, so the open and close
        // animations use a small rectangle at the screen centre instead of a thumbnail.
        this.imageGroupList = null;
        this.urlList = urlList;
        setVisibility(View.VISIBLE);
        viewPager.setAdapter(adapter = new ImagePagerAdapter());
        viewPager.setOffscreenPageLimit(urlList.size());
        viewPager.setCurrentItem(initPosition);
        setIndexText(initPosition);
        isShown = true;
    }

    public boolean handleBackPressed() {
        // Simulating a click on the current page runs the same exit path as a tap; performClick
        // returns true only when a click listener ran, which tells the caller the back press was
        // consumed.
        if (getVisibility() == View.VISIBLE && adapter != null && adapter.getCurItemView() != null && adapter.getCurItemView().performClick()) {
            return true;
        }
        return false;
    }

    public void setFinalBackgroundColor(int color) {
        finalBackgroundColor = color;
    }

    @Override
    public boolean isShown() {
        return isShown;
    }

    /**
     * Shows a 1-based counter only when there is more than one URL; position 0 of 3 reads "1 / 3".
     */
    private void setIndexText(int position) {
        if (urlList.size() > 1) {
            indexText.setVisibility(VISIBLE);
            String indexStr = (position + 1) + " / " + urlList.size();
            indexText.setText(indexStr);
        } else {
            indexText.setVisibility(GONE);
        }
    }

    /**
     * Records the colour so animBackgroundTransform knows its start value and can skip a fade to
     * the same colour.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        super.setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running fade so it no longer sets the background of a detached view.
        if (animBackground != null) {
            animBackground.cancel();
            animBackground = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setIndexText(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Uses the system display density; with density 2.75, 20 dp gives 20 * 2.75 + 0.5 = 55.5,
     * truncated to 55 px.
     */
    private int dp2px(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Builds one page per URL, reading urlList, imageGroupList, initPosition and the listeners
     * from the enclosing viewer; each show call creates a new adapter.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Maps page position to its inflated page so the current page can be found for back
         * handling; destroyItem removes the entry.
         */
        private final SparseArray<View> mItemSparseArray = new SparseArray<>();

        @Override
        public int getCount() {
            return urlList != null ? urlList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            mItemSparseArray.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching so the page is added once, explicitly, before it is
            // recorded and loaded.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.image_item, container, false);

            PhotoView img = item.findViewById(R.id.img);
            img.enable();
            if (enableRotate) {
                img.enableRotate();
            }
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(item);
            mItemSparseArray.put(position, item);

            loadImage(item, position);
            return item;
        }

        private void loadImage(final View item, final int position) {
            final PhotoView img = item.findViewById(R.id.img);
            final ProgressBar loading = item.findViewById(R.id.loading);

            // A source thumbnail exists only in group mode and only for positions inside the
            // group; otherwise makeViewInfo falls back to the centre rectangle.
            View fromView = imageGroupList != null && position < imageGroupList.size() ? imageGroupList.get(position) : null;
            ViewInfo fromInfo = makeViewInfo((ImageView) fromView);

            // Only the page opened first fades the background to its final colour; pages loaded
            // alongside it leave the background alone.
            if (position == initPosition) {
                animBackgroundTransform(finalBackgroundColor);
            }
            loading.setVisibility(View.VISIBLE);
            ImageWatcherManager.getInstance().displayImage(getContext(), img, urlList.get(position), new ImageDisplayListener() {
                @Override
                public void onLoadSucceeded(String url, Drawable drawable) {
                    loading.setVisibility(View.GONE);
                    // The entrance animation from the thumbnail geometry runs only for the first
                    // page and only after the loader answers; mFromInfo is cleared just before
                    // animFrom receives fromInfo.
                    if (position == initPosition) {
                        img.mFromInfo = null;
                        img.animFrom(fromInfo);
                    }
                }

                @Override
                public void onLoadFailed(int errorReason, String url) {
                    loading.setVisibility(View.GONE);
                    // On failure the photo is hidden and the page's error view shown, yet the
                    // first page still runs its entrance animation.
                    img.setVisibility(View.GONE);
                    item.findViewById(R.id.error).setVisibility(View.VISIBLE);

                    if (position == initPosition) {
                        img.mFromInfo = null;
                        img.animFrom(fromInfo);
                    }
                }
            });

            // One exit handler serves both the page and the photo: it fades the background to
            // transparent, reports onExitBegin and hides the counter before leaving.
            OnClickListener imgClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    animBackgroundTransform(Color.TRANSPARENT);
                    if (onExitListener != null) {
                        onExitListener.onExitBegin();
                    }
                    indexText.setVisibility(GONE);

                    // When isInit() is true the photo animates back to the source geometry over
                    // 200 ms and the overlay hides in the completion callback; otherwise it hides
                    // at once. Both paths clear isShown and call onExit.
                    if (img.isInit()) {
                        img.setAnimaDuring(200);
                        img.animTo(fromInfo, new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(View.GONE);
                                isShown = false;
                                if (onExitListener != null) {
                                    onExitListener.onExit();
                                }
                            }
                        });
                    } else {
                        setVisibility(View.GONE);
                        isShown = false;
                        if (onExitListener != null) {
                            onExitListener.onExit();
                        }
                    }
                }
            };
            item.setOnClickListener(imgClickListener);
            img.setOnClickListener(imgClickListener);

            // Reports the URL of the page currently selected in the pager, not this page's
            // position, together with the passData given to show.
            img.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ImageWatcherManager.getInstance().onImageLongPressed(getContext(), urlList.get(viewPager.getCurrentItem()), passData);
                    return true;
                }
            });
        }

        /**
         * Returns null when no view is stored for the current item.
         */
        private View getCurItemView() {
            return mItemSparseArray.get(viewPager.getCurrentItem());
        }
    }

    /**
     * Turns a thumbnail into the geometry used by the open and close animations: its on-screen
     * bounds, its drawing rect and its half-size point, with the thumbnail's scale type.
     */
    private ViewInfo makeViewInfo(ImageView imageView) {
        if (imageView == null) {
            int height = getContext().getResources().getDisplayMetrics().heightPixels;
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            RectF rect = new RectF();
            int nullSize = 5;
            // With no source view this is a 10 px square centred on the display; on a 1080 x 1920
            // screen that is left 535, top 955, right 545, bottom 965.
            rect.set(width / 2.f - nullSize, height / 2.f - nullSize, width / 2.f + nullSize, height / 2.f + nullSize);
            return new ViewInfo(rect, new RectF(rect), new RectF(rect), new PointF(nullSize / 2.f, nullSize / 2.f), 0, ImageView.ScaleType.FIT_CENTER);
        }

        RectF rect = new RectF();
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);

        // getLocationOnScreen gives the top-left corner in screen coordinates; width and height
        // complete the rectangle.
        rect.set(location[0], location[1], location[0] + imageView.getWidth(), location[1] + imageView.getHeight());

        Rect backDrawRect = new Rect();
        imageView.getDrawingRect(backDrawRect);
        RectF backdrawRectF = new RectF(backDrawRect);
        PointF pointF = new PointF(imageView.getWidth() / 2.f, imageView.getHeight() / 2.f);

        return new ViewInfo(rect, backdrawRectF, backdrawRectF, pointF, 0, imageView.getScaleType());
    }

    private void animBackgroundTransform(final int colorResult) {
        // Skips the animation when the background already has the target colour.
        if (colorResult == backgroundColor) {
            return;
        }
        if (animBackground != null) {
            animBackground.cancel();
        }
        // Starts from the colour applied right now, so cancelling a fade midway and starting
        // another continues from the partial colour; each fade lasts 150 ms.
        final int mCurrentBackgroundColor = backgroundColor;
        animBackground = ValueAnimator.ofFloat(0, 1).setDuration(150);
        animBackground.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedValue() != null) {
                    float fraction = (float) animation.getAnimatedValue();
                    setBackgroundColor(colorEvaluator.evaluate(fraction, mCurrentBackgroundColor, colorResult));
                }
            }
        });
        animBackground.start();
    }

    /**
     * Creates the viewer for an activity and attaches it to the window's decor view; each setter
     * writes straight into the viewer, and build must come last.
     */
    public static class Builder {
        private static final int VIEW_IMAGE_WATCHER_ID = R.id.view_image_watcher;
        private final ImageWatcher mImageWatcher;
        private final ViewGroup activityDecorView;

        private Builder(Activity context) {
            this.mImageWatcher = new ImageWatcher(context);
            this.mImageWatcher.setId(VIEW_IMAGE_WATCHER_ID);

            this.activityDecorView = (ViewGroup) context.getWindow().getDecorView();
        }

        public static Builder with(Activity context) {
            return new Builder(context);
        }

        public Builder setOnExitListener(final OnExitListener listener) {
            mImageWatcher.onExitListener = listener;
            return this;
        }

        public Builder enableRotate(boolean enableRotate) {
            mImageWatcher.enableRotate = enableRotate;
            return this;
        }

        /**
         * 设置图片背景色
         *
         * @param color 颜色
         */
        public Builder setFinalBackgroundColor(int color){
            mImageWatcher.setFinalBackgroundColor(color);
            return this;
        }

        public ImageWatcher build() {
            // Earlier overlays with the same id are removed before this one is added.
            removeExistingOverlayInView(activityDecorView);
            activityDecorView.addView(mImageWatcher);
            return mImageWatcher;
        }

        /**
         * Walks the view tree depth-first, removing children whose id matches
         * VIEW_IMAGE_WATCHER_ID.
         */
        private void removeExistingOverlayInView(ViewGroup view) {
            View sameView;
            for (int i = 0; i < view.getChildCount(); i++) {
                sameView = view.getChildAt(i);
                if (sameView.getId() == VIEW_IMAGE_WATCHER_ID) {
                    view.removeView(sameView);
                }
                if (sameView instanceof ViewGroup) {
                    removeExistingOverlayInView((ViewGroup) sameView);
                }
            }
        }
    }

    /**
     * onExitBegin fires when an exit starts; onExit fires once the viewer is hidden, and also when
     * show rejects its arguments.
     */
    public interface OnExitListener {
        void onExitBegin();
        void onExit();
    }

    /**
     * Invoked through ImageWatcherManager on a long press with the current page's URL and the
     * passData given to show.
     */
    public interface OnImageLongPressedListener {
        void onLongPressed(Context context, String url, Map<String, Object> passData);
    }
}
