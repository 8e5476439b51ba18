package com.tencent.wegame.story.entity

import android.os.Bundle

import com.tencent.wegame.framework.app.fragment.WGFragment

const val GAME_TYPE_MOBILE = 2

/**
 * Turns off MTA reporting in the RN fragment arguments.
 */
internal fun fillRNFragmentArgsWithMTACfg(args: Bundle, pageName: String, tabIndex: Int, campTab: CampTab, campGame: CampGame?) {
    // Stored as the enum's name string, so readers must look the value up by name.
    args.putString("mtaMode", WGFragment.MtaMode.NONE.name)
}

private const val CAMP_TAB_TYPE_FIELD_NAME = "tab_type"
