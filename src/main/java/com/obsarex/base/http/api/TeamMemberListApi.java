/*
 * Requests one page of a team's members. The caller chains setTeamId, setPage and setPageSize, and
 * the answer is read into TeamMemberListResult: a total count plus that page's members, each with
 * a uid and a nickname.
 */
package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class TeamMemberListApi implements IRequestApi {

    private String teamId;
    /**
     * Paging works as in the team list request; an unset page or size goes out as 0.
     */
    private int page;
    private int pageSize;

    @Override
    public String getApi() {
        return "team/member/list";
    }

    public TeamMemberListApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamMemberListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public TeamMemberListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * A total of 0 with null records is what an unfilled result looks like, since neither field
     * has an initial value.
     */
    public static class TeamMemberListResult {

        private int total;
        /**
         * Null unless the response fills it.
         */
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {

            private String userUid;
            private String nickname;

            public String getUserUid() {
                return userUid;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
