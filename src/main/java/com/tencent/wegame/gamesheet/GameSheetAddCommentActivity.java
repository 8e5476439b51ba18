/*
 * Lets the user write a comment for one game in a game sheet and posts it to the server. launch
 * checks the ids and opens the screen through a scheme URI, and onCreate reads the ids back from
 * that URI. onCreate also restores the matching cached draft and wires up the text box, the send
 * button and the background tap. The draft field follows the text box and is written to storage in
 * onDestroy. A successful post empties the draft, broadcasts a GameSheetGameCommentChangedEvent
 * and finishes the screen.
 */
package com.tencent.wegame.gamesheet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.gamesheet.proto.GameSheetAddCommentParams;
import com.tencent.wegame.gamesheet.proto.GameSheetAddCommentProtocol;
import com.tencent.wegame.personal.R;
import com.tencent.wgx.utils.toast.ToastUtils;

/**
 * Edits one game's comment inside a game sheet. Unsent text is kept as a cached draft between
 * openings for the same game.
 */
public class GameSheetAddCommentActivity extends WGActivity {

    private static final String TAG = "GameSheetAddCommentActivity";

    private EditText edit;
    private TextView commit;
    private View warn;

    /**
     * Holds the current text of the box; the text watcher keeps it up to date and onDestroy stores
     * it.
     */
    private String draft = "";
    private int gameSheetId;
    private String user;
    private String title;
    private long gameId;

    public static void launch(Context context, String user, int gameSheetId, long gameId, String title) {
        // Rejects the request with a toast, and opens nothing, when user is empty or either id is
        // 0 or below.
        if (TextUtils.isEmpty(user) || gameSheetId <= 0 || gameId <= 0) {
            ToastUtils.showToast("信息错误，无法编辑");
            return;
        }
        Intent intent = new Intent();
        if (title == null) {
            title = "";
        }
        // The intent carries only this data URI, so the target is resolved from it. user and title
        // are Uri.encode'd; e.g. user "a b", sheet 12, game 345 and a null title give
        // <scheme>://gamesheet_add_comment?user=a%20b&gameSheetId=12&gameId=345&title=.
        intent.setData(Uri.parse(context.getString(R.string.app_page_scheme)
                + "://gamesheet_add_comment?user=" + Uri.encode(user) + "&gameSheetId=" + gameSheetId
                + "&gameId=" + gameId + "&title=" + Uri.encode(title)));
        context.startActivity(intent);
    }

    /**
     * Expects the URI built by launch, since a missing or non-numeric id makes parseInt throw.
     * With no intent data, both ids stay 0 and the draft key becomes "0_0".
     */
    private void parseParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                gameSheetId = Integer.parseInt(data.getQueryParameter("gameSheetId"));
                gameId = Long.parseLong(data.getQueryParameter("gameId"));
                user = data.getQueryParameter("user");
                title = data.getQueryParameter("title");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gamesheet_add_comment;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        parseParams();

        // A draft is restored only for the game it was written for, and at most once, because it
        // is cleared from storage as soon as it is read. onDestroy then writes back whatever draft
        // holds at that point.
        draft = GameSheetAddHelper.getCacheKeyDraft(gameSheetId + "_" + gameId);
        if (!TextUtils.isEmpty(draft)) {
            GameSheetAddHelper.saveCacheKeyDraft("");
        }

        View root = findViewById(R.id.root);
        root.setFitsSystemWindows(true);
        View btn = findViewById(R.id.background);
        // Tapping the background outside the box closes the screen without posting; onDestroy
        // still stores the draft.
        btn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                finish();
            }
        });
        warn = findViewById(R.id.warn);
        commit = findViewById(R.id.commit);

        edit = findViewById(R.id.edit);
        edit.setText(draft);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the old text and onTextChanged the new, so the later call
                // sets the final state. The warning shows from 100 characters: typing the 100th
                // character first hides it (old length 99), then shows it (new length 100).
                warn.setVisibility((s != null) && (s.length() >= 100) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                warn.setVisibility((s != null) && (s.length() >= 100) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps draft equal to the box text, and shows the send button in C8 when the box
                // is empty and in C2 otherwise.
                draft = s.toString();
                if (TextUtils.isEmpty(draft)) {
                    commit.setTextColor(getResources().getColor(R.color.C8));
                } else {
                    commit.setTextColor(getResources().getColor(R.color.C2));
                }
            }
        });
         edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
             @Override
             public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                 // Returning true for an Enter key event marks it handled, so nothing else happens
                 // on Enter. Calls with no key event return false and get default handling.
                 if (event != null) {
                     if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                         return true;
                     }
                 }
                 return false;
             }
         });
        // A non-empty title replaces the restored draft in the box, and through the watcher it
        // also becomes draft. The cursor is placed at its end.
        if (!TextUtils.isEmpty(title)) {
            edit.setText(title);
            edit.setSelection(title.length());
        }
        KeyboardUtils.showSoftInput(edit);

        commit.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                Editable editable = edit.getText();
                // Checks the live box text rather than draft, and sends nothing when it is empty.
                if (editable == null || editable.length() <= 0) {
                    ToastUtils.showToast("输入不能为空哦～");
                    return;
                }
                String insert = editable.toString();
                tryCommitEdit(insert);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in a try so that a failure while hiding the keyboard cannot skip saving the
            // draft below.
            KeyboardUtils.hideSoftInput(edit);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The key joins the sheet and game ids, e.g. sheet 12 and game 345 give "12_345"; after a
        // successful post an empty draft is stored.
        GameSheetAddHelper.saveCacheKeyDraft(draft, gameSheetId + "_" + gameId);
    }

    private void tryCommitEdit(final String comment) {
        // Without a network the post is not attempted, and the screen and its draft stay as they
        // are.
        if (!NetworkStateUtils.isNetworkAvailable(this)) {
            ToastUtils.showNetworkErrorToast();
            return;
        }

        GameSheetAddCommentProtocol protocol = new GameSheetAddCommentProtocol();
        protocol.postReq(new GameSheetAddCommentParams(user, gameSheetId, gameId, comment),
                new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                TLog.d(TAG, "GameSheetEditProtocol tryCommitEdit onSuccess");
                ToastUtils.showToast("编辑成功！");
                // Broadcasts the new comment so that other listeners can update that game's entry
                // in the sheet.
                WGEventCenter.getDefault().postObject(new GameSheetGameCommentChangedEvent(gameSheetId, gameId, comment));
                // Emptied before finish so that onDestroy stores an empty draft instead of the
                // text that was just posted.
                draft = "";
                GameSheetAddCommentActivity.this.finish();
            }

            @Override
            public void onFail(int code, String msg) {
                TLog.e(TAG, "GameSheetEditProtocol tryCommitEdit onFail:" + code);
                // On failure the screen stays open with the text intact, so the user can try
                // again.
                ToastUtils.showToast("编辑失败，请稍后再试～");
            }
        });
    }
}
