/*
 * Feeds literal JSON to the static parsers of the request classes and checks the beans they
 * return. The game list comes back through Gson with image_id and image_url, read from img_id and
 * img_url. The first flv entry keeps its mode string. A comment reply with only error fields, or a
 * recommend list without the keys the parser needs, yields null.
 */
package com.pelrotor.http;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video service's replies parsed into vo beans; a missing required key gives null. */
@RunWith(RobolectricTestRunner.class)
public class PelrotorClientRequestTest {

    @Test
    public void parsesRepliesAndRefusesIncompleteOnes() {
        assertEquals("[{\"en\":\"lol\",\"id\":\"1\",\"image_id\":\"9\",\"image_url\":\"u\",\"name\":\"英雄联盟\"}]", new Gson().toJson(
                PelrotorBaseClientRequest.getGameType("[{\"en\":\"lol\",\"id\":\"1\",\"img_id\":\"9\",\"img_url\":\"u\",\"name\":\"英雄联盟\"}]")));
        // Both quality entries share this one segment list, and only the first entry's mode is
        // checked.
        String seg = "\"flvs\":[{\"url\":\"v\",\"no\":\"1\",\"seconds\":\"1\",\"size\":\"5\"}]";
        assertEquals("M_HIGH", PelrotorPlayVideoClientRequest.getflvdata2("[{\"opt\":{\"mode\":\"M_HIGH\",\"seconds\":\"1\",\"size\":\"5\"},"
                + seg + "},{\"opt\":{\"mode\":\"m_low\",\"seconds\":\"1\",\"size\":\"5\"}," + seg + "}]").get(0).getMode());
        assertNull(PelrotorCommentClientRequest.getmess("{\"error\":\"0\",\"error_code\":\"REP000\"}"));
        assertNull(PelrotorPlayVideoClientRequest.getRecommendData("[{\"id\":\"1\"}]"));
    }
}
