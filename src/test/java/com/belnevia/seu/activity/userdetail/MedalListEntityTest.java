/*
 * Checks that getMedalList turns each object in the array under the given key into a
 * MedalListEntity, and that a JSON null url comes back as an empty string.
 */
package com.belnevia.seu.activity.userdetail;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MedalListEntityTest {

    @Test
    public void readsEachMedalOfTheKeyGivenWithNullAsEmpty() throws Exception {
        // The second medal has only a null url, so it tests the null-to-empty rule on its own.
        JSONObject json = new JSONObject("{\"medals\":[{\"url\":\"http://m/1\",\"urlLlogo\":\"l\"},{\"url\":null}]}");
        List<MedalListEntity> medals = new MedalListEntity().getMedalList(json, "medals");
        assertEquals(2, medals.size());
        assertEquals("http://m/1", medals.get(0).getUrl());
        assertEquals("", medals.get(1).getUrl());
    }
}
