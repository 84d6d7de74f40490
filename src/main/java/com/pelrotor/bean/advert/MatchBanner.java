package com.pelrotor.bean.advert;

/**
 * Match details returned by AdvertBanner.getMatch: organizer, status, enrollment and match times,
 * price, enrollment counts and game id. All times and the price are kept as strings, so callers
 * parse them themselves.
 */
public class MatchBanner {
    /**
     * The only public field, read and written directly because it has no accessor; it is false
     * unless something sets it.
     */
    public boolean is_nolimited_enroll;
    private String organizer_avatar;
    private String organizer_name;
    private String status;
    private String create_time;
    private String enroll_start_time;
    private String enroll_end_time;
    private String start_time;
    private String end_time;
    private String price;
    /**
     * These counts stay at 0 when nothing fills them.
     */
    private int enroll_count;
    private int max_enroll_count;
    private int game_id;

    public String getOrganizer_avatar() {
        return organizer_avatar;
    }

    public String getOrganizer_name() {
        return organizer_name;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEnroll_start_time() {
        return enroll_start_time;
    }

    public String getEnroll_end_time() {
        return enroll_end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getPrice() {
        return price;
    }

    public int getEnroll_count() {
        return enroll_count;
    }

    public int getMax_enroll_count() {
        return max_enroll_count;
    }

    public int getGame_id() {
        return game_id;
    }
}
