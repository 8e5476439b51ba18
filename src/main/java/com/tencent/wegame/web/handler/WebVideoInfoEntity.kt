/*
 * Mutable holder for a video's id, its pixel size and its x/y position.
 */
package com.tencent.wegame.web.handler

class WebVideoInfoEntity (
        var video_id: String,
        var video_width: Int,
        var video_height: Int,
        var video_x: Int,
        var video_y: Int){

}
