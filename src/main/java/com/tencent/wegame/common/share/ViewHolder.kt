/*
 * Holds an icon ImageView and a name TextView, both null until assigned.
 */
package com.tencent.wegame.common.share

import android.widget.ImageView
import android.widget.TextView

internal class ViewHolder {
    var ivIcon: ImageView? = null
    var tvName: TextView? = null
}
