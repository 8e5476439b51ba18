package com.tencent.wegame.gamelibrary.util

import androidx.fragment.app.FragmentManager

/**
 * A page that reloads its content on demand. refresh() returns true when the page handled it.
 */
interface Refreshable {
    fun refresh(): Boolean

    object Helper {
        /**
         * Refreshes the Refreshable pages of the manager that the user sees now.
         */
        fun refreshVisibleFragments(fragmentManager: FragmentManager?) {
            refreshFragments(fragmentManager, true)
        }

        /**
         * Refreshes the manager's Refreshable pages, only those the user sees when onlyVisible.
         */
        fun refreshFragments(fragmentManager: FragmentManager?, onlyVisible: Boolean) {
            fragmentManager?.fragments?.forEach {
                if (it is Refreshable && it.isAdded && (!onlyVisible || (it.userVisibleHint && it.isVisible))) {
                    it.refresh()
                }
            }
        }
    }
}
