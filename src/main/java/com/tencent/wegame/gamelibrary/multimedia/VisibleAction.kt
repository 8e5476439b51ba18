/*
 * Declares show and hide callbacks for something that changes visibility.
 */
package com.tencent.wegame.gamelibrary.multimedia

interface VisibleAction {
    fun show()

    fun hide()
}
