/*
 * Plain mutable holder for one quest's data, used as the reply type in DoIntegralWorkProtocol and
 * IntegralWorkStatusProtocol. Every field starts at 0 or an empty string until it is assigned.
 */
package com.tencent.wegame.login.protocol

class QuestInfoItem {
    var quest_id: Int = 0
    var quest_title: String = ""
    var quest_description: String = ""
    var quest_point: String = ""//兼容老版本积分值
    var quest_index: String = ""//新版积分值
    var quest_type: Int = 0
    var quest_complete_state: Int = 0
    var quest_state_desc: String = ""
    var quest_scheme: String = ""
    var quest_ext: String = ""
    var quest_complete_description: String = ""
    var add_match_value: Int = 0//完成该任务的成就值
    /**
     * Unlike quest_point and quest_index, which are both strings, this running total is an Int.
     */
    var current_quest_point: Int = 0//完成该任务后获得的积分之和
    var level_up: Int = 0//完成该任务后是否升级，0：没有升级，1：升级了
    var current_level: Int = 0//完成该任务后的人物当前等级
    var badge_icon: String = ""//人物当前等级的勋章图片
    var badge_info_url: String = ""//人物当前等级的勋章页面URL
    var cli_title: String = ""//勋章升级弹窗标题
    var cli_desc: String = ""//勋章升级弹窗内容

    /**
     * Lists all nineteen fields in declaration order and wraps string values in single quotes.
     * DoIntegralWorkProtocol.Result.toString prints quest_info through this method.
     */
    override fun toString(): String {
        return "QuestInfoItem(quest_id=$quest_id, quest_title='$quest_title', quest_description='$quest_description', quest_point='$quest_point', quest_index='$quest_index', quest_type=$quest_type, quest_complete_state=$quest_complete_state, quest_state_desc='$quest_state_desc', quest_scheme='$quest_scheme', quest_ext='$quest_ext', quest_complete_description='$quest_complete_description', add_match_value=$add_match_value, current_quest_point=$current_quest_point, level_up=$level_up, current_level=$current_level, badge_icon='$badge_icon', badge_info_url='$badge_info_url', cli_title='$cli_title', cli_desc='$cli_desc')"
    }

}
