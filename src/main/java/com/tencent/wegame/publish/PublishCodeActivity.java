/*
 * Screen where a logged-in user writes and publishes a short entry for a game, with a title,
 * content and one of five colors. onCreate reads the launch URI, picks a random color and wires
 * the views. Each edit of the title re-checks whether the publish button is enabled and asks the
 * server whether that title already exists. A match shows a popup that links to the existing entry
 * and disables publishing. submitCode validates the text and posts it, and onPublishResult returns
 * the name, id and color to the caller before closing. codeId, colorId, gameId and sessionService
 * are shared by the callbacks.
 */
package com.tencent.wegame.publish;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.dsutils.misc.DeviceUtils;
import com.tencent.dsutils.misc.IntentUtils;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegamex.components.smartprogress.SmartProgress;
import com.tencent.wegame.common.ui.WGToast;
import com.tencent.wegame.common.utils.KeyBoardUtil;
import com.tencent.wegame.common.utils.SafeIntent;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.publish.protocol.CheckCodeExistProtocol;
import com.tencent.wegame.publish.protocol.PublishCodeProtocol;
import com.tencent.wegame.publish.utils.CodeColorUtils;
import com.tencent.wegame.publish.utils.HtmlUtils;
import com.tencent.wegame.publish.utils.LengthInputFilter;
import com.tencent.wegame.publish.utils.UriParamsUtils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

import java.security.SecureRandom;

@NavigationBar
public class PublishCodeActivity extends WGActivity {

    /**
     * Simple class name, used as the TLog tag.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Launch "from" parameter; the value "publish_story" stops onPublishResult from opening the
     * detail page.
     */
    private String from;
    private String gameName;
    private int gameId;
    /**
     * Launch "sequence_id" parameter, sent back unchanged in the JS event after a successful
     * publish.
     */
    private int sequenceId;
    /**
     * Id of the existing entry found by checkCodeExist, read when the popup's detail link is
     * tapped.
     */
    private String codeId;
    /**
     * Color chosen for the entry, from 1 to 5; onCreate replaces the default with a random value
     * and the color selector can change it.
     */
    private int colorId = 1;

    private LinearLayout rootLayout;
    private PopupWindow tipsPopup;
    private ImageView codeIcon;
    private EditText nameInput;
    private EditText contentInput;
    private TextView textCount;
    private TextView publishButton;
    private SmartProgress progress;
    private SessionServiceProtocol sessionService;

