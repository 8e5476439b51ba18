/*
 * Maps a fixed table of sixteen names to drawables and turns "[name]" tokens in text into image
 * spans. parseFaceText finds each bracketed token with FACE_PATTERN, looks its name up in FACES
 * through findIdByIndex, and covers it with a FaceImageSpan when the name is known.
 */
package com.tencent.wegame.face;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统表情：文本里以 "[name]" 表示，显示时换成对应的图片。
 */
public class SystemFaces {

    public static class SFItem {
        public final String name;
        public final int resId;

        SFItem(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }
    }

    /**
     * Only letters, digits and underscore may sit between the brackets (ASCII by default in Java),
     * so "[ok]" matches while "[o k]" does not.
     */
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[(\\w+?)\\]");

    /**
     * Wrapped as unmodifiable so callers cannot alter the list that getAllSystemFaces hands out.
     */
    private static final List<SFItem> FACES = Collections.unmodifiableList(new ArrayList<SFItem>() {{
        add(new SFItem("smile", R.drawable.smiley_0));
        add(new SFItem("laugh", R.drawable.smiley_1));
        add(new SFItem("cry", R.drawable.smiley_2));
        add(new SFItem("angry", R.drawable.smiley_3));
        add(new SFItem("wink", R.drawable.smiley_4));
        add(new SFItem("shy", R.drawable.smiley_5));
        add(new SFItem("cool", R.drawable.smiley_6));
        add(new SFItem("sleepy", R.drawable.smiley_7));
        add(new SFItem("surprise", R.drawable.smiley_8));
        add(new SFItem("kiss", R.drawable.smiley_9));
        add(new SFItem("sweat", R.drawable.smiley_10));
        add(new SFItem("love", R.drawable.smiley_11));
        add(new SFItem("doge", R.drawable.smiley_12));
        add(new SFItem("ok", R.drawable.smiley_13));
        add(new SFItem("like", R.drawable.smiley_14));
        add(new SFItem("bye", R.drawable.smiley_15));
    }});

    public static List<SFItem> getAllSystemFaces() {
        return FACES;
    }

    public static int getSystemFacesCount() {
        return FACES.size();
    }

    /**
     * @return 表情图片的资源 id，名字不认识时返回 -1
     */
    public static int findIdByIndex(String name) {
        // A linear scan of the table with case-sensitive names, so "Smile" gives -1.
        for (SFItem item : FACES) {
            if (item.name.equals(name)) {
                return item.resId;
            }
        }
        return -1;
    }

    /**
     * 把文本中认识的 "[name]" 换成表情图片，其余原样保留。
     */
    public static CharSequence parseFaceText(Context context, CharSequence text) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher m = FACE_PATTERN.matcher(text);
        while (m.find()) {
            int resId = findIdByIndex(m.group(1));
            // Resource ids are positive, so the -1 for an unknown name skips the span: in
            // "hi[smile][x]" the range 2..9 gets an image and "[x]" stays as text.
            if (resId > 0) {
                builder.setSpan(new FaceImageSpan(context, resId), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
