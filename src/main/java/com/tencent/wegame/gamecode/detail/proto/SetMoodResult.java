/*
 * Reply to a mood-setting request, carrying the selected mood id and the mood entries returned
 * with it.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolResult;

import java.util.ArrayList;
import java.util.List;

public class SetMoodResult extends ProtocolResult implements NonProguard {
    public int mood_selected_id;
    public List<MoodInfo> mood_list = new ArrayList<>();
}
