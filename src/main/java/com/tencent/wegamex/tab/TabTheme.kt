package com.tencent.wegamex.tab

/**
 * 色值和资源等都用string的方式传递
 */
data class TabTheme(
        val normal_state_icon:String,
        val selected_state_icon:String,
        val normal_state_text_color:String,
        val selected_state_text_color:String){

}
