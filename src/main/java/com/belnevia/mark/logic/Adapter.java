/*
 * Parses a scores JSON string into an AllMark using a new Gson instance.
 */
package com.belnevia.mark.logic;

import com.belnevia.mark.entity.AllMark;
import com.google.gson.Gson;

public class Adapter {

    public static AllMark obtainAllMark(String data) {
        return new Gson().fromJson(data, AllMark.class);
    }
}
