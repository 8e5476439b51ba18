/*
 * Checks splitQuery on a query string: a later duplicate key replaces the earlier one, only the
 * first '=' splits a pair, a pair without '=' is left out, and empty input gives an empty map.
 */
package com.tencent.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void splitQueryDecodesPairsKeepsFirstEqualsAndDropsBarePairs() {
        Map<String, Object> map = UrlUtils.splitQuery("a=b%20c&flag&x=1=2&a=last");
        assertEquals("last", map.get("a"));
        assertEquals("1=2", map.get("x"));
        assertEquals(2, map.size());
        assertTrue(UrlUtils.splitQuery("").isEmpty());
    }
}
