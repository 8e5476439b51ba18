/*
 * Game entry holding an image, a link and tab title strings.
 */
package com.tencent.wegame.gamelibrary.bean

class ActivityInfo : GameInfo() {
    var img: String = ""
    var url: String = ""

    var tableTitle: ArrayList<String> = ArrayList()

}
