/*
 * One page of ranked users together with the statistic time, both read-only once filled from a
 * reply.
 */
package com.ralreren.camera.bean;

import java.util.List;

/**
 * One page of the ranking, with the time the ranking was computed.
 */
public class RankUserList {

    private long statisticTime;
    private List<RankUser> list;

    public long getStatisticTime() {
        return statisticTime;
    }

    public List<RankUser> getList() {
        return list;
    }
}
