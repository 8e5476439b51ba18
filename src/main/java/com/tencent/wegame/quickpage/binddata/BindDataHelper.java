/*
 * Holds a single static method that takes a model object and a view.
 */
package com.tencent.wegame.quickpage.binddata;

import android.view.View;

public class BindDataHelper {

    public static void bindDataSetDataToView(Object targetModel, View targetView) {
    }
}
