/*
 * Holds a match's ranking data: a reward rank count, a flat list of player ranks and a list of
 * named groups, each with its own rank list. Groups and the flat list share RankBean. Each group's
 * rank list and each player's rank and isAdd flag are the mutable parts, so callers can reorder
 * players or flag them in place.
 */
package com.pelrotor.bean;

import java.util.List;

public class MatchUserRank {
    private int reward_rank_num;
    private List<RankBean> player_ranks;
    private List<RankingGroupBean> ranking_group;

    public int getReward_rank_num() {
        return reward_rank_num;
    }

    public List<RankBean> getPlayer_ranks() {
        return player_ranks;
    }

    public List<RankingGroupBean> getRanking_group() {
        return ranking_group;
    }

    public static class RankingGroupBean {
        private String friendly_name;
        private List<RankBean> rank;
        // 提交排名时整份数据原样发回，分组靠 id 区分
        private String id;

        public String getFriendly_name() {
            return friendly_name;
        }

        public List<RankBean> getRank() {
            return rank;
        }

        /**
         * Replaces the group's whole list with the object passed in; it is not copied, so later
         * changes to that list show through here.
         */
        public void setRank(List<RankBean> rank) {
            this.rank = rank;
        }
    }

    public static class RankBean {
        /**
         * isAdd is true for every newly constructed RankBean, so a player counts as added unless
         * setAdd(false) is called.
         */
        private boolean isAdd = true;
        private int rank;
        private String full_name;
        private String avatar_url;
        // 提交排名时整份数据原样发回，选手靠 uid / enroll_id 区分
        private long uid;
        private long enroll_id;

        public boolean isAdd() {
            return isAdd;
        }

        /**
         * The accessor pair isAdd/setAdd is named from the field isAdd, so bean tools see the
         * property as "add".
         */
        public void setAdd(boolean isAdd) {
            this.isAdd = isAdd;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }
    }
}
