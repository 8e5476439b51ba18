/* Plain stand-in for the maker's Beacon analytics SDK (not served): events are logged, never sent. */
package com.tencent.beacon.event.open;

public class EventResult {
    public final int errorCode;
    public final long eventID;
    public final String errMsg;

    public EventResult(int errorCode, long eventID, String errMsg) {
        this.errorCode = errorCode;
        this.eventID = eventID;
        this.errMsg = errMsg;
    }
}
