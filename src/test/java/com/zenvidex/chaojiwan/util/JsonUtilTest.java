/*
 * Checks JsonUtil's getters on one JSONObject, run under Robolectric so that org.json has a
 * working Android implementation: a numeric string is read as an int, and an unparseable value, a
 * null object or a missing key gives the supplied default.
 */
package com.zenvidex.chaojiwan.util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Push payloads are read through JsonUtil: missing keys, bad numbers and "null" texts. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void readsValuesAndFallsBack() throws Exception {
        JSONObject json = new JSONObject("{\"type\":\"P\",\"id\":\"12\",\"bad\":\"x\",\"face\":\" null \"}");
        assertEquals(12, JsonUtil.getIntOrDefault(json, "id", 0));
        assertEquals(-1, JsonUtil.getIntOrDefault(json, "bad", -1));
        assertEquals(-1, JsonUtil.getIntOrDefault(null, "id", -1));
        assertEquals("P", JsonUtil.getStringOrEmpty(json, "type"));
        // A padded " null " value comes back as the empty string, not the default "d" that the
        // missing key on the next line gets.
        assertEquals("", JsonUtil.getStringOrDefault(json, "face", "d"));
        assertEquals("d", JsonUtil.getStringOrDefault(json, "missing", "d"));
    }
}
