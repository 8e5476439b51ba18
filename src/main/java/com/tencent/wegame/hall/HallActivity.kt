package com.tencent.wegame.hall

import com.tencent.wegame.framework.app.activity.WGActivity

/**
 * 大厅页(主tab页)的基类
 */
open class HallActivity : WGActivity()