    @Override
    protected int getLayoutId() {
        return R.layout.publish_code_activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A user who is not logged in is sent to the app's login page, and this screen closes
        // before any view is bound.
        if (!WGServiceManager.findService(SessionServiceProtocol.class).isUserLoggedIn()) {
            IntentUtils.handleIntent(this, new Uri.Builder().scheme(getString(R.string.app_page_scheme)).authority("login").build().toString());
            finish();
            return;
        }
        from = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "from");
        gameName = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "game_name");
        gameId = UriParamsUtils.getIntParam(SafeIntent.getUri(getIntent()), "game_id");
        sequenceId = UriParamsUtils.getIntParam(SafeIntent.getUri(getIntent()), "sequence_id");
        // A negative game id aborts the screen with an error toast.
        if (gameId < 0) {
            WGToast.showToast(this, "数据出错");
            finish();
            return;
        }
        // The color is picked before the icon and selector are set up, so both start on the same
        // random color.
        colorId = randomColorId(); // 随机选择一个颜色
        // addPublishButton must run before bindTextWatchers, because every title edit reads
        // publishButton.
        addPublishButton();
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        codeIcon = (ImageView) findViewById(R.id.code_icon);
        codeIcon.setImageResource(CodeColorUtils.getLevelIcon(colorId));
        nameInput = (EditText) findViewById(R.id.name_input);
        contentInput = (EditText) findViewById(R.id.content_input);
        textCount = (TextView) findViewById(R.id.text_count);
        ColorSelectView colorSelectView = (ColorSelectView) findViewById(R.id.color_select);
        colorSelectView.setColorSelectedListener(new ColorSelectView.ColorSelectedListener() {
            @Override
            public void onColorSelected(int id) {
                colorId = id;
                codeIcon.setImageResource(CodeColorUtils.getLevelIcon(colorId));
            }
        });
        // Puts the selector on the random color, matching the icon set above.
        colorSelectView.setColorId(colorId);
        TextView addGameView = (TextView) findViewById(R.id.add_game);
        // An empty game name, or one that contains "undefined", falls back to the unknown-game
        // label.
        if (!TextUtils.isEmpty(gameName) && !gameName.contains("undefined")) {
            addGameView.setText("来自 " + gameName);
        } else {
            addGameView.setText("来自 " + "未知游戏");
        }
        addGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bindTextWatchers();
        // initTipsPopup needs rootLayout, which is assigned above, as the inflate parent. It must
        // run before the user types, because checkCodeExist reads tipsPopup.
        initTipsPopup();
        progress = new SmartProgress(this);
        sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(this, "page_publish_code", "gameId", String.valueOf(gameId));
    }

    @Override
    public boolean enableTranslucentStatusBar() {
        return false;
    }

    @Override
    public void finish() {
        // The keyboard is closed after super.finish, so it does not stay open over the previous
        // screen.
        super.finish();
        KeyBoardUtil.closeKeyBoard(contentInput, this);
    }

    private void addPublishButton() {
        LinearLayout navRightButtons = (LinearLayout) findViewById(R.id.nav_right_buttons);
        publishButton = new TextView(this);
        publishButton.setText("发布");
        publishButton.setTextColor(getResources().getColorStateList(R.color.publish_btn_text));
        publishButton.setTextSize(16);
        publishButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Starts disabled; only updatePublishButtonState enables it, once the trimmed title is not
        // empty.
        publishButton.setEnabled(false);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCode();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        navRightButtons.addView(publishButton, lp);
    }

    private void bindTextWatchers() {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs before checkCodeExist on every edit. It re-enables publishing after an
                // earlier "already exists" result, and then the new title is checked again.
                updatePublishButtonState();
                checkCodeExist(s.toString().trim());
            }
        });
        // A LengthInputFilter with a limit of 10 is the only filter on the title; the content
        // field gets none.
        nameInput.setFilters(new InputFilter[] {new LengthInputFilter(this, 10)});

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length of the content, including spaces that
                // submitCode later trims.
                updateTextCount(s.length());
            }
        });

    }

    private void initTipsPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_popup_window, rootLayout, false);
        // The popup is 209 dp by 48 dp, converted to pixels for the current screen density.
        tipsPopup = new PopupWindow(contentView, (int) DeviceUtils.dpToPx(this, 209.0F),
                (int) DeviceUtils.dpToPx(this, 48.0F));
        tipsPopup.setTouchable(true);
        // Outside touch plus the background drawable set next lets a tap outside the popup close
        // it.
        tipsPopup.setOutsideTouchable(true);
        tipsPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.code_tips_bg));
        TextView seeDetailView = (TextView) contentView.findViewById(R.id.see_detail);
        seeDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard ignores taps that arrive after the popup has been dismissed. The link
                // opens the entry whose id checkCodeExist last stored.
                if (tipsPopup.isShowing()) {
                    // 如果游梗已经存在，则展示游梗详细页面
                    openCodeDetail(codeId);
                    tipsPopup.dismiss();
                }
            }
        });
    }

    private int randomColorId() {
        SecureRandom secureRandom = new SecureRandom();
        // nextInt(5) returns 0 to 4, so a draw of 0 gives color 1 and a draw of 4 gives color 5.
        int colorId = secureRandom.nextInt(5) + 1; // [1, 5]
        TLog.debug(logTag, "random id = " + colorId);
        return colorId;
    }

    private void updatePublishButtonState() {
        // The title is trimmed, so a title made only of spaces still leaves the button disabled.
        String codeName = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(codeName)) { // 标题必须要有内容
            publishButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
        }
    }

    private void checkCodeExist(final String codeName) {
        // Any popup from an earlier title is closed on each edit, so a shown popup always belongs
        // to the current check.
        if (tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
        // An empty trimmed title sends no request.
        if (TextUtils.isEmpty(codeName)) {
            return;
        }
        CheckCodeExistProtocol.Params params = new CheckCodeExistProtocol.Params(
                sessionService.userId(), sessionService.userAccountType(), codeName, gameId
        );
        // The request is asynchronous, and its reply may arrive after the user has typed more.
        new CheckCodeExistProtocol().postReq(false, params, new ProtocolCallback<CheckCodeExistProtocol.Result>() {
            @Override
            public void onSuccess(CheckCodeExistProtocol.Result result) {
                handleResult(result);
            }

            public void handleResult(CheckCodeExistProtocol.Result result) {
                // Only a non-null result whose flag equals 1 counts as a match; any other value
                // leaves the screen unchanged.
                if (result != null && result.isExist() ==  1) {
                    // 如果游梗已经存在, 展示游梗已存在的提示框
                    String nameText = nameInput.getText().toString();
                    // The reply is dropped when the field no longer equals the title that was
                    // checked, so an old reply cannot disable the button for a newer title.
                    if (!codeName.equals(nameText)) { // 检查标题没有变化
                        return;
                    }
                    codeId = result.getCodeId();
                    // Publishing stays disabled until the next title edit calls
                    // updatePublishButtonState again.
                    publishButton.setEnabled(false);
                    if (!tipsPopup.isShowing()) {
                        // The popup is anchored under the title field, offset 10 dp right and 4 dp
                        // down.
                        tipsPopup.showAsDropDown(nameInput,
                                (int) DeviceUtils.dpToPx(PublishCodeActivity.this, 10),
                                (int) DeviceUtils.dpToPx(PublishCodeActivity.this, 4));
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {

            }
        });
    }

    private void updateTextCount(int count) {
        textCount.setText(String.valueOf(count));
    }

    private void submitCode() {
        final String name = nameInput.getText().toString().trim();
        final String content = contentInput.getText().toString().trim();
        // The emoji check comes before the length check, so an emoji-only title shows the emoji
        // toast.
        if (HtmlUtils.containsEmoji(name) || HtmlUtils.containsEmoji(content)) {
            WGToast.showToast(this, "不能输入表情");
            return;
        }
        // Titles are counted after trimming. For example, " a " trims to "a", length 1, which is
        // rejected.
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            WGToast.showToast(this, "至少输入2个字");
            return;
        }
        PublishCodeProtocol.Params params = new PublishCodeProtocol.Params(
                sessionService.userId(), sessionService.userAccountType(), name,
                content, colorId, gameId
        );
        // The progress indicator is shown before the request and is closed on both the success
        // path and the failure path.
        progress.showNow("发布中...");
        new PublishCodeProtocol().postReq(false, params, new ProtocolCallback<PublishCodeProtocol.Result>() {
            @Override
            public void onSuccess(PublishCodeProtocol.Result result) {
                handleResult(result);
            }

            public void handleResult(PublishCodeProtocol.Result result) {
                progress.dismissNow();
                onPublishResult(name, result);
            }

            @Override
            public void onFail(int errorCode, String message) {
                progress.dismissNow();
                // Error code 1 means the title already exists. Any other code shows the server
                // message, or a generic failure when the message is empty.
                if (errorCode == 1) {
                    WGToast.showToast(PublishCodeActivity.this, "游梗已存在");
                } else {
                    WGToast.showToast(PublishCodeActivity.this, TextUtils.isEmpty(message) ? "发布失败" : message);
                }
            }
        });
    }

    private void onPublishResult(String name, PublishCodeProtocol.Result result) {
        // A success callback with a null result is still reported as a failure, and the screen
        // stays open.
        if (result == null) {
            WGToast.showToast(this, "发布失败");
            return;
        }
        WGToast.showToast(this, "发布成功");
        // The caller reads these extras in onActivityResult. PublishEntranceActivity, for example,
        // closes itself when data is returned.
        Intent intent = new Intent();
        intent.putExtra("code_name", name);
        intent.putExtra("code_id", result.getCode_id());
        intent.putExtra("code_color_id", colorId);
        if (!"publish_story".equals(from)) {
            openCodeDetail(result.getCode_id()); // 从故事入口发布时不打开游梗详细页
        }

        Bundle eventParams = new Bundle();
        // The sequence_id from the launch URI is echoed in the "message_publish_finish" event
        // posted to the JS module.
        eventParams.putInt("sequence_id", sequenceId);
        WGServiceManager.findService(ReactNativeServiceProtocol.class).postEventToJsModule("message_publish_finish", eventParams, null);

        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(this, "publish_code_success", "gameId", String.valueOf(gameId));

        // The result is set before finish so the caller receives RESULT_OK with the extras.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void openCodeDetail(String codeId) {
        // An empty id does nothing. Otherwise it builds a react_launcher URI with the business
        // name, game id and entry id, then opens it.
        if (!TextUtils.isEmpty(codeId)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(getResources().getString(R.string.app_page_scheme)).
                    authority("react_launcher")
                    .appendQueryParameter("business_name", "wegame_jh_code_detail")
                    .appendQueryParameter("gameId", String.valueOf(gameId))
                    .appendQueryParameter("codeId", codeId);
            intent.setData(builder.build());
            startActivity(intent);
        }
    }

}
