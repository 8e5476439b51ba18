/*
 * Lets a logged-in user create a game "code" entry, made of a name, optional content and a color
 * level from 1 to 5, tied to the game id taken from the launch URI. onCreate reads the URI
 * parameters, picks a random color, adds the publish button to the navigation bar, wires the
 * inputs and the popup, then reports a page view. Each name edit re-enables publishing when the
 * name is non-blank and asks the server whether that name already exists. A match disables
 * publishing and shows a popup that links to the existing entry. Publishing validates the input,
 * posts the request and, on success, returns name, id and color through setResult, may open the
 * detail page and sends an event to the React Native side.
 */
package com.tencent.wegame.gamecode;

import com.tencent.wegame.publish.utils.CodeColorUtils;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.tencent.common.log.TLog;
import com.tencent.dsutils.misc.IntentUtils;
import com.tencent.wegame.base.utils.HtmlUtils;
import com.tencent.wegame.base.utils.LengthInputFilter;
import com.tencent.wegame.base.utils.UriParamsUtils;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.gamecode.protocol.CheckCodeExistProtocol;
import com.tencent.wegame.gamecode.protocol.PublishCodeProtocol;
import com.tencent.wegamex.components.smartprogress.SmartProgress;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.security.SecureRandom;

@NavigationBar
public class PublishCodeActivity extends WGActivity {
    /**
     * Source tag read from the launch URI; the value "publish_story" stops onPublishedFinish from
     * opening the detail page.
     */
    private String from;
    private String gameName;
    private int gameId;
    private int sequenceId;
    /**
     * Starts at 1 and is replaced in onCreate by a random value from 1 to 5, then by the color
     * picker; it is sent with the publish request and returned in the result intent.
     */
    private int mColorId = 1;

    private ImageView icon;
    private EditText nameInput;
    private EditText contentInput;
    private TextView textCount;

    private LinearLayout rootLayout;
    private SmartProgress smartProgress;
    private TextView publishBtn;
    private PopupWindow popupWindow;
    /**
     * Id of the entry whose name matched the latest exist check; the popup's detail button opens
     * it.
     */
    private String existCodeId;

    private SessionServiceProtocol serviceProtocol;

    private final String TAG = getClass().getSimpleName();

