/*
 * Entry screen for choosing between publishing a story and publishing a code entry. It needs
 * either a non-negative game id or a subject id; a negative id with a subject id becomes 0, so
 * game_id -1 with subject_id "x" opens with game 0. Tapping a choice opens that publish page for a
 * result, and returned data closes this screen.
 */
package com.tencent.wegame.publish;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.ui.WGToast;
import com.tencent.wegame.common.utils.SafeIntent;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.publish.utils.UriParamsUtils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

@NavigationBar(title = "分享我的游戏乐趣")
public class PublishEntranceActivity extends WGActivity {

    private final String logTag = getClass().getSimpleName();

    /**
     * Starts at -1. onCreate reads it from the URI and changes any negative value to 0.
     */
    private int gameId = -1;
    private String gameName;
    private String subjectId;
    private String subjectName;
    private String codeId;
    private String codeName;

    @Override
    protected int getLayoutId() {
        return R.layout.publish_activity_entrance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        gameId = UriParamsUtils.getIntParam(SafeIntent.getUri(getIntent()), "game_id");
        gameName = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "game_name");
        subjectId = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "subject_id");
        subjectName = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "subject_name");

        // The screen is rejected only when both the game id and the subject id are missing.
        if (gameId < 0 && TextUtils.isEmpty(subjectId)) {
            WGToast.showToast(this, "参数错误");
            finish();
            return;
        }

        if (gameId < 0) {
            gameId = 0;
        }

        codeId = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "code_id");
        codeName = UriParamsUtils.getStringParam(SafeIntent.getUri(getIntent()), "code_name");

        View storyView = findViewById(R.id.story);
        View codeView = findViewById(R.id.code);

        storyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The story page always gets game_id; the other parameters are appended only when
                // they are non-empty.
                Uri.Builder builder = new Uri.Builder()
                        .scheme(getResources().getString(R.string.app_page_scheme))
                        .authority("publish_story")
                        .appendQueryParameter("game_id", String.valueOf(gameId));
                if (!TextUtils.isEmpty(gameName)) {
                    builder.appendQueryParameter("game_name", gameName);
                }
                if (!TextUtils.isEmpty(subjectId)) {
                    builder.appendQueryParameter("subject_id", subjectId);
                }
                if (!TextUtils.isEmpty(subjectName)) {
                    builder.appendQueryParameter("subject_name", subjectName);
                }
                if (!TextUtils.isEmpty(codeId)) {
                    builder.appendQueryParameter("code_id", codeId);
                }
                if (!TextUtils.isEmpty(codeName)) {
                    builder.appendQueryParameter("code_name", codeName);
                }
                intent.setData(builder.build());
                startActivityForResult(intent, 1);
            }
        });

        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The code page gets only the game id and name; subject and code parameters are
                // not forwarded.
                Uri.Builder builder = new Uri.Builder()
                        .scheme(getResources().getString(R.string.app_page_scheme))
                        .authority("publish_code")
                        .appendQueryParameter("game_id", String.valueOf(gameId));
                if (!TextUtils.isEmpty(gameName)) {
                    builder.appendQueryParameter("game_name", gameName);
                }
                intent.setData(builder.build());
                startActivityForResult(intent, 2);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data closes this screen, whatever the result code. A back press returns no
        // data and keeps the user here.
        if (requestCode == 1) { // 发话题返回
            if (data != null) {
                String topicId = data.getStringExtra("topic_id");
                TLog.debug(logTag, "topic_id: " + topicId);
                finish();
            }
        } else if (requestCode == 2) { // 发游梗返回
            // PublishCodeActivity returns an intent only after a successful publish, so this
            // screen stays open after a cancel.
            if (data != null) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Traced on every resume with the normalized game id, which is 0 when only a subject id
        // was given.
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(this, "page_publish_entrance", "gameId", String.valueOf(gameId));
    }

}
