/*
 * Pair of callbacks for reacting when something becomes visible or hidden.
 */
package com.tencent.wegame.common.multimedia

interface VisibleAction {

    fun onVisibleAction()

    fun onInVisibleAction()

}
