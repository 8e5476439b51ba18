/*
 * Switches a chat input between the soft keyboard and a face panel controlled by a check box, and
 * turns face choices into text. Checking the box hides the keyboard and shows the panel after a
 * delay; unchecking it, or touching the bound EditText, hides the panel and brings the keyboard
 * back. Face taps arrive as EventBus events posted by the panel's fragment and are inserted as
 * [name] tokens, which a TextWatcher draws as FaceImageSpan images. registerEventBus must be
 * called before those events reach this object, and unRegisterEventBus stops them.
 */
package com.tencent.wegame.face;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.thread.AppExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FacePackageManager implements OnKeyBoardListener, InputAction {

    private static final String TAG = "FacePackageChoosePresenter";

    protected CheckBox faceKeyboardCheckBox;
    private View facePackageChooseLayout;

    /**
     * True only between showSystemFace and the next hideSystemFace; exposed through isFaceMode.
     */
    private boolean faceShowed = false;
    private EditText editText;

    private FaceSpanHandler faceSpanHandler;

    /**
     * Checked means face mode: the keyboard is hidden first and the panel shown 150 ms later;
     * unchecked returns to the keyboard.
     */
    private CompoundButton.OnCheckedChangeListener inputModeObserver = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                hideKeyboard();
                facePackageChooseLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSystemFace();
                    }
                }, 150);
            } else {
                switch2KeyboardFromFace();
            }
        }
    };

    public FacePackageManager(CheckBox faceKeyboardCheckBox, Context context, FragmentManager fragmentManager, View facePackageChooseLayout) {
        this.facePackageChooseLayout = facePackageChooseLayout;
        this.faceKeyboardCheckBox = faceKeyboardCheckBox;
        // The face fragment is added into R.id.face_layout only when the FragmentManager holds no
        // fragments, so building another manager on the same FragmentManager does not add a second
        // copy.
        if (fragmentManager.getFragments().size() == 0) {
            Fragment fragment = Fragment.instantiate(context, SystemFacePackageFragment.class.getName());
            fragmentManager.beginTransaction().add(R.id.face_layout, fragment).commit();
        }

        faceSpanHandler = new FaceSpanHandler();
        faceKeyboardCheckBox.setOnCheckedChangeListener(inputModeObserver);
    }

    public void bindEditText(EditText editText) {
        bindEditText(editText, null);
    }

    /**
     * The extra listener runs first and can consume the touch; otherwise false is returned so the
     * EditText still handles the touch itself.
     */
    public void bindEditText(final EditText editText, final View.OnTouchListener extraTouchListener) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (extraTouchListener != null && extraTouchListener.onTouch(v, event)) {
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The listener is detached while unchecking so inputModeObserver does not run
                    // a second switch; this handler does the switch itself.
                    faceKeyboardCheckBox.setOnCheckedChangeListener(null);
                    faceKeyboardCheckBox.setChecked(false);
                    faceKeyboardCheckBox.setOnCheckedChangeListener(inputModeObserver);
                    doBindCurrentEditText(editText);
                    switch2KeyboardFromFace();
                    // The keyboard is requested again 100 ms later, on top of the request made
                    // inside switch2KeyboardFromFace.
                    AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard();
                        }
                    }, 100L);
                }
                return false;
            }
        });
        // Binding also happens at once, so input and escape reach this EditText before it is ever
        // touched.
        doBindCurrentEditText(editText);
    }

    /**
     * Returns whether the panel was visible before the call, which switch2KeyboardFromFace uses to
     * decide whether to delay the keyboard.
     */
    public boolean hideSystemFace() {
        TLog.d(TAG, "hideSystemFace");
        faceShowed = false;
        faceKeyboardCheckBox.setChecked(false);
        int visibility = facePackageChooseLayout.getVisibility();
        facePackageChooseLayout.setVisibility(View.GONE);

        // A second GONE is queued on the main thread and runs after the work already queued there.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                facePackageChooseLayout.setVisibility(View.GONE);
            }
        });
        // Subscribers learn the panel is hidden; showSystemFace posts the matching true event.
        EventBus.getDefault().post(new FaceKeyboardEvent(false));
        return visibility != View.GONE;
    }


    /**
     * Adjust-resize lets the window shrink for the keyboard; the keyboard waits 150 ms only when
     * the panel was visible, otherwise it is shown at once.
     */
    protected void switch2KeyboardFromFace() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (hideSystemFace()) {
            AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 150L);
        } else {
            showKeyboard();
        }
    }

    public boolean isFaceMode() {
        return faceShowed;
    }

    private void setSoftInputMode(int mode) {
        TLog.d(TAG, "setSoftInputMode mode = " + mode);
        // Precondition: the panel view's context must be an Activity, or the cast throws.
        Activity activity = (Activity) facePackageChooseLayout.getContext();
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.setSoftInputMode(mode);
    }

    private void showKeyboard() {
        TLog.d(TAG, "showKeyboard");
        InputMethodManager imm = (InputMethodManager) facePackageChooseLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Targets the last bound EditText, so bindEditText must have run first.
        imm.showSoftInput(editText, 0);
    }

    public void hideKeyboard() {
        TLog.d(TAG, "hideKeyboard");
        InputMethodManager imm = (InputMethodManager) facePackageChooseLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showSystemFace() {
        TLog.i(TAG, "showSystemFace");
        facePackageChooseLayout.setVisibility(View.VISIBLE);
        faceShowed = true;
        EventBus.getDefault().post(new FaceKeyboardEvent(true));
    }

    private void doBindCurrentEditText(EditText editText) {
        this.editText = editText;
        editText.removeTextChangedListener(faceSpanHandler);
        editText.addTextChangedListener(faceSpanHandler);
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSystemFaceInput(SystemFaceInputEvent event) {
        // Taps in the panel reach the bound EditText through input and escape, and only after
        // registerEventBus.
        input(event.type, event.extra);
    }

    @Subscribe
    public void onSystemFaceEscape(SystemFaceEscapeEvent event) {
        escape();
    }

    @Override
    public void onHideAllInputBoard() {
        // The listener is detached around the uncheck so hiding everything does not also trigger
        // switch2KeyboardFromFace and bring the keyboard back.
        faceKeyboardCheckBox.setOnCheckedChangeListener(null);
        hideSystemFace();
        hideKeyboard();
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        faceKeyboardCheckBox.setChecked(false);
        faceKeyboardCheckBox.setOnCheckedChangeListener(inputModeObserver);
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        TLog.d(TAG, "onKeyboardShow");
        // The panel takes the keyboard's reported height so it occupies the same space; layout is
        // re-requested only when the height changes.
        ViewGroup.LayoutParams layoutParams = facePackageChooseLayout.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (layoutParams.height != keyboardHeight) {
            layoutParams.height = keyboardHeight;
            facePackageChooseLayout.requestLayout();
        }
        // A keyboard appearing always hides the panel.
        setTextInputMode();
    }

    public void setTextInputMode() {
        hideSystemFace();
    }

    @Override
    public void onKeyboardHide() {
        TLog.d(TAG, "hideKeyboard");
        hideKeyboard();
    }

    @Override
    public void input(final int type, final Object extra) {
        // Nothing happens without a bound EditText or a payload; only INPUT_TYPE_SF is handled,
        // and other types are ignored.
        if (editText == null || extra == null) {
            return;
        }
        switch (type) {
            case INPUT_TYPE_SF:
                int st = editText.getSelectionStart();
                Editable editable = editText.getEditableText();
                if (editable == null) return;
                SystemFaces.SFItem sfItem = (SystemFaces.SFItem) extra;
                StringBuilder sb = new StringBuilder();
                sb.append("[").append(sfItem.name).append("]");
                // Inserts at the cursor, but appends when there is no cursor or it sits at the
                // end; e.g. cursor 3 in "hello" gives "hel[name]lo". The edit then runs
                // FaceSpanHandler, which turns the token into an image.
                if (st < 0 || st >= editable.length()) {
                    editable.append(sb);
                } else {
                    editable.insert(st, sb);
                }
                break;
        }
    }

    @Override
    public void escape() {
        // Deletion is sent as a DEL key press followed by its release, so the EditText handles it
        // as it would a backspace key.
        if (editText == null) {
            return;
        }

        // 触发系统删除机制
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Re-scans the whole text after every edit, so spans follow the [name] tokens currently
     * present.
     */
    private class FaceSpanHandler implements TextWatcher {

        List<ImageSpan> spans = new ArrayList<>();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A token is a bracketed run of word characters matched lazily up to the first ]; e.g.
            // "hi[smile]!" yields name "smile" with start 2 and end 9.
            Matcher m = Pattern.compile("\\[(\\w+?)\\]").matcher(editable);
            // The previous spans are removed first so they do not stack; only face spans in this
            // text are removed.
            for (ImageSpan span : editable.getSpans(0, editable.length(), FaceImageSpan.class)) {
                editable.removeSpan(span);
            }
            spans.clear();
            while (m.find()) {
                String name = m.group(1);
                int start = m.start();
                int end = m.end();
                // A negative id leaves the token as plain text with no span.
                int resId = SystemFaces.findIdByIndex(name);
                if (resId < 0) {
                    continue;
                }

                FaceImageSpan span = new FaceImageSpan(editText.getContext(), resId);
                // The span covers the whole token, brackets included, so the image replaces all of
                // it.
                editable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spans.add(span);
            }
        }
    }
}
