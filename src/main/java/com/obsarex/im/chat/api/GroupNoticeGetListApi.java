/*
 * Request for one page of notices: set the user, the group, the page number and the page size,
 * then read records and total from GroupNoticeListResult.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.util.List;

/**
 * A page of a group's notices, pinned ones first, then the newest; pages count from 1.
 */
public class GroupNoticeGetListApi implements IRequestApi {

    private String userId;
    private String chatId;
    /**
     * Sent as 0 unless set, which is below the first page.
     */
    private int pageNum;
    private int pageSize;

    @Override
    public String getApi() {
        return "group/notice/list";
    }

    public GroupNoticeGetListApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupNoticeGetListApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public GroupNoticeGetListApi setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public GroupNoticeGetListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class GroupNoticeListResult {

        private List<GroupEntity.GroupNoticeDTO> records;
        /**
         * Counts all notices, not just this page. For example, total 23 with pageSize 10 gives
         * three pages, and more remain while pageNum * pageSize is less than total.
         */
        private int total;

        public List<GroupEntity.GroupNoticeDTO> getRecords() {
            return records;
        }

        public int getTotal() {
            return total;
        }
    }
}
