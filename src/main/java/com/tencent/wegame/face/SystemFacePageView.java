/*
 * One page of the face picker: a grid showing a slice of faces followed by a delete cell.
 * FaceAdapter both supplies the cells and handles clicks, turning a tap on a face into onChoose
 * and a tap on the final cell into onDeleteLast on the listener set from outside. Cell heights are
 * stretched to a third of the grid's height, and binding is retried until the grid has been
 * measured.
 */
package com.tencent.wegame.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class SystemFacePageView extends LinearLayout {

    /**
     * Set after construction; while it is null, clicks are ignored.
     */
    private SystemFaceView.OnSFChooseListener mSFChooseListener;
    GridView mGridView;

    public SystemFacePageView(Context context, List<SystemFaces.SFItem> faces) {
        super(context);
        inflate(context, R.layout.system_face_page, this);
        mGridView = (GridView) findViewById(R.id.faces_list);
        FaceAdapter faceAdapter = new FaceAdapter(faces);
        mGridView.setAdapter(faceAdapter);
        mGridView.setOnItemClickListener(faceAdapter);
    }

    public void setOnSystemFaceListener(SystemFaceView.OnSFChooseListener listener) {
        this.mSFChooseListener = listener;
    }

    private class FaceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        List<SystemFaces.SFItem> mFaces;

        public FaceAdapter(List<SystemFaces.SFItem> faces) {
            super();
            this.mFaces = faces;
        }

        @Override
        public int getCount() {
            // One position past the faces is the delete cell; e.g. 23 faces give 24 cells, with
            // position 23 as delete.
            return mFaces.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete position has no face behind it, so null is returned.
            if (position == mFaces.size()) {
                return null;
            }
            return mFaces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_face_item, parent, false);
            }
            ImageView imgView = (ImageView) convertView.findViewById(R.id.face_img);
            imgView.setBackgroundResource(R.drawable.smiley_item_bg_s);
            if (position == mFaces.size()) {
                imgView.setImageResource(R.drawable.del_btn);
            } else {
                SystemFaces.SFItem item = (SystemFaces.SFItem) getItem(position);
                if (item != null) {
                    imgView.setImageResource(item.resId);
                }
            }
            forceFillGridView(position, convertView);
            return convertView;
        }


        private void forceFillGridView(int position, View convertView) {
            int height = mGridView.getHeight();
            // When the grid has no height yet and the last cell is being bound, a rebind is
            // scheduled 50 ms later instead of sizing; once the grid is measured, each cell gets
            // at least a third of its height, so three rows fill it.
            if (height <= 0 && position == getCount() - 1) {
                SystemFacePageView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 50);
            } else {
                convertView.setMinimumHeight(height / 3);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mSFChooseListener == null) {
                return;
            }

            // Positions follow getView: the final cell deletes, and every other cell chooses the
            // face at that index.
            if (position == mFaces.size()) {
                mSFChooseListener.onDeleteLast();
            } else {
                SystemFaces.SFItem face = (SystemFaces.SFItem) getItem(position);
                mSFChooseListener.onChoose(face);
            }
        }
    }
}
