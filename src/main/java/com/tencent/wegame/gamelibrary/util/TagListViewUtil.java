/*
 * Fills a HorizontalLabelLayout with at most a given number of text tags, each inflated from a
 * layout, and hides the container when there are no labels. The overloads supply the game_tag
 * layout and a default limit of 2; appendTags does the work. Every tag after the first gets D4
 * left padding, and every tag but the last shows tag_division on its right as a separator.
 */
package com.tencent.wegame.gamelibrary.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.dslist.adapterview.HorizontalLabelLayout;
import com.tencent.wegame.gamelibrary.R;

import java.util.List;

public class TagListViewUtil {

    public static void appendTagsInMax(Context context, HorizontalLabelLayout container, List<String> labels) {
        appendTagsInMax(context, container, R.layout.game_tag, labels);
    }

    public static void appendTagsInMax(Context context, HorizontalLabelLayout container, List<String> labels, int max) {
        appendTags(context, container, R.layout.game_tag, labels, max);
    }

    public static void appendTagsInMax(Context context, HorizontalLabelLayout container, int id, List<String> labels) {
        appendTags(context, container, id, labels, 2);
    }

    public static void appendTags(Context context, HorizontalLabelLayout container, int id, List<String> labels, int max) {

        // A null or empty list only hides the container; labels already in it are not cleared.
        if (ObjectUtils.isEmpty(labels)) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            // Clearing first stops labels from piling up when the same container is filled again.
            container.clearLabels();

            int size = labels.size();
            // E.g. 5 labels with max 2 shows the first two; a max of 0 or below shows none while
            // the container stays visible.
            if (size > max)
                size = max;

            int i = 0;
            for (; i < size; ++i) {
                String label = labels.get(i);
                if (label == null)  {
                    // A null entry becomes an empty tag, so the positions of later labels don't
                    // shift.
                    label = "";
                }

                TextView tagView = (TextView) LayoutInflater.from(context).inflate(id, container, false);
                tagView.setText(label);

                // size - 1 is the last tag shown, not the last label, so with 5 labels and max 2
                // the second tag has no divider.
                if (i != size - 1) {
                    tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tag_division, 0);
                } else {
                    tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                if (i > 0) {
                    tagView.setPadding(tagView.getResources().getDimensionPixelSize(R.dimen.D4),0,0,0);
                }

                container.addView(tagView);
            }
        }
    }
}
