/*
 * Shows a dialog through AlertDialogUtils and checks that the message and positive-button text
 * reach their views. Clicking the positive button closes the dialog and passes BUTTON_POSITIVE to
 * the listener.
 */
package com.tencent.wgx.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.tencent.wgx.utils.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogUtilsTest {

    @Test
    public void alertShowsItsTextsAndAButtonDismissesAndReportsWhich() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        // The arguments are title, message, negative text, positive text and listener, in that
        // order.
        CommonDialog dialog = AlertDialogUtils.showDialog(activity, "title", "message", "no", "yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add(which);
                    }
                });

        assertTrue(dialog.isShowing());
        assertEquals("message", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("yes", ((TextView) dialog.findViewById(R.id.tv_positive)).getText().toString());
        // The click goes to the action_positive container, while its label is the separate
        // tv_positive view.
        dialog.findViewById(R.id.action_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
    }
}
