/*
 * Every test here calls the static prepareParams directly on literal strings and compares the
 * pairs it returns, so no server is reached.
 */
package com.beldatia.alacore.http;

import com.beldatia.im.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * AlaProtocolHttpClient.prepareParams: a JSON object text becomes one form pair per top-level key.
 */
@RunWith(AppTestRunner.class)
public class AlaProtocolHttpClientTest {

    @Test
    public void emptyTextGivesNoPairs() {
        // Both null and empty text give an empty list rather than null or an exception.
        assertTrue(AlaProtocolHttpClient.prepareParams(null).isEmpty());
        assertTrue(AlaProtocolHttpClient.prepareParams("").isEmpty());
    }

    @Test
    public void eachTopLevelKeyBecomesOnePairWithItsValueAsText() {
        List<AlaNameValuePair> pairs = AlaProtocolHttpClient.prepareParams(
                "{\"a\":1,\"b\":\"x y\",\"c\":{\"d\":2},\"e\":[1,2],\"f\":true}");

        Map<String, String> got = new HashMap<String, String>();
        for (AlaNameValuePair pair : pairs) {
            got.put(pair.getName(), pair.getValue());
        }
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("a", "1");
        expected.put("b", "x y");
        // A nested object or array keeps its compact JSON text instead of being split into more
        // pairs, while the string in b loses its quotes.
        expected.put("c", "{\"d\":2}");
        expected.put("e", "[1,2]");
        expected.put("f", "true");
        // The size check catches repeated names, which the map below would merge into one entry.
        assertEquals(5, pairs.size());
        assertEquals(expected, got);
    }
}
