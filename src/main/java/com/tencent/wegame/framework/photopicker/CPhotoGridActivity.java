/*
 * Shows one album's images as a grid and lets the user toggle selections up to a limit. Selections
 * are kept in the static PhotoData.selected_images shared with CPhotoAlbumActivity, as MediaStore
 * content URI strings built from each image id. onCreate reads the limit and album from the intent
 * and marks images already selected; each tap then adds or removes a URI and refreshes the
 * adapter's maySelectMore flag. The nav button finishes with RESULT_OK and no data, leaving the
 * album screen to read PhotoData.
 */
package com.tencent.wegame.framework.photopicker;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.framework.photopicker.base.AlbumItem;
import com.tencent.wegame.framework.photopicker.base.ImageItem;
import com.tencent.wegame.framework.photopicker.base.PhotoData;
import com.tencent.wegame.framework.photopicker.base.UpdatePhotoAlbumEvent;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@NavigationBar
public class CPhotoGridActivity extends WGActivity {

    /**
     * Used as the limit when the "max_count" extra is negative.
     */
    public static final int MAX_PIC_SELECTION = 9;

    private List<ImageItem> mData;
    private CPhotoGridAdapter mAdapter;
    private int maxSelectCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_grid;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setTitle("选择图片");

        addNavRightButton();

        Intent i = getIntent();
        // A missing extra gives 0, which is kept; only negative values fall back to
        // MAX_PIC_SELECTION.
        maxSelectCount = i.getIntExtra("max_count", 0);
        if (maxSelectCount < 0) {
            maxSelectCount = MAX_PIC_SELECTION;
        }
        Serializable pickPhotoScene = i.getSerializableExtra("album");
        if (pickPhotoScene instanceof AlbumItem) {
            // mData is the image list of the album deserialized from the intent, so this screen
            // edits that copy's items.
            mData = ((AlbumItem) pickPhotoScene).imageList;
        } else {
            mData = new ArrayList<>();
        }

        // Preselected images get selectIndex 0, 1, 2… in grid order, not in the order their URIs
        // appear in selected_images.
        int indexer = 0;
        for (ImageItem item : mData) {
            // Builds the same content URI string that onItemClick stores, so membership tests
            // compare like with like.
            String imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(item.imageId)).toString();
            if (PhotoData.selected_images.contains(imageUri)) {
                item.isSelected = true;
                item.selectIndex = indexer;
                ++indexer;
            }
        }

        GridView gv_image = (GridView) findViewById(R.id.gv_image);
        gv_image.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new CPhotoGridAdapter(mData);
        mAdapter.maySelectMore = PhotoData.selected_images.size() < maxSelectCount;
        gv_image.setAdapter(mAdapter);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
                ImageItem item = mData.get(position);
                String imagePath = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(item.imageId)).toString();
                // At or over the limit, the only tap allowed is unselecting an already selected
                // image when exactly at the limit. With max 9 and 9 selected, tapping a selected
                // image unselects it and tapping any other shows the toast; above 9 every tap
                // shows the toast.
                if (PhotoData.selected_images.size() >= maxSelectCount && !(PhotoData.selected_images.size() == maxSelectCount && item.isSelected)) {
                    ToastUtils.showToast(String.format("你最多只能选择%d张图片", maxSelectCount), false);
                } else {
                    item.isSelected = !item.isSelected;
                    if (item.isSelected) {
                        // Avoids a duplicate URI if the image was already in the shared selection.
                        if (!PhotoData.selected_images.contains(imagePath)) {
                            PhotoData.selected_images.add(imagePath);
                        }
                        // The new item's index is its position at the end of the selection list.
                        item.selectIndex = PhotoData.selected_images.size() - 1;
                    } else {
                        // Every item whose selectIndex is at or after the removed one's, the
                        // tapped item included, drops by one so later selections close the gap.
                        for (ImageItem imageItem : mData) {
                            if (imageItem.selectIndex >= item.selectIndex) {
                                --imageItem.selectIndex;
                            }
                        }
                        PhotoData.selected_images.remove(imagePath);
                    }
                }
                // Recomputed after every tap, including the refused ones, so the adapter reflects
                // the current count.
                mAdapter.maySelectMore = PhotoData.selected_images.size() < maxSelectCount;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addNavRightButton() {

        LinearLayout nav_right_buttons = (LinearLayout) findViewById(R.id.nav_right_buttons);

        TextView textView = new TextView(this);
        textView.setText("确定");
        textView.setTextColor(0xff101010);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSend();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        nav_right_buttons.addView(textView, params);
    }

    public List<ImageItem> getImgList(AlbumItem item) {
        // Once an album has been checked its list is returned unchanged, so file existence is
        // tested at most once per AlbumItem.
        if (item.isCheckImgList) {
            return item.imageList;
        }

        boolean isUpdateCount = false;
        if (!ObjectUtils.isEmpty(item.imageList)) {
            for (Iterator<ImageItem> iterator = item.imageList.iterator(); iterator.hasNext(); ) {
                ImageItem imageItem = iterator.next();

                // Images whose file no longer exists on disk are removed from the album's list in
                // place.
                File file = new File(imageItem.imagePath);
                if (!file.exists()) {
                    iterator.remove();
                    isUpdateCount = true;
                }
            }
            // The count is rewritten from the surviving list, or set to 0 for an empty or null
            // list.
            item.count = item.imageList.size();
        } else {
            item.count = 0;
        }
        item.isCheckImgList = true;
        // An event is posted only when something was removed; CPhotoAlbumActivity then updates the
        // matching row, or drops it when the count reaches 0.
        if (isUpdateCount) {
            EventBus.getDefault().post(new UpdatePhotoAlbumEvent(item));
        }

        return item.imageList;
    }

    public void onSend() {
        // No data is attached; the album screen answers its caller with PhotoData.selected_images.
        setResult(RESULT_OK);
        finish();
    }
}
