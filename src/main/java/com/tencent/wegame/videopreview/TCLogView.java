/*
 * Shows a growing log of white 10 sp text inside a scroll view. Each setLogText call appends one
 * line, and clear empties the log.
 */
package com.tencent.wegame.videopreview;

import android.content.Context;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The player's log over the preview: one line per play event with its parameters.
 */
public class TCLogView extends ScrollView {

    private final TextView textView;

    public TCLogView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(10);
        addView(textView);
    }

    public void clear() {
        textView.setText("");
    }

    public void setLogText(Bundle status, Bundle event, int eventId) {
        // For example, eventId 7 with status {a=1} and event {b=x} gives "event 7 a=1 b=x". Status
        // keys come before event keys, and a null bundle adds nothing.
        StringBuilder line = new StringBuilder("event ").append(eventId);
        Bundle[] bundles = {status, event};
        for (Bundle bundle : bundles) {
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    line.append(' ').append(key).append('=').append(bundle.get(key));
                }
            }
        }
        // append keeps the earlier lines, and nothing trims the text, so the log grows until clear
        // is called.
        textView.append(line.append('\n'));
    }
}
