/*
 * Builds a block of up to four videos for one game from a JSON map. getJustFourVideo parses the
 * nested game object and the first four entries of the vods array. The many numbered text, name,
 * bitmap and flag fields are not set by the parser; callers assign them.
 */
package com.pelrotor.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JustFourVideo {

    public int gameid;
    public boolean v1;
    public boolean v2;
    public boolean v3;
    public boolean v4;
    public boolean b1;
    public boolean b2;
    public boolean b3;
    public boolean b4;
    public String titleName;
    public String titleNameEn;
    public String text1;
    public String name1;
    public String watch1;
    public Bitmap touxiang1;
    public Bitmap game1;
    public String text2;
    public String name2;
    public String watch2;
    public Bitmap touxiang2;
    public Bitmap game2;
    public String text3;
    public String name3;
    public String watch3;
    public Bitmap touxiang3;
    public Bitmap game3;
    public String text4;
    public String name4;
    public String watch4;
    public Bitmap touxiang4;
    public Bitmap game4;
    public String titleImageUrl;
    public Bitmap titleImage;

    public int videoid1;
    public int videoid2;
    public int videoid3;
    public int videoid4;

    public List<Vod> vods;
    public Game game;

    public int number;

    public JustFourVideo() {
        super();
    }

    public static JustFourVideo getJustFourVideo(Map<String, Object> map) {
        JustFourVideo justFourVideo = null;
        if (map != null) {
            justFourVideo = new JustFourVideo();
            // Reads the map directly through unchecked casts instead of going through JsonParser
            // as the other beans do.
            justFourVideo.game = Game.getGame((Map<String, Object>) map.get("game"));
            List<Map<String, Object>> mapVods = (List<Map<String, Object>>) map.get("vods");
            justFourVideo.vods = new ArrayList<Vod>();
            if (mapVods != null && mapVods.size() > 0) {
                // 最多取前 4 个视频
                for (int i = 0; i < 4 && i < mapVods.size(); i++) {
                    Vod vod = Vod.getVod(mapVods.get(i));
                    // With six entries in the array, vods gets entries 0 to 3 in order. Each
                    // Vod.getVod result is added as returned.
                    justFourVideo.vods.add(vod);
                }
            }
        }
        return justFourVideo;
    }

}
