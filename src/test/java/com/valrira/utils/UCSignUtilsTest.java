/*
 * Checks UCSignUtils.sign against a fixed digest. Pairs are sorted by key; sign, signType and null
 * values are dropped; '&' is removed from values; and the key is appended. HashMap order is
 * arbitrary, so the sort matters.
 */
package com.valrira.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class UCSignUtilsTest {

    @Test
    public void signsSortedPairsWithoutSignSignTypeNullsAndAmpersands() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("d", "x&y");
        params.put("c", null);
        params.put("sign", "old");
        params.put("signType", "MD5");
        // md5sum of "a=1b=2d=xyk"
        assertEquals("2afe1f817a75e42a0bcc01fa359dedc1", UCSignUtils.sign(params, "k"));
    }
}
