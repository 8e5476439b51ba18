/*
 * Entry page where the user chooses between publishing a story and publishing a code for a game or
 * a subject given in the launch URI. onCreate requires a non-negative game_id or a subject_id,
 * clamps the game id to 0, and wires two buttons that build app-scheme URIs and start the publish
 * pages for a result. onActivityResult closes this page whenever either publish page returns a
 * data intent, whatever the result code.
 */
package com.tencent.wegame.gamecode;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.wegame.base.utils.UriParamsUtils;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wgx.utils.toast.ToastUtils;

@NavigationBar(title = "分享我的游戏乐趣")
public class PublishEntranceActivity extends WGActivity {
    /**
     * Request codes that tell the two child pages apart in onActivityResult.
     */
    private static final int REQ_PUBLISH_STORY = 1;
    private static final int REQ_PUBLISH_CODE = 2;

    /**
     * Holds -1 until it is read from the URI; a negative value becomes 0 when a subject is
     * present.
     */
    private int gameId = -1;
    private String gameName;
    private String subjectId;
    private String subjectName;
    private String codeId;
    private String codeName;

    private final String TAG = getClass().getSimpleName();

    protected int getLayoutId() {
        return R.layout.publish_activity_entrance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        gameId = UriParamsUtils.safeQueryIntegerParameter(getIntent().getData(), "game_id");
        gameName = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "game_name");
        subjectId = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "subject_id");
        subjectName = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "subject_name");
        // At least one target is needed: a game id that is not negative or a non-empty subject id.
        if (gameId < 0 && TextUtils.isEmpty(subjectId)) {
            ToastUtils.showToast("参数错误");
            finish();
            return;
        }
        // For example, a launch with only a subject id and game id -1 sends game_id=0 to both
        // child pages.
        if (gameId < 0) {
            gameId = 0;
        }
        codeId = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "code_id");
        codeName = UriParamsUtils.safeQueryStringParameter(getIntent().getData(), "code_name");

        View storyButton = findViewById(R.id.story);

        View codeButton = findViewById(R.id.code);

        storyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri.Builder builder = new Uri.Builder().scheme(getResources().getString(R.string.app_page_scheme))
                        .authority("publish_story")
                        .appendQueryParameter("game_id", String.valueOf(gameId));
                // Optional parameters are appended only when non-empty, so the child page sees
                // them as absent rather than blank.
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
                startActivityForResult(intent, REQ_PUBLISH_STORY);
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The code page gets only the game id and name; subject and code parameters are
                // not forwarded to it.
                Uri.Builder builder = new Uri.Builder().scheme(getResources().getString(R.string.app_page_scheme))
                        .authority("publish_code")
                        .appendQueryParameter("game_id", String.valueOf(gameId));
                if (!TextUtils.isEmpty(gameName)) {
                    builder.appendQueryParameter("game_name", gameName);
                }
                intent.setData(builder.build());
                startActivityForResult(intent, REQ_PUBLISH_CODE);
            }
        });

        WGServiceManager.findService(ReportServiceProtocol.class)
                .traceEvent(this, ReportConstants.PAGE_PUBLISH_ENTRANCE, "gameId", String.valueOf(gameId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any non-null data intent closes this page, while a child
        // that closes without setting a result intent leaves it open.
        if (requestCode == REQ_PUBLISH_STORY) {
            if (data != null) {
                String topicId = data.getStringExtra("topic_id");
                TLog.d(TAG, "topic_id: " + topicId);
                finish();
            }
        } else if (requestCode == REQ_PUBLISH_CODE) {
            if (data != null) {
                finish();
            }
        }
    }
}
