/*
 * A read-only list of Hotword entries, each wrapping a single word string; the list itself may be
 * null.
 */
package com.pelrotor.bean;

import java.util.List;

public class HotWords {
    private List<Hotword> hotwords;

    public List<Hotword> getHotwords() {
        return hotwords;
    }

    public static class Hotword {
        private String word;

        public String getWord() {
            return word;
        }
    }
}
