/*
 * Shows the device's videos in a four-column grid and returns the one the user confirms to the
 * calling activity. onCreate starts a background HandlerThread, reads the selection limit from the
 * intent, and builds the adapter. Once read-storage permission is granted, videos are listed on
 * that thread and posted to mMainHandler, which fills the adapter on the main thread. The nav-bar
 * confirm button runs doSelect. A single selection is checked for a usable duration, passed
 * through a logic executor, and delivered by successHandler, which sets the result and finishes.
 */
package com.tencent.wegame.framework.videopicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.framework.app.permission.PermissionUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;

import java.util.ArrayList;
import java.util.List;

@NavigationBar
public class TCVideoChooseActivity extends WGActivity {

  private static final String TAG = TCVideoChooseActivity.class.getSimpleName();

  private RecyclerView mRecyclerView;
  private TCVideoEditerListAdapter mAdapter;
  private TCVideoEditerMgr mTCVideoEditerMgr;
  private HandlerThread mHandlerThread;
  private Handler mHandler;
  private int maxCount = 1;

  /**
   * Created with no Looper argument, so it is bound to the main thread that builds the activity.
   * msg.obj must be the ArrayList of TCVideoFileInfo built on the background thread.
   */
  private Handler mMainHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      ArrayList<TCVideoFileInfo> videos = (ArrayList<TCVideoFileInfo>) msg.obj;
      mAdapter.addAll(videos);
    }
  };

  /**
   * Overrides dispatchMessage rather than handleMessage, so every message sent here ends the
   * activity. The serialized "videos" list from the bundle is returned under "CHOOSED_VIDEOS" with
   * RESULT_OK.
   */
  private Handler successHandler = new Handler(){
    @Override
    public void dispatchMessage(Message msg) {
      Bundle b = msg.getData();
      Intent intent = new Intent();
      intent.putExtra("CHOOSED_VIDEOS", b.getSerializable("videos"));
      setResult(Activity.RESULT_OK ,intent);
      finish();
    }
  };

  @Override protected int getLayoutId() {
    return R.layout.activity_ugc_video_list;
  }

  @Override public void onCreate() {
    super.onCreate();

    setTitle("选择视频");

    addNavRightButton();

    mTCVideoEditerMgr = TCVideoEditerMgr.getInstance(this);

    // The thread must be started before getLooper() is called. mHandler then runs its posts on
    // this thread, not the main one.
    mHandlerThread = new HandlerThread("LoadList");
    mHandlerThread.start();
    mHandler  = new Handler(mHandlerThread.getLooper());

    // Read before init(), because the adapter is constructed with maxCount.
    maxCount = getIntent().getIntExtra("MAX_VIDEOCOUNT", 1);

    init();

    loadVideoList();
  }

  @Override protected void onDestroy() {
    // Quitting the looper drops any load still queued. A query already running finishes, but its
    // posted result can still reach mMainHandler.
    mHandlerThread.getLooper().quit();
    mHandlerThread.quit();
    super.onDestroy();
  }

  private void addNavRightButton() {
    LinearLayout navRightButtonLayout = findViewById(R.id.nav_right_buttons);

    TextView confirmButton = new TextView(this);
    confirmButton.setText("确定");
    confirmButton.setTextColor(0xFF101010);
    confirmButton.setTextSize(16);
    confirmButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        doSelect();
      }
    });

    navRightButtonLayout.addView(confirmButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
  }

  private void loadVideoList() {
    PermissionUtils.requestPermission(this, PermissionUtils.CODE_READ_EXTERNAL_STORAGE,
        new PermissionUtils.PermissionGrant() {
          @Override
          public void onPermissionGranted(Activity activity, int requestCode) {
            // The media-store query and thumbnail writes run here on the background looper,
            // keeping them off the main thread.
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                ArrayList<TCVideoFileInfo> videos = mTCVideoEditerMgr.getAllVideo();
                Message msg = new Message();
                msg.obj = videos;
                mMainHandler.sendMessage(msg);
              }
            });
          }

          @Override
          public void onPermissionRefused(Activity activity, int requestCode) {
            // Refusing permission closes the picker without calling setResult, so the caller gets
            // the default cancelled result.
            finish();
          }

          @Override
          public boolean onPermissionForbidShow(Activity activity, int requestCode) {
            return false;
          }
        });
  }

  private void init() {
    mRecyclerView = findViewById(R.id.recycler_view);
    mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    mAdapter = new TCVideoEditerListAdapter(this, maxCount);
    mRecyclerView.setAdapter(mAdapter);
  }

  @Override protected void onPause() {
    super.onPause();
    Glide.with(this).pauseRequests();
  }

  @Override protected void onResume() {
    super.onResume();
    Glide.with(this).resumeRequests();
  }

  private void doSelect() {
    // Only the single-pick case is handled. When maxCount is above 1, pressing confirm does
    // nothing.
    if (maxCount == 1) {
      TCVideoFileInfo videoInfo = mAdapter.getSingleSelected();
      if (videoInfo == null) {
        TLog.d(TAG, "select file null");
        return;
      }
      // A damaged file shows a dialog and keeps the picker open, so the user can choose another
      // video.
      if (isVideoDamaged(videoInfo)) {
        showErrorDialog("该视频文件已经损坏");
        return;
      }
      ArrayList<TCVideoFileInfo> ss = new ArrayList<>();
      ss.add(videoInfo);
      this.generateThumbnail(ss);
    }
  }

  public void generateThumbnail(final ArrayList<TCVideoFileInfo> videoList) {
    TLog.d(TAG, "generateThumbnail start");
    // The result is produced on the logic executor and handed back to the main thread through
    // successHandler, which then finishes the activity.
    AppExecutors.getInstance().logic().execute(new Runnable() {
      @Override
      public void run() {
        selectSuccess(videoList);
      }
    });
  }

  private void selectSuccess(ArrayList<TCVideoFileInfo> videoList){
    TLog.d(TAG,"generateThumbnail over");
    Message msg = new Message();
    Bundle data = new Bundle();
    data.putSerializable("videos", videoList);
    msg.setData(data);
    successHandler.sendMessage(msg);
  }

  //判断视频是否能够使用，部分损坏的mp4需要重新识别。
  private boolean isVideoDamaged(TCVideoFileInfo info) {
    // A re-read happens only when the media store reported zero. For example, stored 0 with file
    // metadata "12000" counts as usable. Missing metadata, "0", or a non-numeric string
    // (NumberFormatException, caught below) counts as damaged.
    long duration = info.getDuration();
    if (duration == 0) {
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
          retriever.setDataSource(info.getFilePath());
          String dataSource = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
          if (TextUtils.isEmpty(dataSource) || Integer.valueOf(dataSource) == 0) {
              return true;
          }
      } catch (Exception e) {
          return true;
      } finally {
          // Released in finally, so the retriever is freed on every exit path.
          try {
              retriever.release();
          } catch (Throwable e) {
            TLog.printStackTrace(e);
          }
      }
    }
    return false;
  }

  /**
   * Returns true on the first damaged entry, and false for an empty list.
   */
  private boolean isVideoDamaged(List<TCVideoFileInfo> info) {
    for (TCVideoFileInfo tcVideoInfo : info) {
      if (isVideoDamaged(tcVideoInfo)) {
        return true;
      }
    }
    return false;
  }

  private void showErrorDialog(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ConfirmDialogStyle);
    builder.setMessage(message);
    // The dialog cannot be dismissed with back or an outside tap. The button has a null listener,
    // so it only dismisses.
    builder.setCancelable(false);
    builder.setPositiveButton("知道了", null);
    builder .show();
  }
}
