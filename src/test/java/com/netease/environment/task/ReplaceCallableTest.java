package com.netease.environment.task;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReplaceCallableTest {
    private static JSONObject call(String source, String format) throws Exception {
        return new JSONObject(new ReplaceCallable(RuntimeEnvironment.getApplication(), source, format).call());
    }

    @Test
    public void matchedRunsAreReplacedAndOthersPass() throws Exception {
        // Source and format are both 18 characters.
        JSONObject hit = call("tel 13800138000 ok", "aaa0111111111110aa");
        assertEquals(206, hit.getInt("code"));
        assertEquals("tel *** ok", hit.getString("message"));
        assertEquals("phone", hit.getJSONArray("regex").getString(0));

        // The digits here are not replaced, and the code differs from the hit case.
        assertEquals(200, call("tel 138 ok", "aaa01110aa").getInt("code"));
        // Here the format is shorter than the source.
        assertEquals("param illegal", call("tel", "aa").getString("message"));
        // Empty source and empty format give their own code.
        assertEquals(100, call("", "").getInt("code"));
    }
}
