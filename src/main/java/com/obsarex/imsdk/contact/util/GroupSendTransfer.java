package com.obsarex.imsdk.contact.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hands receivers between a screen and the contact picker: the ids already chosen go in, the
 * picks come out. The bus event "groupSend" tells that the picks were written.
 */
public class GroupSendTransfer {

    /**
     * One instance for the whole process, so what is set here outlives the screen that set it.
     */
    private static final GroupSendTransfer INSTANCE = new GroupSendTransfer();
    private Set<String> selectedIds = new HashSet<>();
    private List<ResultModel> resultList;

    public static GroupSendTransfer getInstance() {
        return INSTANCE;
    }

    public void setSelectedIds(Set<String> ids) {
        // Null becomes an empty set, so getSelectedIds never returns null. The set is kept as
        // given, so later changes by the caller show here.
        selectedIds = ids == null ? new HashSet<>() : ids;
    }

    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    public void setResultList(List<ResultModel> resultList) {
        this.resultList = resultList;
    }

    /**
     * The picks, handed over once: a later call (a bus event seen again) gets null.
     */
    public List<ResultModel> getResultList() {
        List<ResultModel> picks = resultList;
        // Cleared on read so the same picks are not applied twice when the event arrives again.
        resultList = null;
        return picks;
    }

    /**
     * A pick: type 306 a contact, 305 a group.
     */
    public static class ResultModel {
        /**
         * All fields are final: a pick cannot change after it is built.
         */
        private final int type;
        private final String id;
        private final String name;
        private final String avatar;
        private final String roleName;
        private final String roleNameEn;

        public ResultModel(int type, String id, String name, String avatar, String roleName, String roleNameEn) {
            this.type = type;
            this.id = id;
            this.name = name;
            this.avatar = avatar;
            this.roleName = roleName;
            this.roleNameEn = roleNameEn;
        }

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getRoleNameEn() {
            return roleNameEn;
        }
    }
}
