/*
 * Mutable holder for one JSON request's command ids, cache settings, parameter and result
 * handlers; unset handlers stay no-ops, so that outcome is dropped.
 */
package com.tencent.wegame.common.protocol

class JsonProtocolInfoWrap<Req, Rsp> {
    var cmd : Int = 0
    var subCmd: Int = 0
    var useCache : Boolean = false
    var param : Req? = null
    var cacheKey : String = ""


    internal var success = {it : Rsp ->  }
    internal var fail = {_ : Int, _ : String ->  }

    fun onSuccess(onSuccess : (it : Rsp) -> Unit) {
        this.success = onSuccess
    }

    fun onFail(onFail : (code : Int, msg : String) -> Unit) {
        this.fail = onFail
    }
}
