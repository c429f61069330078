/*
 * Requests one page of teams. The caller chains setPage and setPageSize, and the answer is read
 * into TeamListResult: a total count plus that page's records, each holding a team's id, name,
 * invite code and member count.
 */
package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class TeamListApi implements IRequestApi {

    /**
     * No first page number is set here; the value goes out exactly as the caller gives it, and 0
     * if never set.
     */
    private int page;
    private int pageSize;

    @Override
    public String getApi() {
        return "team/list";
    }

    public TeamListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public TeamListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * total can be compared with the records received so far to tell whether more pages remain.
     */
    public static class TeamListResult {

        private int total;
        /**
         * Never initialised, so it stays null unless the response fills it; check for null before
         * iterating.
         */
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {

            private String teamId;
            private String teamName;
            private String inviteCode;
            private int memberNum;

            public String getTeamId() {
                return teamId;
            }

            public String getTeamName() {
                return teamName;
            }

            public String getInviteCode() {
                return inviteCode;
            }

            public int getMemberNum() {
                return memberNum;
            }
        }
    }
}
