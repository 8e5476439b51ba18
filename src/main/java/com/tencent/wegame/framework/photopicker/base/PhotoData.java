/*
 * A process-wide static list of selected image strings; reset swaps in a fresh list, so old
 * references keep their contents.
 */
package com.tencent.wegame.framework.photopicker.base;

import java.util.ArrayList;

public class PhotoData {
    public static ArrayList<String> selected_images = new ArrayList<>();

    public static void reset() {
        selected_images = new ArrayList<>();
    }

}
