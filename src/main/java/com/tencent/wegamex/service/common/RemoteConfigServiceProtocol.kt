package com.tencent.wegamex.service.common

import com.tencent.wegamex.service.WGServiceProtocol

/**
 * 负责管理远程数据，单机和网游的配置信息
 */
interface RemoteConfigServiceProtocol : WGServiceProtocol {

    /**
     * 验证指定路径的配置是否存在
     */
    fun isConfigValueExists(valuePath : String) : Boolean

    /**
     * 返回指定路径的Int型配置值(比如"mainModule.wallet")
     * @return : null :无法读取该路径的配置数据
     */
    fun intValueByPath(valuePath : String) : Int?

    /**
     * 返回指定路径的Double型配置值(比如"mainModule.paySuccessRequestTimeOut")
     * @return : null :无法读取该路径的配置数据
     */
    fun doubleValueByPath(valuePath : String) : Double?

    /**
     * 返回指定路径的Boolean型数据(比如 "oneTime.needForceUpdate")
     * @return : null :无法读取该路径的配置数据
     */
    fun booleanValueByPath(valuePath : String) : Boolean?

    /**
     * 返回指定路径的String型数据(比如 "mainModule.logReportUrl")
     * @return : null :无法读取该路径的配置数据
     */
    fun stringValueByPath(valuePath : String) : String?

    /**
     * 返回指定路径的String Array型数据(比如 "mainModule.webViewDomain")
     * @return : null :无法读取该路径的配置数据
     */
    fun stringArrayByPath(valuePath : String) : List<String>?


    /**
     * 表示远程配置已经从远端服务器加载过,如果从未成功加载过,返回false
     */
    fun isRemoteConfigLoaded():Boolean

    /**
     * 检测远程配置表文件的内容是否有更新，如果之前没有获取过远程配置文件，则返回false
     */
    fun isRemoteConfigUpdated() :Boolean

}
