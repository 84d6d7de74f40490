package com.pelrotor.bean.webediter;

import java.util.List;

/**
 * Read-only result of a save: a title, plus data whose blocks each hold one text string. getData
 * or getBlocks may return null when nothing filled them.
 */
public class SaveResult {
    private String title;
    private DataBean data;

    public String getTitle() {
        return title;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Block> blocks;

        public List<Block> getBlocks() {
            return blocks;
        }
    }

    public static class Block {
        private String text;

        public String getText() {
            return text;
        }
    }
}
