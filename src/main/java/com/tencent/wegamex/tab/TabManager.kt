/*
 * Supplies the bottom tab configuration from three sources: a built-in default, a JSON file cached
 * in the config directory, and a remote download that refreshes that file. updateTabConfig fetches
 * the JSON from the static file host, writes it to tabs_config and then calls back on the main
 * thread. cacheTabConfig later reads that same file and turns it into a TabConfig through
 * parseConfig, or gives null on failure. Theme names tie the parts together: each tab holds one
 * TabTheme per background color key, and the tab's theme field picks which one applies.
 */
package com.tencent.wegamex.tab

import android.text.TextUtils
import com.blankj.utilcode.util.FileIOUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.tencent.common.log.TLog
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.HttpServiceProtocol
import com.tencent.wgx.utils.AppDirectoryUtils
import java.io.File

class TabManager private constructor() {
    /**
     * The holder object gives a single lazily created instance, built when getInstance first
     * touches it.
     */
    private object TabManagerHolder {
        var HOLDER = TabManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): TabManager = TabManagerHolder.HOLDER
    }

    /**
     * Builds a fresh TabConfig on each read with four tabs in this order: home, game, camp and me.
     * defaultTab stays 0, so the home tab is the default.
     */
    val defaultConfig: TabConfig get() {

        val config = TabConfig()

        //首页
        //Tab背景图
        config.backgroundColors.put("translucent_theme", "#00000000")
        config.backgroundColors.put("opaque_theme", "#ff101010")


        // Only the home tab starts on translucent_theme; the other three tabs use opaque_theme.
        var info = TabInfo(
            "" + "主页",
            "home",
            "wgxpage://story_tab",
            "translucent_theme"
        )
        info.themes.put(
            "opaque_theme",
            TabTheme(
                "icon_home_dark",
                "icon_home_selected",
                "#ff4c4c4c",
                "#ffe5180a"
            )
        )
        info.themes.put(
            "translucent_theme",
            TabTheme(
                "icon_home_light",
                "icon_home_selected",
                "#ff4c4c4c",
                "#ffe5180a"
            )
        )
        // The arguments are the animation name, top padding, width and height, in that order.
        info.tabAnimTheme = TabAnimTheme("main_tab_anim",22f,37f,30f)
        config.tabs.add(info)

        //游戏库
        info = TabInfo(
            "" + "游戏",
            "game",
            "wgxpage://game_library_tab",
            "opaque_theme"
        )
        info.themes.put(
            "opaque_theme",
            TabTheme(
                "icon_game_dark",
                "icon_game_selected",
                "#ff4c4c4c",
                "#ffe5180a"
            )
        )
        info.themes.put(
            "translucent_theme",
            TabTheme(
                "icon_game_light",
                "icon_game_selected",
                "#ff4c4c4c",
                "#ffe5180a"
            )
        )
        info.tabAnimTheme = TabAnimTheme("game_tab_anim",23f,42.7f,35.7f)
        config.tabs.add(info)

        //营地
        info = TabInfo(
            "" + "营地",
            "camp",
            "wgxpage://camp_tab",
            "opaque_theme"
        )
        info.themes.put(
            "opaque_theme",
            TabTheme(
                "icon_camp_dark",
                "icon_camp_selected",
                "#ff4c4c4c",
                "#ffe5180a"
            )
        )
        info.themes.put(
            "translucent_theme",
            TabTheme(
                "icon_camp_light",
                "icon_camp_selected",
                "#ff4c4c4c",
                "#ffe5180a"
            )
        )
        info.tabAnimTheme = TabAnimTheme("camp_tab_anim",17f,54f,42f)
        config.tabs.add(info)

        //我的
        info = TabInfo(
            "" + "我的",
            "me",
            "wgxpage://react_launcher?business_name=wegame_personal_center",
            "opaque_theme"
        )
        info.themes.put(
            "opaque_theme",
            TabTheme(
                "icon_me_dark",
                "icon_me_selected",
                "#ff4c4c4c",
                "#ffe5180a"
            )
        )
        info.themes.put(
            "translucent_theme",
            TabTheme(
                "icon_me_light",
                "icon_me_selected",
                "#ff4c4c4c",
                "#ffe5180a"
            )
        )
        info.tabAnimTheme = TabAnimTheme("mine_tab_anim",13.3f,43f,45f)
        config.tabs.add(info)

        return config
    }

    /**
     * Reads tabs_config as written by updateTabConfig. Any exception while reading or parsing is
     * logged and gives null, and empty content also gives null.
     */
    val cacheTabConfig: TabConfig? get() {
        try {
            val cacheString: String = FileIOUtils.readFile2String(File(AppDirectoryUtils.configDirectory(), "tabs_config"))
            return parseConfig(cacheString)
        }catch (e: Exception){
            TLog.printStackTrace(e)
            return null
        }
    }

    fun updateTabConfig(onSucceeded:()->Unit) {
        // This is the same file that cacheTabConfig reads, so a successful download takes effect
        // on the next cache read, not in any config already built.
        val file = File(AppDirectoryUtils.configDirectory(), "tabs_config")
        val tabConfigUrl = "${GlobalConfig.gStaticFileUrlPrefix}/wegamex/configs/tab/android/release/tab_configs_1.9.0.json"
        WGServiceManager.findService(HttpServiceProtocol::class.java).get(
            tabConfigUrl,
            HttpServiceProtocol.NetworkStrategy.NetworkOnly,
            object : HttpServiceProtocol.OnFinishedListener {
                override fun onFinished(
                    errCode: HttpServiceProtocol.ErrorCode,
                    data: HttpServiceProtocol.ResponseData?
                ) {
                    // Only a Succeeded result writes the file and runs onSucceeded; any other
                    // error code ends silently with no callback.
                    if (errCode == HttpServiceProtocol.ErrorCode.Succeeded) {
                        data?.writeTo(file)
                        data?.recycle()
                        // onSucceeded is posted to the main thread, so callers may touch views in
                        // it.
                        AppExecutors.getInstance().mainThread().execute{
                            onSucceeded()
                        }
                    }
                }
            }
        )
    }

    /**
     * Expects an object with default_tab, background_colors (theme name to color string) and tabs
     * (an array of tab objects). A missing required key or a wrong type throws, and cacheTabConfig
     * catches that.
     */
    private fun parseConfig(content: String): TabConfig? {
        if (TextUtils.isEmpty(content)) {
            return null
        }
        val config = TabConfig()

        val gson = GsonBuilder().serializeNulls().create()

        val configObject = gson.fromJson( content, JsonObject::class.java)

        config.defaultTab = configObject["default_tab"].asInt

        val bgs = configObject.getAsJsonObject("background_colors")
        for(k in bgs.keySet()) {
            config.backgroundColors[k] = bgs[k].asString
        }

        val array = configObject.getAsJsonArray("tabs")
        for(item in array) {
            // Array entries that are not JSON objects are skipped.
            if (item is JsonObject) {
                val itm = item

                val title = itm["title"].asString
                val key_ = itm["key"].asString
                val intent_ = itm["intent"].asString
                val theme_name = itm["theme_name"].asString

                val theme = TabInfo(title,key_,intent_,theme_name)

                // annimate_info is optional. When it is present, tab_annimate_icon may be absent
                // and falls back to an empty name, but top_padding, width and height must all be
                // there.
                if (itm["annimate_info"] != null) {
                    val tabAnimIcon = if (itm["annimate_info"].asJsonObject["tab_annimate_icon"] != null) {
                        itm["annimate_info"].asJsonObject["tab_annimate_icon"].asString ?: ""
                    }
                    else{
                        ""
                    }
                    val top_padding = itm["annimate_info"].asJsonObject["top_padding"].asFloat
                    val width = itm["annimate_info"].asJsonObject["width"].asFloat
                    val height = itm["annimate_info"].asJsonObject["height"].asFloat

                    theme.tabAnimTheme = TabAnimTheme(
                        tabAnimIcon,
                        top_padding,
                        width,
                        height
                    )
                }

                // one theme entry per background color key
                for(k in bgs.keySet()){
                    // Example: if the background_colors keys are opaque_theme and
                    // translucent_theme, every tab object needs both as nested objects with the
                    // four state fields, or the whole file fails to parse.
                    val obj = itm.getAsJsonObject(k)
                    val tabTheme = TabTheme(obj["normal_state_icon"].asString,
                                            obj["selected_state_icon"].asString,
                                            obj["normal_state_text_color"].asString,
                                            obj["selected_state_text_color"].asString)
                    theme.themes[k] = tabTheme
                }

                // Tabs keep the order of the JSON array.
                config.tabs.add(theme)
            }
        }

        return config
    }


}
