package com.tencent.wegamex.service.business.cloudvideo;

/**
 * Posted when a recorded video is accepted; pageKey names the page that opened the recorder.
 */
public class RecordSuccessEvent {

    public final String pageKey;

    public final RecordVideo recordVideo;

    public RecordSuccessEvent(String pageKey, RecordVideo recordVideo) {
        this.pageKey = pageKey;
        this.recordVideo = recordVideo;
    }

    @Override
    public String toString() {
        return "RecordSuccessEvent{pageKey=" + pageKey + ", recordVideo=" + recordVideo + "}";
    }
}
