/*
 * Shows comment text clipped to a set number of lines, with a separate toggle view. setDesc loads
 * the full text, marks the state SPREAD and forces a layout. The first layout change after that,
 * or after a toggle click, is inspected once, guarded by flag. Text that fits hides the toggle.
 * Longer text is handed to a posted InnerRunnable, which switches desc between its clipped and
 * full forms and sets the toggle label according to the mState it finds. Toggle clicks are also
 * reported to an optional ExpandListener.
 */
package com.tencent.wegame.comment.utils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegame.comment.R;

/**
 * 伸缩文本
 */
public class CollapsibleTextViewHelper implements View.OnClickListener, View.OnLayoutChangeListener {

    private ExpandListener expandListener;

    /**
     * NONE means no toggle is needed, SPREAD is set by setDesc before the text is measured, and
     * SHRINKUP is set once desc has been clipped, so the next runnable pass expands it.
     */
    private static final int COLLAPSIBLE_STATE_NONE = 0;
    private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    private static final int COLLAPSIBLE_STATE_SPREAD = 2;
    private TextView desc;
    private TextView descOp;
    /**
     * The default of 2 is always replaced by the constructor argument.
     */
    private int maxLine = 2;
    private int mState;
    private String spread;
    private String shrinkup;
    /**
     * Full text as given to setDesc; written back into desc when the runnable expands it.
     */
    private CharSequence sourceTextStr = "";
    /**
     * True once the current layout has been handled; setDesc and onClick reset it so that the next
     * layout change is processed.
     */
    private boolean flag;
    /**
     * When false, expanding hides the toggle and sets the state to NONE, so no collapse control is
     * offered afterwards.
     */
    private boolean needShrinkup;

    public CollapsibleTextViewHelper(TextView desc, TextView descOp, int maxLine, boolean needShrinkup) {
        this.desc = desc;
        this.descOp = descOp;
        this.maxLine = maxLine;
        this.needShrinkup = needShrinkup;
        // Listeners are attached here, and moved to the new views in setTextView.
        this.descOp.setOnClickListener(this);
        this.desc.addOnLayoutChangeListener(this);
        // Labels come from the application's resources, so the helper needs no Context of its own.
        Resources resources = Utils.getApp().getResources();
        this.shrinkup = resources.getString(R.string.collapse_comment);
        this.spread = resources.getString(R.string.expand_comment);
    }

    public void setTextView(TextView desc, TextView descOp) {
        // Detach from the old views first so they stop calling back into this helper once it
        // serves the new pair; mState, flag and the stored text are kept as they are.
        this.descOp.setOnClickListener(null);
        this.desc.removeOnLayoutChangeListener(this);
        this.desc = desc;
        this.descOp = descOp;
        this.descOp.setOnClickListener(this);
        this.desc.addOnLayoutChangeListener(this);
    }

    /**
     * Ellipsize is cleared and the state set to SPREAD so the coming layout measures the full
     * text; resetting flag makes that layout get inspected.
     */
    public final void setDesc(CharSequence desc) {
        sourceTextStr = desc;

        flag = false;
        this.desc.setEllipsize(null);
        this.desc.setText(desc);
        mState = COLLAPSIBLE_STATE_SPREAD;
        this.desc.requestLayout();
    }

    /**
     * 去掉开头的换行，并把连续的换行合并为一个
     */
    public static String replaceMultiEnterChar(String source) {
        // "\n\na\n\n\nb" gives "a\nb", and "a\n\n" gives "a\n". Only '\n' counts, not '\r'; null
        // or empty input is returned unchanged.
        if (!TextUtils.isEmpty(source) && source.length() >= 1) {
            char[] chars = source.toCharArray();
            char[] destChars = new char[chars.length];
            boolean preEnter = false;
            int destCount = 0;
            for (char aChar : chars) {
                // While destCount is 0 every '\n' is skipped; after that, preEnter records whether
                // the last written char was '\n', and further '\n's are dropped until another char
                // arrives.
                if (destCount != 0 || aChar != '\n') {
                    if (!preEnter) {
                        preEnter = aChar == '\n';
                        destChars[destCount++] = aChar;
                    } else {
                        if (aChar == '\n') {
                            preEnter = true;
                        } else {
                            destChars[destCount++] = aChar;
                            preEnter = false;
                        }
                    }
                }
            }
            source = new String(destChars, 0, destCount);
        }

        return source;
    }

    @Override
    public void onClick(View v) {
        // Resetting flag and requesting layout makes onLayoutChange run the state switch again;
        // the listener gets true when the state is still SPREAD at click time.
        flag = false;
        this.desc.requestLayout();
        if (expandListener != null) {
            expandListener.onExpand(mState == COLLAPSIBLE_STATE_SPREAD);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only the first layout change after a reset is handled; the setMaxLines and requestLayout
        // calls below trigger more layouts that must not re-run this.
        if (!flag) {
            flag = true;

            // getLineCount reflects the last layout, so desc must already be laid out with its
            // current text and line limit.
            if (desc.getLineCount() <= maxLine) {
                mState = COLLAPSIBLE_STATE_NONE;
                descOp.setVisibility(View.GONE);
                desc.setMaxLines(Integer.MAX_VALUE);
                descRequestLayout();
            } else {
                // Posted so the changes to desc run after the current layout pass rather than
                // inside it.
                desc.post(new InnerRunnable());
            }
        }
    }


    /**
     * requestLayout is posted because a request made during a layout callback may not take effect.
     */
    private void descRequestLayout() {
        desc.post(new Runnable() {
            @Override
            public void run() {
                desc.requestLayout();
            }
        });
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * Acts on the state it finds: SPREAD clips to maxLine with an end ellipsis and shows the
     * expand label; SHRINKUP restores the full text, lifts the line limit and shows the collapse
     * label, or hides the toggle when needShrinkup is false. NONE leaves everything as is.
     */
    class InnerRunnable implements Runnable {

        @Override
        public void run() {
            if (mState == COLLAPSIBLE_STATE_SPREAD) {
                desc.setEllipsize(TextUtils.TruncateAt.END);
                desc.setMaxLines(maxLine);
                descOp.setVisibility(View.VISIBLE);
                descOp.setText(spread);
                mState = COLLAPSIBLE_STATE_SHRINKUP;
            } else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
                desc.setEllipsize(null);
                desc.setMaxLines(Integer.MAX_VALUE);
                desc.setText(sourceTextStr);
                descRequestLayout();
                descOp.setVisibility(View.VISIBLE);
                descOp.setText(shrinkup);
                if (!needShrinkup) {
                    mState = COLLAPSIBLE_STATE_NONE;
                    descOp.setVisibility(View.GONE);
                }
            }
        }
    }

    public ExpandListener getExpandListener() {
        return expandListener;
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Called synchronously on each toggle click, before the posted state change runs.
     */
    public interface ExpandListener {
        void onExpand(boolean isExpand);
    }
}
