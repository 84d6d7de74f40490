/*
 * A read-only list of UserSearch entries, with a total count kept separately.
 */
package com.pelrotor.bean;

import java.util.List;

public class UserFansData {
    private int total;
    private List<UserSearch> list;

    public int getTotal() {
        return total;
    }

    public List<UserSearch> getList() {
        return list;
    }
}
