/*
 * Holds the metadata of one stored image. getImage fills it from a JSON map by copying each key
 * into the field of the same name; id and size are read as longs, and the other numbers as ints.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Image {
    public String ext;
    public String file_name;
    public String fs_id;
    public int game_id;
    public int h;
    public long id;
    public int index;
    public String mime;
    public String original_name;
    public String path;
    public long size;
    public int source;// 图片来源
    public int w;
    public String cover;

    /**
     * Returns null for a null map. Otherwise it returns a new Image with all fourteen fields
     * assigned from the map.
     */
    public static Image getImage(Map<String, Object> map) {
        Image bean = null;
        if (map != null) {
            bean = new Image();
            bean.ext = JsonParser.getStringFromMap(map, "ext");
            bean.file_name = JsonParser.getStringFromMap(map, "file_name");
            bean.fs_id = JsonParser.getStringFromMap(map, "fs_id");
            bean.game_id = JsonParser.getIntFromMap(map, "game_id");
            bean.h = JsonParser.getIntFromMap(map, "h");
            // Read as a long so that ids beyond the int range survive parsing.
            bean.id = JsonParser.getLongFromMap(map, "id");
            bean.index = JsonParser.getIntFromMap(map, "index");
            bean.mime = JsonParser.getStringFromMap(map, "mime");
            bean.original_name = JsonParser.getStringFromMap(map, "original_name");
            bean.path = JsonParser.getStringFromMap(map, "path");
            bean.size = JsonParser.getLongFromMap(map, "size");
            bean.source = JsonParser.getIntFromMap(map, "source");
            bean.w = JsonParser.getIntFromMap(map, "w");
            bean.cover = JsonParser.getStringFromMap(map, "cover");
        }
        return bean;
    }

}
