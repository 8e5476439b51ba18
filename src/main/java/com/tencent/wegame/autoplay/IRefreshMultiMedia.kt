/*
 * Media that a controller starts and stops on a view; bind hands over the controller.
 */
package com.tencent.wegame.autoplay

import android.view.View

interface IRefreshMultiMedia {
    fun play(view: View)
    fun stop(view: View)
    fun bind(autoPlayBaseController: AutoPlayBaseController)
}
