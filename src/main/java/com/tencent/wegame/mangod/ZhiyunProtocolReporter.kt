/*
 * Forwards request outcomes from ProtocolReport to the ZhiYun reporting SDK and maps exceptions to
 * numeric result codes. A success reports result code 0 with the request and response sizes. A
 * failure reports the given code with a response size of 0 and no request size. The companion's
 * numbers table pairs codes with labels, and getErrorCode searches it to turn an exception into
 * one of those codes, or -100 when nothing matches.
 */
package com.tencent.wegame.mangod

import com.tencent.bible.zhiyun.sdk.ZhiYun
import com.tencent.common.log.TLog
import com.tencent.wegame.common.ProtocolReport
import java.util.Locale

class ZhiyunProtocolReporter : ProtocolReport.ProtocolReporter {
    val TAG = "ZhiyunProtocolReporter"

    override fun onReportSuccess(proto: String?, cmd: String?, reqContentLength: Long, respContentLength: Long, timeCost: Long) {
        TLog.d(TAG, "onReportSuccess $cmd")
        // cmd is passed straight through as the command key. Neither callback uses proto.
        ZhiYun.command(cmd)
                .resultCode(0)
                .timeCost(timeCost)
                .requestSize(reqContentLength)
                .responseSize(respContentLength)
                .report()
    }

    override fun onReportFailed(proto: String?, cmd: String?, resultCode: Int, timeCost: Long) {
        TLog.d(TAG, "onReportFailed $cmd $resultCode")
        ZhiYun.command(cmd)
                .resultCode(resultCode)
                .timeCost(timeCost)
                .responseSize(0)
                .report()
    }

    companion object {
        /**
         * Built with mutableMapOf, so it keeps insertion order. getErrorCode walks it in that
         * order and the first matching entry wins; for example, FileNotFoundException resolves to
         * 30019 and never to 30020.
         */
        val numbers = mutableMapOf<Int, String>(
                1 to "NETWORK_UNREACHABLE",
                2 to "NETWORK_TIMEOUT",
                30005 to "Canceled",
                30012 to "SSLPeerUnverifiedException",
                30014 to "UnknownHostException",
                30017 to "IllegalStateException",
                30018 to "SocketException",
                30019 to "FileNotFoundException",
                30020 to "FileNotFoundException",
                30022 to "IOException",
                30023 to "Exception",
                30024 to "OutOfMemoryError",
                30025 to "ConnectException",
                30026 to "NoRouteToHostException",
                30027 to "HttpRetryException",
                30029 to "SSLProtocolException",
                31400 to "http-400(Bad Request)",
                31401 to "http-401(Unauthorized)",
                31403 to "http-403(Forbidden)",
                31404 to "http-404(Not Found)",
                31424 to "http-424(Failed Dependency (WebDAV))",
                31444 to "http-444",
                31500 to "http-500(Internal Server Error)",
                31502 to "http-502(Bad Gateway)",
                31503 to "http-503(Service Unavailable)",
                31504 to "http-504(Gateway Timeout)",
                31562 to "http-562",
                31564 to "http-564",
                31579 to "http-579",
                31822 to "http-822",
                404 to "http-404(Not Found)",
                -2000 to "org.chromium.net.NetworkException",
                -1999 to "ERROR_HOSTNAME_NOT_RESOLVED",
                -1998 to "ERROR_INTERNET_DISCONNECTED",
                -1997 to "ERROR_NETWORK_CHANGED",
                -1996 to "ERROR_TIMED_OUT",
                -1995 to "ERROR_CONNECTION_CLOSED",
                -1994 to "ERROR_CONNECTION_TIMED_OUT",
                -1993 to "ERROR_CONNECTION_REFUSED",
                -1992 to "ERROR_CONNECTION_RESET",
                -1991 to "ERROR_ADDRESS_UNREACHABLE",
                -1990 to "ERROR_QUIC_PROTOCOL_FAILED",
                -1989 to "ERROR_OTHER"
        )

        fun getErrorCode(e: Exception): Int {
            val name = e.javaClass.simpleName
            val message = e.message?:""
            numbers.entries.forEach {
                // Checked on each entry but returns on the first one, so any message containing
                // Canceled yields 30005 whatever the exception type. An empty map skips this check
                // and falls through to -100.
                if (message.indexOf("Canceled") > -1) {
                    return 30005
                }
                // Case-sensitive, and it tests whether the label contains the whole message, not
                // the reverse. A message of 404 first matches http-404(Not Found) and returns
                // 31404, ahead of the plain 404 entry. A message of Exception matches
                // SSLPeerUnverifiedException and returns 30012.
                if (message.isNotEmpty() && it.value.indexOf(message) > -1) {
                    return it.key
                }
                // Compares the label with the exception's simple class name, ignoring case. Both
                // checks run per entry, so an earlier message match beats a later name match. For
                // example, UnknownHostException with a null message skips the message test and
                // returns 30014.
                if (it.value.uppercase(Locale.getDefault()) == name.uppercase(Locale.getDefault())) {
                    return it.key
                }
            }
            // Returned when no entry matches; -100 is not a key in the table.
            return -100
        }
    }
}
