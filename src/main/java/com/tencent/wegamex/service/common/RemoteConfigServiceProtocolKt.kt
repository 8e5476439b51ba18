package com.tencent.wegamex.service.common

/**
 * 远程配置数据更新完成后broadcast的事件名称
 */
const val REMOTE_CONFIG_UPDATED_EVENT = "remote_config_updated_event"
