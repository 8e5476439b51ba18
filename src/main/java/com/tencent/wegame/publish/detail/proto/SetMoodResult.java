/*
 * Reply to the set-mood request: the mood now selected and the updated per-mood user counts, with
 * mood_list starting empty rather than null.
 */
package com.tencent.wegame.publish.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolResult;

import java.util.ArrayList;
import java.util.List;

public class SetMoodResult extends ProtocolResult implements NonProguard {
    public int mood_selected_id;
    public List<MoodInfo> mood_list = new ArrayList<>();
}
