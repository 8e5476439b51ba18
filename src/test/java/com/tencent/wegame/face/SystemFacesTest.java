/*
 * Builds a line holding one known face name and one unknown name, runs it through
 * SystemFaces.parseFaceText, and checks that only the known name gains a FaceImageSpan while the
 * text stays the same.
 */
package com.tencent.wegame.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The faces panel's text: a known "[name]" shows its face image, an unknown one stays text. */
@RunWith(RobolectricTestRunner.class)
public class SystemFacesTest {

    @Test
    public void knownFaceNamesBecomeImages() {
        Context context = RuntimeEnvironment.getApplication();
        // The first entry of getAllSystemFaces supplies the face name, so no name is written into
        // the test.
        SystemFaces.SFItem smile = SystemFaces.getAllSystemFaces().get(0);
        String text = "hi[" + smile.name + "][nosuchface]";

        Spanned parsed = (Spanned) SystemFaces.parseFaceText(context, text);

        FaceImageSpan[] spans = parsed.getSpans(0, parsed.length(), FaceImageSpan.class);
        assertEquals(1, spans.length);
        // The span starts at offset 2, just after "hi", so it covers the bracketed name itself.
        assertEquals(2, parsed.getSpanStart(spans[0]));
        assertEquals(text, parsed.toString());
        assertTrue(SystemFaces.findIdByIndex("nosuchface") < 0);
    }
}
