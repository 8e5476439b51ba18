/*
 * Wraps a comment TextView that converts face codes through SystemFaces. Unless XML disables it,
 * long text is folded behind an expand control through CollapsibleTextViewHelper. Construction
 * first reads the XML attributes, then inflates the layout from getLayoutId and applies text size
 * and color. Only after that does it decide whether to create the collapse helper. setText hides
 * the whole layout when the text is empty.
 */
package com.tencent.wegame.comment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.utils.CollapsibleTextViewHelper;
import com.tencent.wegame.face.SystemFaces;

public class CommentTextLayout extends FrameLayout {

    /**
     * Read from xCommentTextViewType in parseAttributeSet; it stays 0 when no attributes are
     * given.
     */
    protected int textViewType = 0;

    protected TextView contentTextView;
    protected CollapsibleTextViewHelper contentTextHelper;

    /**
     * Overwritten from XML inside initView before the helper is built; when it is false,
     * contentTextHelper stays null and the collapse setters return early.
     */
    protected boolean enableCollapse = true;

    public TextView getTextView() {
        return contentTextView;
    }

    public CommentTextLayout(Context context) {
        this(context, null);
    }

    public CommentTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CommentTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        parseAttributeSet(context, attrs);
        initView(context, attrs);
    }

    /**
     * Subclasses may return another layout, which needs trend_content, plus desc_op_tv when
     * collapsing. This runs during construction, before the subclass's own field initializers.
     */
    protected int getLayoutId() {
        return R.layout.comment_text_layout;
    }

    protected void initView(Context context, AttributeSet attrs) {
        inflate(context, getLayoutId(), this);
        // Takes the last child, which is the root the line above just inflated, so the ids are
        // looked up in that layout.
        View contentRoot = getChildAt(getChildCount() - 1);

        contentTextView = (TextView) contentRoot.findViewById(R.id.trend_content);
        // Runs after contentTextView is found because it styles that view, and before the
        // enableCollapse check because it sets that flag.
        retrieveXmlConfiguration(context, attrs);

        if (enableCollapse) {
            TextView contentOpTv = (TextView) contentRoot.findViewById(R.id.desc_op_tv);
            contentTextHelper = new CollapsibleTextViewHelper(this.contentTextView, contentOpTv, 5, false);
        }
    }

    private void parseAttributeSet(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentTextLayout);
            textViewType = typedArray.getInt(R.styleable.CommentTextLayout_xCommentTextViewType, 0);
            typedArray.recycle();
        }
    }

    private void retrieveXmlConfiguration(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentTextLayout);
            int newSize = typedArray.getDimensionPixelSize(R.styleable.CommentTextLayout_xCommentTextSize, 0);
            // Zero counts as absent, so the layout's own size is kept; color uses the same
            // sentinel, so an XML color whose value is 0 is not applied.
            if (newSize != 0) {
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            }
            int newColor = typedArray.getColor(R.styleable.CommentTextLayout_xCommentTextColor, 0);
            if (newColor != 0) {
                contentTextView.setTextColor(newColor);
            }
            enableCollapse = typedArray.getBoolean(R.styleable.CommentTextLayout_xCommentEnableCollapse, true);

            typedArray.recycle();
        }
    }

    public void setExpandListener(CollapsibleTextViewHelper.ExpandListener contentExpandListener) {
        if (!enableCollapse) {
            return;
        }
        contentTextHelper.setExpandListener(contentExpandListener);
    }

    public void setMaxLine(int defaultLine) {
        if (!enableCollapse) {
            return;
        }
        contentTextHelper.setMaxLine(defaultLine);
    }

    public void setText(CharSequence charSequence) {
        // Null or empty text hides the whole layout instead of showing an empty line.
        if (charSequence == null || charSequence.length() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Faces are parsed first, so the collapsing and plain paths receive the same converted
            // text.
            CharSequence text = SystemFaces.parseFaceText(getContext(), charSequence);
            if (enableCollapse) {
                contentTextHelper.setDesc(text);
            } else {
                this.contentTextView.setText(text);
            }
        }
    }

    /**
     * Final, so subclasses cannot replace it; the movement method is applied to the inner text
     * view.
     */
    public final void setMovementMethod(MovementMethod movementMethod) {
        contentTextView.setMovementMethod(movementMethod);
    }
}