    protected int getLayoutId() {
        return R.layout.publish_code_activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
        // Without a session the login page is opened through the app scheme and this page closes
        // before any view is bound, so the finish override skips the keyboard call.
        if (!sessionService.isUserLoggedIn()) {
            Uri uri = new Uri.Builder().scheme(getString(R.string.app_page_scheme))
                    .authority("login")
                    .build();
            IntentUtils.handleIntent(PublishCodeActivity.this, uri.toString());
            finish();
            return;
        }

        from = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "from");
        gameName = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "game_name");
        gameId = UriParamsUtils.safeQueryIntegerParameter(getIntent().getData(), "game_id");
        sequenceId = UriParamsUtils.safeQueryIntegerParameter(getIntent().getData(), "sequence_id");
        // A negative game id is treated as bad input: a toast is shown and the page closes before
        // any view setup.
        if (gameId < 0) {
            ToastUtils.showToast("数据出错");
            finish();
            return;
        }

        // Chosen before the icon and the picker are set, so both start on the same color.
        mColorId = randomColorId();

        addNavRightButton();

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        icon = (ImageView) findViewById(R.id.code_icon);
        icon.setImageResource(CodeColorUtils.getLevelIcon(mColorId));

        nameInput = (EditText) findViewById(R.id.name_input);
        contentInput = (EditText) findViewById(R.id.content_input);
        textCount = (TextView) findViewById(R.id.text_count);

        ColorSelectView colorSelectView = (ColorSelectView) findViewById(R.id.color_select);
        // The picker callback updates both the stored color id and the icon, keeping the published
        // color and the icon in step.
        colorSelectView.setColorSelectedListener(new ColorSelectView.ColorSelectedListener() {
            @Override
            public void onSelected(int colorId) {
                mColorId = colorId;
                icon.setImageResource(CodeColorUtils.getLevelIcon(mColorId));
            }
        });
        colorSelectView.setColorId(mColorId);

        TextView addGame = (TextView) findViewById(R.id.add_game);
        // A missing game name, or one containing "undefined", shows the unknown-game label
        // instead.
        if (TextUtils.isEmpty(gameName) || (gameName.contains("undefined"))) {
            addGame.setText("来自 未知游戏");
        } else {
            addGame.setText("来自 " + gameName);
        }
        addGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        initInput();

        initPopupWindow();

        smartProgress = new SmartProgress(this);

        // Set after the text watchers are attached, but the watchers only read it on user edits,
        // which happen after onCreate returns.
        serviceProtocol = WGServiceManager.findService(SessionServiceProtocol.class);

        WGServiceManager.findService(ReportServiceProtocol.class)
                .traceEvent(this, ReportConstants.PAGE_PUBLISH_CODE, "gameId", String.valueOf(gameId));
    }

    @Override
    public boolean enableTranslucentStatusBar() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Null when finish runs from an early exit in onCreate, before the views are looked up.
        if (contentInput != null) {
            KeyboardUtils.hideSoftInput(contentInput);
        }
    }

    private void addNavRightButton() {
        LinearLayout navRightButtons = (LinearLayout) findViewById(R.id.nav_right_buttons);

        publishBtn = new TextView(this);
        publishBtn.setText("发布");
        publishBtn.setTextColor(getResources().getColorStateList(R.color.publish_btn_text));
        publishBtn.setTextSize(16);
        publishBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Stays disabled until setPublishBtnState sees a non-blank name.
        publishBtn.setEnabled(false);//置灰
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        navRightButtons.addView(publishBtn, params);
    }

    private void initInput() {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Order matters: the button is enabled first, and the exist check below may
                // disable it again if the server reports a match.
                setPublishBtnState();
                checkCodeIsExist(s.toString().trim());
            }
        });
        // Replaces any earlier filters with a LengthInputFilter built with 10, which caps the name
        // field.
        nameInput.setFilters(new InputFilter[] {new LengthInputFilter(10)});

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the raw length, whitespace included, while publish() trims the content
                // before sending it.
                setTextCount(s.length());
            }
        });
    }

    private void initPopupWindow() {
        View root = LayoutInflater.from(this).inflate(R.layout.view_popup_window, rootLayout, false);
        // Sized 209 by 48 dp; with a background drawable and outside touch enabled, tapping
        // elsewhere dismisses it.
        popupWindow = new PopupWindow(root, SizeUtils.dp2px(209), SizeUtils.dp2px(48));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.code_tips_bg));
        TextView seeDetailBtn = (TextView) root.findViewById(R.id.see_detail);
        seeDetailBtn.setOnClickListener(v -> {
            // Acts only while the popup is visible and uses the id from the most recent matching
            // check.
            if (popupWindow.isShowing()) {
                gotoDetail(existCodeId);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 1-5 之间
     */
    private int randomColorId() {
        // nextInt(5) yields 0 to 4, so adding 1 gives 1 to 5; for example, 4 becomes 5.
        int random = new SecureRandom().nextInt(5);
        int id = random + 1;
        TLog.d(TAG, "random id = " + id);
        return id;
    }

    private void setPublishBtnState() {
        // The name is trimmed first, so a name of only spaces keeps the button disabled.
        if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            publishBtn.setEnabled(true);
        } else {
            publishBtn.setEnabled(false);
        }
    }

    /**
     * 当所配的key已经存在，则不能创建，并给出提示
     */
    private void checkCodeIsExist(String codeName) {
        // Any popup shown is from an earlier name, so it is dismissed before the new text is
        // checked.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // A blank name sends no request; setPublishBtnState has already disabled the button.
        if (TextUtils.isEmpty(codeName)) {
            return;
        }
        CheckCodeExistProtocol.Params params = new CheckCodeExistProtocol.Params(serviceProtocol.userId(),
                serviceProtocol.userAccountType(), codeName, gameId);
        new CheckCodeExistProtocol().postReq(false, params, new ProtocolCallback<CheckCodeExistProtocol.Result>() {
            @Override
            public void onSuccess(CheckCodeExistProtocol.Result result) {
                if (result != null) {
                    if (result.isExist() == 1) {
                        String code = nameInput.getText().toString();
                        // Replies can arrive after later edits, so one is applied only if the
                        // field still holds exactly the checked name; a reply for "ab" is ignored
                        // once the field reads "abc".
                        if (codeName.equals(code)) {//保证输入的没有改变
                            existCodeId = result.getCodeId();
                            publishBtn.setEnabled(false);
                            if (!popupWindow.isShowing()) {
                                popupWindow.showAsDropDown(nameInput, SizeUtils.dp2px(10), SizeUtils.dp2px(4));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }

    private void setTextCount(int len) {
        textCount.setText(String.valueOf(len));
    }

    private void publish() {
        final String codeName = nameInput.getText().toString().trim();
        // Emoji in either the trimmed name or the trimmed content stop publishing before the
        // length check.
        boolean nameContainsEmoji = HtmlUtils.containsEmoji(codeName);
        String content = contentInput.getText().toString().trim();
        boolean contentContainsEmoji = HtmlUtils.containsEmoji(content);
        if (nameContainsEmoji || contentContainsEmoji) {
            ToastUtils.showToast("不能输入表情");
            return;
        }
        // The length is checked after trimming, so " a " becomes "a" with length 1 and is
        // rejected.
        if (TextUtils.isEmpty(codeName) || codeName.length() < 2) {
            ToastUtils.showToast("至少输入2个字");
            return;
        }
        PublishCodeProtocol.Params params = new PublishCodeProtocol.Params(serviceProtocol.userId(),
                serviceProtocol.userAccountType(), codeName, content, mColorId, gameId);
        // The progress dialog stays up until one of the two callbacks dismisses it.
        smartProgress.showNow("发布中...");
        new PublishCodeProtocol().postReq(false, params, new ProtocolCallback<PublishCodeProtocol.Result>() {
            @Override
            public void onSuccess(PublishCodeProtocol.Result result) {
                smartProgress.dismissNow();
                onPublishedFinish(codeName, result);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                smartProgress.dismissNow();
                // Error code 1 gets the name-exists toast; other codes show the server message, or
                // a generic failure text when that message is empty.
                if (errCode == 1) {
                    ToastUtils.showToast("游梗已存在");
                } else {
                    String errTip = TextUtils.isEmpty(errMsg) ? "发布失败" : errMsg;
                    ToastUtils.showToast(errTip);
                }
            }
        });
    }

    private void onPublishedFinish(String codeName, PublishCodeProtocol.Result result) {
        // A null result counts as failure and the page stays open so the user can retry.
        if (result == null) {
            ToastUtils.showToast("发布失败");
            return;
        }
        ToastUtils.showToast("发布成功");
        // The extras are what the caller receives; PublishEntranceActivity closes itself on any
        // non-null result intent.
        Intent intent = new Intent();
        intent.putExtra("code_name", codeName);
        intent.putExtra("code_id", result.getCode_id());
        intent.putExtra("code_color_id", mColorId);

        // 不是从讲段子跳转才跳转到页面详情
        if (!"publish_story".equals(from)) {
            gotoDetail(result.getCode_id());
        }

        Bundle bundle = new Bundle();
        // The sequence_id from the launch URI is echoed in the event sent to the JS module.
        bundle.putInt("sequence_id", sequenceId);
        ReactNativeServiceProtocol reactNativeService = WGServiceManager.findService(ReactNativeServiceProtocol.class);
        reactNativeService.postEventToJsModule("message_publish_finish", bundle, null);

        // setResult comes before finish so the caller receives RESULT_OK with the intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void gotoDetail(String codeId) {
        // An empty id opens nothing, for example a success result that carries no code id.
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri.Builder builder = new Uri.Builder();
        // The detail page is a react_launcher URI carrying the business name, the current game id
        // and the code id.
        builder.scheme(getResources().getString(R.string.app_page_scheme))
                .authority("react_launcher")
                .appendQueryParameter("business_name", "wegame_jh_code_detail")
                .appendQueryParameter("gameId", String.valueOf(gameId))
                .appendQueryParameter("codeId", codeId);
        intent.setData(builder.build());
        startActivity(intent);
    }
}
