/*
 * Page keys passed to traceEvent; the entrance and code pages send theirs with the game id.
 */
package com.tencent.wegame.gamecode;

public class ReportConstants {


    public static final String PAGE_PUBLISH_ENTRANCE = "page_publish_entrance";

    public static final String PAGE_PUBLISH_STORY = "page_publish_story";

    public static final String PAGE_PUBLISH_CODE = "page_publish_code";

}
