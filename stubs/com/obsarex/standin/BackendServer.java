// Stand-in for the app's HTTP backend, which can't be had: a small in-memory server on 127.0.0.1
// (port chosen at start) with one handler per path that the *Api classes name. Each answer is
// computed from the request and the server's state, in the envelope {"code","msg","data"}.
package com.obsarex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

public class BackendServer {

    public static class Member {
        public String userUid;
        public String nickname;
        public long joinTime;
    }

    public static class Team {
        public String teamId;
        public String teamName;
        public String inviteCode;
        public boolean top;
        public long createTime;
        public final List<Member> members = new ArrayList<>();
    }

    public static class Notice {
        public String noticeId;
        public String groupId;
        public String userId;
        public String title;
        public String content;
        public int notifyMembers;
        public int pinned;
        public long createTime;
        /** JSON from language code to text, plus "channelId"; set by the translation service. */
        public String translateContent;
    }

    /**
     * A friend as the user's contact list holds him (the fields of the app's contact entity).
     */
    public static class Friend {
        public String friendUserUID;
        public String nickname;
        public String avatar;
        public String roleName;
        public String roleNameEn;
        public String ugUuid;
        /** 1: the account is disabled. */
        public int disableStatus;
        /** 2: a system account. */
        public int userType;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private HttpServer server;
    private int nextTeamId = 1;
    private final Map<String, Notice> notices = new LinkedHashMap<>();
    private int nextNoticeId = 1;
    private final Set<String> forbidAllGroups = new HashSet<>();
    private final Map<String, long[]> memberForbids = new HashMap<>();
    private final Map<String, Map<String, Object>> groupCalls = new HashMap<>();
    // translation: channels by id (each {channelId, channelName, langTable}), settings by uid/chatId
    private final Map<String, Map<String, Object>> translateChannels = new LinkedHashMap<>();
    private final Map<String, JsonObject> translateConfigs = new HashMap<>();
    // sticker store: packages by id ({packageId, name, iconUrl, stickerCount}), and which are featured
    private final Map<String, Map<String, Object>> stickerPackages = new LinkedHashMap<>();
    private final Set<String> featuredStickerPackages = new HashSet<>();
    // contacts: friends by "userUid/friendUid", contact groups ({ugUuid, ugName}) by user
    private final Map<String, Friend> friends = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> contactGroups = new HashMap<>();

    {
        addDefaultTranslateChannels();
        addDefaultStickerPackages();
    }

    // Group settings and notifications: robots per group, join requests and notifications
    private final Map<String, List<String>> robots = new HashMap<>();
    private final List<Map<String, Object>> groupAids = new ArrayList<>();
    // chat message actions: link bars (by chat type/chat id), scheduled deletion days, collected
    // stickers and favourite messages (by user)
    private final Map<String, List<Map<String, Object>>> chatLinks = new HashMap<>();
    private int nextLinkId = 1;
    private final Map<String, Integer> scheduleDays = new HashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> collectedStickers = new HashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    // sticker packages per user, rights taken away ("uid/authority"), friend requests
    // "from/to"
    private final Map<String, List<Map<String, Object>>> userStickerPackages = new HashMap<>();
    private final Set<String> deniedAuthorities = new HashSet<>();
    private final Set<String> friendApplies = new LinkedHashSet<>();
    // forwarding: the users the server knows (uid -> nickname, avatar)
    private final Map<String, String[]> users = new HashMap<>();
    // files and group broadcast
    private final Map<String, byte[]> files = new HashMap<>();
    /** Never reset nor shared between servers: a download library keeps its state per URL. */
    private static int nextFileId = 1;
    private java.net.ServerSocket fileServer;
    private volatile boolean slowFiles;
    private final Map<String, boolean[]> uploadRights = new HashMap<>();
    private final Map<String, Map<String, Object>> labels = new LinkedHashMap<>();
    private int nextLabelId = 1;
    private final List<Map<String, Object>> broadcasts = new ArrayList<>();

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        handle("team/create", this::createTeam);
        handle("team/inviteCode/random", request -> ok(randomFreeCode()));
        handle("team/list", this::listTeams);
        handle("team/home/info", request -> ok(counts(teams.values(), null)));
        handle("team/info", this::teamInfo);
        handle("team/update", this::updateTeam);
        handle("team/member/list", this::listMembers);
        handle("team/kickout", this::kickOut);
        handle("group/forbid/get", this::groupForbid);
        handle("group/call/get", this::groupCall);
        handle("group/notice/create", this::createNotice);
        handle("group/notice/modify", this::modifyNotice);
        handle("group/notice/delete", this::deleteNotice);
        // translation: channels and languages, per-chat settings
        handle("translate/channel/list", request -> ok(new ArrayList<>(translateChannels.values())));
        handle("translate/config/upload", this::uploadTranslateConfig);
        // sticker store
        handle("stickers/package/list", this::listStickerPackages);
        // contacts: friend profiles and contact groups
        handle("friend/detail", this::friendDetail);
        handle("contact/group/list", request -> ok(contactGroups.getOrDefault(text(request, "userUid"), new ArrayList<>())));
        // Group notices, settings and notifications
        handle("group/notice/list", this::listNotices);
        handle("group/notice/info", this::noticeInfo);
        handle("group/quit", this::quitGroup);
        handle("group/robot/count", request -> ok(String.valueOf(robots.getOrDefault(text(request, "groupId"), new ArrayList<>()).size())));
        handle("group/aid/list", this::listGroupAids);
        // chat message actions
        handle("chat/link/list", this::listChatLinks);
        handle("chat/link/save", this::saveChatLink);
        handle("chat/link/delete", this::deleteChatLink);
        handle("chat/schedule/get", request -> ok(Map.of("days", scheduleDays.getOrDefault(chatKey(request), 0))));
        handle("chat/schedule/set", this::setSchedule);
        handle("group/msg/top/check", request -> ok(Map.of("type", pinType(text(request, "groupId"), text(request, "sMsgId")))));
        handle("single/msg/top/check", request -> ok(Map.of("type", pinType(text(request, "chatId"), text(request, "sMsgId")))));
        handle("group/msg/top", request -> pin(request, text(request, "groupId"), true));
        handle("single/msg/top", request -> pin(request, text(request, "chatId"), false));
        handle("group/msg/top/list", request -> ok(OIM.getInstance().getMessageManager().getPinnedMessages(text(request, "chatId"))));
        handle("group/msg/top/suspension", request -> ok(OIM.getInstance().getMessageManager().getPinnedMessages(text(request, "groupId"))));
        handle("single/msg/top/list", request -> ok(OIM.getInstance().getMessageManager().getPinnedMessages(text(request, "chatId"))));
        handle("stickers/collect/add", this::collectSticker);
        handle("collect/add", this::addFavourite);
        handle("group/member/forbid/save", this::saveMemberForbid);
        handle("group/member/history/delete", this::deleteMemberHistory);
        // the user's sticker packages, user rights and friend requests
        handle("stickers/package/mine", this::userStickerPackages);
        handle("user/authority/get", this::userAuthority);
        handle("contact/friend/apply", this::friendApply);
        handle("stickers/search", this::searchStickers);
        // forwarding
        handle("message/forward/preCheck", this::forwardPreCheck);
        handle("friend/recommend", this::recommendFriend);
        // files and group broadcast
        server.createContext("/file/upload", this::upload);
        startFileServer();
        handle("user/role/authority", this::roleAuthority);
        handle("groupSend/label/create", this::createLabel);
        handle("groupSend/message/send", this::sendBroadcast);
        handle("groupSend/records", this::broadcastRecords);
        // the notice banner's check and read
        handle("group/notice/check", request -> ok(notices.containsKey(text(request, "noticeId"))));
        handle("group/notice/read", this::readNotice);
        handle("translate/text", this::translateText);
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        server.stop(0);
        try {
            fileServer.close();
        } catch (IOException ignored) {
        }
    }

    public synchronized void reset() {
        teams.clear();
        nextTeamId = 1;
        notices.clear();
        nextNoticeId = 1;
        forbidAllGroups.clear();
        memberForbids.clear();
        groupCalls.clear();
        // translation
        translateChannels.clear();
        addDefaultTranslateChannels();
        translateConfigs.clear();
        // sticker store
        stickerPackages.clear();
        featuredStickerPackages.clear();
        addDefaultStickerPackages();
        // contacts
        friends.clear();
        contactGroups.clear();
        robots.clear();
        groupAids.clear();
        chatLinks.clear();
        nextLinkId = 1;
        scheduleDays.clear();
        collectedStickers.clear();
        favourites.clear();
        userStickerPackages.clear();
        deniedAuthorities.clear();
        friendApplies.clear();
        users.clear();
        files.clear();
        slowFiles = false;
        uploadRights.clear();
        labels.clear();
        nextLabelId = 1;
        broadcasts.clear();
        noticeReads.clear();
    }

    /**
     * The other side: a manager mutes or unmutes the whole group.
     */
    public synchronized void forbidAll(String groupId, boolean forbid) {
        if (forbid) {
            forbidAllGroups.add(groupId);
        } else {
            forbidAllGroups.remove(groupId);
        }
    }

    /**
     * The other side: a manager mutes a member from start to end (epoch ms).
     */
    public synchronized void forbidMember(String groupId, String userId, long startMillis, long endMillis) {
        memberForbids.put(groupId + "/" + userId, new long[]{startMillis, endMillis});
    }

    /**
     * The other side: a member starts a group call (callType 1 voice, 2 video) with these users;
     * each is listed under his group nickname of now, or his id if he is no member.
     */
    public synchronized void startGroupCall(String groupId, String callId, int callType, String... userIds) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (String userId : userIds) {
            GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(groupId, userId);
            Map<String, Object> user = new HashMap<>();
            user.put("userId", userId);
            user.put("nickname", member == null ? userId : member.getUserNickname());
            user.put("avatar", member == null ? null : member.getUserAvatar());
            users.add(user);
        }
        Map<String, Object> call = new HashMap<>();
        call.put("callId", callId);
        call.put("callType", callType);
        call.put("receiveUsers", users);
        groupCalls.put(groupId, call);
    }

    public synchronized Notice getNotice(String noticeId) {
        return notices.get(noticeId);
    }

    /**
     * The other side: somebody registers with a team's invite code.
     */
    public synchronized void join(String inviteCode, String userUid, String nickname, long joinTime) {
        for (Team team : teams.values()) {
            if (team.inviteCode.equals(inviteCode)) {
                Member member = new Member();
                member.userUid = userUid;
                member.nickname = nickname;
                member.joinTime = joinTime;
                team.members.add(member);
            }
        }
    }

    public synchronized List<Team> getTeams() {
        return new ArrayList<>(teams.values());
    }

    private void handle(String path, Function<JsonObject, Map<String, Object>> handler) {
        server.createContext("/" + path, exchange -> {
            JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            Map<String, Object> response;
            synchronized (this) {
                response = handler.apply(request == null ? new JsonObject() : request);
            }
            send(exchange, gson.toJson(response));
        });
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(200, "success", data);
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    private static String text(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }

    private static int number(JsonObject request, String name, int fallback) {
        return request.has(name) ? request.get(name).getAsInt() : fallback;
    }

    private Team findByCode(String inviteCode) {
        for (Team team : teams.values()) {
            if (team.inviteCode.equalsIgnoreCase(inviteCode)) {
                return team;
            }
        }
        return null;
    }

    private String randomFreeCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code;
        do {
            code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(random.nextInt(letters.length())));
            }
        } while (findByCode(code.toString()) != null);
        return code.toString();
    }

    private Map<String, Object> createTeam(JsonObject request) {
        String inviteCode = text(request, "inviteCode");
        String teamName = text(request, "teamName");
        if (teamName.isEmpty() || inviteCode.length() < 4) {
            return envelope(40001, "team name and an invite code of at least 4 characters are required", null);
        }
        if (findByCode(inviteCode) != null) {
            return envelope(42016, "invite code already in use", null);
        }
        return ok(addTeam(teamName, inviteCode, number(request, "top", 0) == 1).teamId);
    }

    public synchronized Team addTeam(String teamName, String inviteCode, boolean top) {
        Team team = new Team();
        team.teamId = String.valueOf(nextTeamId++);
        team.teamName = teamName;
        team.inviteCode = inviteCode;
        team.top = top;
        team.createTime = System.currentTimeMillis();
        teams.put(team.teamId, team);
        return team;
    }

    /**
     * Pinned teams first, then the newest.
     */
    private Map<String, Object> listTeams(JsonObject request) {
        List<Team> sorted = new ArrayList<>(teams.values());
        sorted.sort(Comparator.comparing((Team team) -> !team.top).thenComparing(team -> -team.createTime)
                .thenComparing(team -> -Integer.parseInt(team.teamId)));
        List<Map<String, Object>> records = new ArrayList<>();
        for (Team team : page(sorted, request, "page", 10)) {
            Map<String, Object> record = new HashMap<>();
            record.put("teamId", team.teamId);
            record.put("teamName", team.teamName);
            record.put("inviteCode", team.inviteCode);
            record.put("memberNum", team.members.size());
            records.add(record);
        }
        return ok(pageResult(sorted.size(), records));
    }

    private Map<String, Object> teamInfo(JsonObject request) {
        Team team = teams.get(text(request, "teamId"));
        if (team == null) {
            return envelope(40004, "team not found", null);
        }
        List<Team> one = new ArrayList<>();
        one.add(team);
        return ok(counts(one, team));
    }

    private Map<String, Object> updateTeam(JsonObject request) {
        Team team = teams.get(text(request, "teamId"));
        if (team == null) {
            return envelope(40004, "team not found", null);
        }
        if (request.has("teamName")) {
            team.teamName = text(request, "teamName");
        }
        if (request.has("top")) {
            team.top = "1".equals(text(request, "top"));
        }
        return ok(team.teamId);
    }

    private Map<String, Object> listMembers(JsonObject request) {
        Team team = teams.get(text(request, "teamId"));
        if (team == null) {
            return envelope(40004, "team not found", null);
        }
        return ok(pageResult(team.members.size(), page(team.members, request, "page", 10)));
    }

    private Map<String, Object> kickOut(JsonObject request) {
        Team team = teams.get(text(request, "teamId"));
        String userUid = text(request, "userUid");
        return ok(team != null && team.members.removeIf(member -> member.userUid.equals(userUid)));
    }

    private static boolean noGroup(JsonObject request) {
        return OIM.getInstance().getGroupManager().getGroup(text(request, "groupId")) == null;
    }

    private Map<String, Object> groupForbid(JsonObject request) {
        if (noGroup(request)) {
            return envelope(40004, "group not found", null);
        }
        String groupId = text(request, "groupId");
        long[] span = memberForbids.get(groupId + "/" + text(request, "userId"));
        boolean self = isMuted(groupId, text(request, "userId"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> result = new HashMap<>();
        result.put("forbidAll", forbidAllGroups.contains(groupId) ? 1 : 0);
        result.put("forbidSelf", self ? 1 : 0);
        result.put("forbidStartTime", self ? format.format(new Date(span[0])) : null);
        result.put("forbidEndTime", self ? format.format(new Date(span[1])) : null);
        return ok(result);
    }

    private Map<String, Object> groupCall(JsonObject request) {
        if (noGroup(request)) {
            return envelope(40004, "group not found", null);
        }
        return ok(groupCalls.get(text(request, "groupId")));
    }

    private Map<String, Object> createNotice(JsonObject request) {
        if (noGroup(request)) {
            return envelope(40004, "group not found", null);
        }
        Notice notice = addNotice(text(request, "groupId"), text(request, "userId"), "", false);
        writeNotice(notice, request);
        syncGroupNotice(notice.groupId);
        Map<String, Object> result = new HashMap<>();
        result.put("noticeId", notice.noticeId);
        return ok(result);
    }

    private static void writeNotice(Notice notice, JsonObject request) {
        notice.title = text(request, "title");
        notice.content = text(request, "content");
        notice.notifyMembers = number(request, request.has("remindMembers") ? "remindMembers" : "notifyMembers", 0);
        notice.pinned = number(request, "pinned", 0);
    }

    /**
     * The group's notice of the request's id, or null (answered with 41034: deleted).
     */
    private Notice findNotice(JsonObject request) {
        Notice notice = notices.get(text(request, "noticeId"));
        return notice != null && notice.groupId.equals(text(request, "groupId")) ? notice : null;
    }

    private Map<String, Object> modifyNotice(JsonObject request) {
        Notice notice = findNotice(request);
        if (notice == null) {
            return envelope(41034, "notice deleted", null);
        }
        writeNotice(notice, request);
        syncGroupNotice(notice.groupId);
        Map<String, Object> result = new HashMap<>();
        result.put("noticeId", notice.noticeId);
        return ok(result);
    }

    private Map<String, Object> deleteNotice(JsonObject request) {
        Notice notice = findNotice(request);
        if (notice == null) {
            return envelope(41034, "notice deleted", null);
        }
        notices.remove(notice.noticeId);
        syncGroupNotice(notice.groupId);
        return ok(true);
    }

    private static <T> List<T> page(List<T> all, JsonObject request, String pageKey, int defaultSize) {
        int pageSize = number(request, "pageSize", defaultSize);
        int from = Math.min(all.size(), (number(request, pageKey, 1) - 1) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static Map<String, Object> pageResult(int total, Object records) {
        Map<String, Object> result = new HashMap<>();
        result.put("total", total);
        result.put("records", records);
        return result;
    }

    /**
     * Members who joined today, yesterday, this month and in all, over the given teams.
     */
    private Map<String, Object> counts(Iterable<Team> scope, Team team) {
        LocalDate today = LocalDate.now();
        int todayNum = 0;
        int yesterdayNum = 0;
        int monthNum = 0;
        int total = 0;
        for (Team each : scope) {
            for (Member member : each.members) {
                LocalDate day = java.time.Instant.ofEpochMilli(member.joinTime).atZone(ZoneId.systemDefault()).toLocalDate();
                total++;
                todayNum += day.equals(today) ? 1 : 0;
                yesterdayNum += day.equals(today.minusDays(1)) ? 1 : 0;
                monthNum += day.getYear() == today.getYear() && day.getMonth() == today.getMonth() ? 1 : 0;
            }
        }
        Map<String, Object> info = new HashMap<>();
        info.put("todayInviteNum", todayNum);
        info.put("yesterdayInviteNum", yesterdayNum);
        info.put("mouthInviteCount", monthNum);
        info.put("totalInviteNum", total);
        if (team != null) {
            info.put("teamName", team.teamName);
            info.put("inviteCode", team.inviteCode);
            info.put("registerHtml", getBaseUrl() + "register");
        }
        return info;
    }

    // translation: channels and languages, per-chat settings

    private void addDefaultTranslateChannels() {
        addTranslateChannel("google", "Google", "en", "English", "zh", "中文", "fr", "Français");
        addTranslateChannel("deepl", "DeepL", "en", "English", "de", "Deutsch");
    }

    /**
     * The other side: the operator offers a channel; langs are code, name pairs.
     */
    public synchronized void addTranslateChannel(String channelId, String channelName, String... langs) {
        List<Map<String, Object>> langTable = new ArrayList<>();
        for (int i = 0; i + 1 < langs.length; i += 2) {
            Map<String, Object> lang = new HashMap<>();
            lang.put("langCode", langs[i]);
            lang.put("langName", langs[i + 1]);
            langTable.add(lang);
        }
        Map<String, Object> channel = new HashMap<>();
        channel.put("channelId", channelId);
        channel.put("channelName", channelName);
        channel.put("langTable", langTable);
        translateChannels.put(channelId, channel);
    }

    /**
     * The other side: the operator withdraws a channel; settings naming it are then refused.
     */
    public synchronized void removeTranslateChannel(String channelId) {
        translateChannels.remove(channelId);
    }

    /**
     * The settings last saved for this user's chat, as uploaded, or null.
     */
    public synchronized JsonObject getTranslateConfig(String uid, String chatId) {
        return translateConfigs.get(uid + "/" + chatId);
    }

    /**
     * Refuses a side whose channel is not offered or whose language that channel lacks (an empty
     * side is fine).
     */
    private Map<String, Object> uploadTranslateConfig(JsonObject request) {
        for (String side : new String[]{"send", "receive"}) {
            String channelCode = text(request, side + "ChannelCode");
            String languageCode = text(request, side + "LanguageCode");
            if (channelCode.isEmpty()) {
                continue;
            }
            Map<String, Object> channel = translateChannels.get(channelCode);
            if (channel == null) {
                return envelope(40056, "translation channel not available", null);
            }
            if (!languageCode.isEmpty() && !offersLanguage(channel, languageCode)) {
                return envelope(40057, "language not offered by the channel", null);
            }
        }
        translateConfigs.put(text(request, "uid") + "/" + text(request, "chatId"), request);
        List<String> saved = new ArrayList<>();
        saved.add(text(request, "chatId"));
        return ok(saved);
    }

    /** Whether the channel's language table has this language code. */
    private static boolean offersLanguage(Map<String, Object> channel, String languageCode) {
        for (Object lang : (List<?>) channel.get("langTable")) {
            if (languageCode.equals(((Map<?, ?>) lang).get("langCode"))) {
                return true;
            }
        }
        return false;
    }

    // sticker store

    private void addDefaultStickerPackages() {
        addStickerPackage("cats", "Cats", 16, true);
        addStickerPackage("dogs", "Dogs", 12, false);
        addStickerPackage("greetings", "Greetings", 24, true);
    }

    /**
     * The other side: the operator puts a package of count stickers in the store.
     */
    public synchronized void addStickerPackage(String packageId, String name, int count, boolean featured) {
        Map<String, Object> info = new HashMap<>();
        info.put("packageId", packageId);
        info.put("name", name);
        info.put("stickerCount", count);
        stickerPackages.put(packageId, info);
        if (featured) {
            featuredStickerPackages.add(packageId);
        }
    }

    private Map<String, Object> listStickerPackages(JsonObject request) {
        boolean featured = number(request, "featured", 0) == 1;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> info : stickerPackages.values()) {
            if (!featured || featuredStickerPackages.contains(info.get("packageId"))) {
                list.add(info);
            }
        }
        return ok(list);
    }

    // contacts: friend profiles and contact groups

    /**
     * The other side: friendUid becomes userUid's friend; the caller may fill in more of him.
     */
    public synchronized Friend addFriend(String userUid, String friendUid, String nickname) {
        Friend friend = new Friend();
        friend.friendUserUID = friendUid;
        friend.nickname = nickname;
        friends.put(userUid + "/" + friendUid, friend);
        return friend;
    }

    /**
     * The other side: userUid makes a contact group.
     */
    public synchronized void addContactGroup(String userUid, String ugUuid, String ugName) {
        Map<String, Object> group = new HashMap<>();
        group.put("ugUuid", ugUuid);
        group.put("ugName", ugName);
        contactGroups.computeIfAbsent(userUid, k -> new ArrayList<>()).add(group);
    }

    private Map<String, Object> friendDetail(JsonObject request) {
        Friend friend = friends.get(text(request, "userUid") + "/" + text(request, "friendUid"));
        return friend == null ? envelope(40004, "not a friend", null) : ok(friend);
    }

    // ---- Group notices, settings and notifications ----

    /** The other side (or the app, through group/notice/create): a notice is published. */
    public synchronized Notice addNotice(String groupId, String userId, String content, boolean pinned) {
        Notice notice = new Notice();
        notice.noticeId = String.valueOf(nextNoticeId++);
        notice.groupId = groupId;
        notice.userId = userId;
        notice.content = content;
        notice.pinned = pinned ? 1 : 0;
        notice.createTime = System.currentTimeMillis();
        notices.put(notice.noticeId, notice);
        syncGroupNotice(groupId);
        return notice;
    }

    /** The other side: a robot joins the group. */
    public synchronized void addRobot(String groupId, String robotName) {
        robots.computeIfAbsent(groupId, k -> new ArrayList<>()).add(robotName);
    }

    /** The other side: somebody asks to join a group (type 0), or the group notifies (type 1). */
    public synchronized void addGroupAid(int type, String groupId, String nickname, String content) {
        Map<String, Object> aid = new HashMap<>();
        aid.put("type", type);
        aid.put("groupId", groupId);
        aid.put("nickname", nickname);
        aid.put("content", content);
        groupAids.add(0, aid);
    }

    /** The group's notices: pinned ones first, then the newest first. */
    private List<Notice> groupNotices(String groupId) {
        List<Notice> list = new ArrayList<>();
        for (Notice notice : notices.values()) {
            if (notice.groupId.equals(groupId)) {
                list.add(0, notice);
            }
        }
        list.sort(Comparator.comparingInt((Notice notice) -> notice.pinned).reversed());
        return list;
    }

    /** A notice as the app reads it (GroupEntity.GroupNoticeDTO), with its author from the group. */
    private Map<String, Object> noticeDto(Notice notice) {
        GroupMember author = OIM.getInstance().getGroupMemberManager().getGroupMember(notice.groupId, notice.userId);
        Map<String, Object> dto = new HashMap<>();
        dto.put("noticeId", notice.noticeId);
        dto.put("content", notice.content);
        dto.put("translateContent", notice.translateContent);
        dto.put("topStatus", notice.pinned);
        dto.put("createTime", notice.createTime);
        dto.put("noticeCreateNickName", author == null ? notice.userId : author.getRealSendName());
        dto.put("userHeader", author == null ? null : author.getUserAvatar());
        return dto;
    }

    /** The group shows its first notice (or none) to its members. */
    private void syncGroupNotice(String groupId) {
        GroupEntity group = OIM.getInstance().getGroupManager().getGroup(groupId);
        if (group != null) {
            List<Notice> list = groupNotices(groupId);
            group.setGroupNotice(list.isEmpty() ? null
                    : gson.fromJson(gson.toJsonTree(noticeDto(list.get(0))), GroupEntity.GroupNoticeDTO.class));
            OIM.getInstance().getGroupManager().saveGroup(group);
        }
    }

    private Map<String, Object> listNotices(JsonObject request) {
        String groupId = text(request, "chatId");
        if (OIM.getInstance().getGroupManager().getGroup(groupId) == null) {
            return envelope(40004, "group not found", null);
        }
        List<Notice> all = groupNotices(groupId);
        List<Map<String, Object>> records = new ArrayList<>();
        for (Notice notice : page(all, request, "pageNum", 12)) {
            records.add(noticeDto(notice));
        }
        return ok(pageResult(all.size(), records));
    }

    private Map<String, Object> noticeInfo(JsonObject request) {
        Notice notice = notices.get(text(request, "noticeId"));
        if (notice == null || !notice.groupId.equals(text(request, "chatId"))) {
            return envelope(41034, "notice deleted", null);
        }
        return ok(noticeDto(notice));
    }

    private Map<String, Object> quitGroup(JsonObject request) {
        if (noGroup(request)) {
            return envelope(40004, "group not found", null);
        }
        String groupId = text(request, "groupId");
        GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(groupId, text(request, "userId"));
        if (member != null && member.getRole() == 2) {
            return envelope(40005, "the owner must hand the group over first", null);
        }
        OIM.getInstance().getGroupManager().leaveGroup(groupId, text(request, "userId"));
        return ok(true);
    }

    private Map<String, Object> listGroupAids(JsonObject request) {
        String groupId = text(request, "groupId");
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map<String, Object> aid : groupAids) {
            if (aid.get("type").equals(number(request, "type", 0)) && (groupId.isEmpty() || groupId.equals(aid.get("groupId")))) {
                GroupEntity group = OIM.getInstance().getGroupManager().getGroup((String) aid.get("groupId"));
                Map<String, Object> record = new HashMap<>(aid);
                record.put("groupName", group == null ? aid.get("groupId") : group.getGroupName());
                records.add(record);
            }
        }
        return ok(records);
    }

    // ---- chat message actions ----

    /** The chat a link bar or scheduled deletion belongs to: its chat type and id. */
    private static String chatKey(JsonObject request) {
        return number(request, "chatType", 0) + "/" + text(request, "chatId");
    }

    /** Whether the user may not manage the group: he is not its owner (2) or an admin (1). */
    private static boolean notManager(String groupId, String userUid) {
        GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(groupId, userUid);
        return member == null || member.getRole() != 1 && member.getRole() != 2;
    }

    private static Map<String, Object> noRight() {
        return envelope(40003, "only the group's owner and admins may do this", null);
    }

    /** A group's link bar shows its notices entry while the group has a notice. */
    private Map<String, Object> listChatLinks(JsonObject request) {
        Map<String, Object> result = new HashMap<>();
        result.put("linkList", chatLinks.getOrDefault(chatKey(request), new ArrayList<>()));
        GroupEntity group = number(request, "chatType", 0) == 2
                ? OIM.getInstance().getGroupManager().getGroup(text(request, "chatId")) : null;
        result.put("showSetting", group != null && group.getGroupNotice() != null
                && group.getGroupNotice().getNoticeId() != null && !group.getGroupNotice().getNoticeId().isEmpty());
        return ok(result);
    }

    private Map<String, Object> saveChatLink(JsonObject request) {
        String name = text(request, "name").trim();
        String url = text(request, "url").trim();
        if (name.isEmpty() || url.isEmpty()) {
            return envelope(40001, "a link needs a name and a URL", null);
        }
        if (number(request, "chatType", 0) == 2 && notManager(text(request, "chatId"), text(request, "userUid"))) {
            return noRight();
        }
        List<Map<String, Object>> links = chatLinks.computeIfAbsent(chatKey(request), key -> new ArrayList<>());
        Map<String, Object> link = null;
        for (Map<String, Object> each : links) {
            if (each.get("id").equals(text(request, "linkId"))) {
                link = each;
            }
        }
        if (link == null) {
            if (!text(request, "linkId").isEmpty()) {
                return envelope(40004, "link not found", null);
            }
            link = new HashMap<>();
            link.put("id", String.valueOf(nextLinkId++));
            links.add(link);
        }
        link.put("name", name);
        link.put("url", url);
        return ok(link);
    }

    private Map<String, Object> deleteChatLink(JsonObject request) {
        if (number(request, "chatType", 0) == 2 && notManager(text(request, "chatId"), text(request, "userUid"))) {
            return noRight();
        }
        List<Map<String, Object>> links = chatLinks.getOrDefault(chatKey(request), new ArrayList<>());
        return links.removeIf(link -> link.get("id").equals(text(request, "linkId"))) ? ok(true) : envelope(200, "link not found", false);
    }

    /**
     * 1, 7 or 30 days, or 0 off. The chat's members are told (system notice 2321 with the days),
     * so their apps delete the older messages.
     */
    private Map<String, Object> setSchedule(JsonObject request) {
        int days = number(request, "days", -1);
        if (days != 0 && days != 1 && days != 7 && days != 30) {
            return envelope(40001, "days must be 0, 1, 7 or 30", null);
        }
        scheduleDays.put(chatKey(request), days);
        OIM.getInstance().getMessageManager().receiveFromServer(text(request, "chatId"), number(request, "chatType", 0),
                100, 2321, gson.toJson(Map.of("scheduleDays", String.valueOf(days))));
        return ok("");
    }

    /** How the message is pinned in the chat: its pin's type, 0 if none. */
    private static int pinType(String chatId, String sMsgId) {
        for (FindMessageBean.RowsBean row : OIM.getInstance().getMessageManager().getPinnedMessages(chatId)) {
            if (sMsgId.equals(row.getsMsgId())) {
                return row.getTopType();
            }
        }
        return 0;
    }

    /**
     * topType 1 pins for everyone and 2 for me, 3 and 4 cancel the pin. In a group only its owner
     * and admins pin or unpin for everyone.
     */
    private Map<String, Object> pin(JsonObject request, String chatId, boolean group) {
        int topType = number(request, "topType", 0);
        if (topType < 1 || topType > 4) {
            return envelope(40001, "unknown pin type", null);
        }
        MsgBean message = OIM.getInstance().getMessageManager().getMessageById(chatId, text(request, "msgId"));
        if (message == null) {
            return envelope(40004, "message not found", null);
        }
        if (group && (topType == 1 || topType == 3) && notManager(chatId, text(request, "userUid"))) {
            return noRight();
        }
        if (topType > 2) {
            OIM.getInstance().getMessageManager().unpinMessage(chatId, message.getsMsgId());
        } else {
            FindMessageBean.RowsBean row = new FindMessageBean.RowsBean();
            row.setsMsgId(message.getsMsgId());
            row.setMsgFp(message.getClientSeq());
            row.setTopType(topType);
            OIM.getInstance().getMessageManager().pinMessage(chatId, row);
        }
        return ok(null);
    }

    private Map<String, Object> collectSticker(JsonObject request) {
        String stickerId = text(request, "stickerId");
        if (stickerId.isEmpty()) {
            return envelope(40001, "no sticker", null);
        }
        Map<String, Object> sticker = new HashMap<>();
        for (String field : new String[]{"stickerId", "name", "url", "thumbUrl"}) {
            sticker.put(field, text(request, field));
        }
        sticker.put("width", number(request, "width", 0));
        sticker.put("height", number(request, "height", 0));
        collectedStickers.computeIfAbsent(text(request, "userUid"), key -> new LinkedHashMap<>()).put(stickerId, sticker);
        return ok(stickerId);
    }

    /** Only a message the server has (a server id) from a group or single chat can be saved. */
    private Map<String, Object> addFavourite(JsonObject request) {
        String sourceType = text(request, "sourceType");
        if (text(request, "sMsgId").isEmpty() || !sourceType.equals("GROUP_CHAT") && !sourceType.equals("SINGLE_CHAT")) {
            return ok(false);
        }
        favourites.computeIfAbsent(text(request, "userUid"), key -> new LinkedHashSet<>()).add(text(request, "sMsgId"));
        return ok(true);
    }

    /** The owner (2) may act on any member of the group, an admin (1) only on ordinary members. */
    private static boolean mayActOn(String groupId, String userUid, List<String> memberIds) {
        if (notManager(groupId, userUid)) {
            return false;
        }
        boolean owner = OIM.getInstance().getGroupMemberManager().getGroupMember(groupId, userUid).getRole() == 2;
        for (String id : memberIds) {
            GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(groupId, id);
            if (member == null || !owner && member.getRole() != 0) {
                return false;
            }
        }
        return true;
    }

    /** forbidStatus 1 mutes the members for forbidTime ms (-1 for ever), 0 lifts it; the group is told (2212/2213). */
    private Map<String, Object> saveMemberForbid(JsonObject request) {
        String groupId = text(request, "groupId");
        if (noGroup(request)) {
            return envelope(40004, "group not found", null);
        }
        List<String> memberIds = texts(request, "memberIds");
        if (!mayActOn(groupId, text(request, "userUid"), memberIds)) {
            return noRight();
        }
        long now = System.currentTimeMillis();
        long forbidTime = request.has("forbidTime") ? request.get("forbidTime").getAsLong() : -1;
        boolean mute = number(request, "forbidStatus", 0) == 1;
        for (String id : memberIds) {
            if (mute) {
                forbidMember(groupId, id, now, forbidTime == -1 ? now + 100L * 365 * 86400000L : now + forbidTime);
            } else {
                memberForbids.remove(groupId + "/" + id);
            }
        }
        OIM.getInstance().getGroupManager().sendGroupEvent(groupId, mute ? 2212 : 2213,
                mute ? "A member was muted" : "A member may speak again", null);
        return ok(new HashMap<>());
    }

    private Map<String, Object> deleteMemberHistory(JsonObject request) {
        String groupId = text(request, "groupId");
        if (noGroup(request)) {
            return envelope(40004, "group not found", null);
        }
        List<String> memberIds = texts(request, "memberIds");
        if (!mayActOn(groupId, text(request, "userUid"), memberIds)) {
            return noRight();
        }
        OIM.getInstance().getMessageManager().receiveSenderMessagesDeleted(groupId, memberIds.toArray(new String[0]));
        return ok(true);
    }

    // the user's sticker packages, user rights and friend requests

    /**
     * The other side: the user adds a sticker package; each sticker is a URL.
     */
    public synchronized void addUserStickerPackage(String userUid, String packageId, String name, String iconUrl, String... stickerUrls) {
        List<Map<String, Object>> stickers = new ArrayList<>();
        for (int i = 0; i < stickerUrls.length; i++) {
            Map<String, Object> sticker = new HashMap<>();
            sticker.put("id", packageId + "_" + i);
            sticker.put("stickerId", packageId + "_" + i);
            sticker.put("packageId", packageId);
            sticker.put("url", stickerUrls[i]);
            sticker.put("thumbUrl", stickerUrls[i]);
            sticker.put("name", name + " " + (i + 1));
            sticker.put("width", 120);
            sticker.put("height", 120);
            sticker.put("format", stickerUrls[i].endsWith(".gif") ? "gif" : "png");
            stickers.add(sticker);
        }
        Map<String, Object> pack = new HashMap<>();
        pack.put("id", packageId);
        pack.put("name", name);
        pack.put("iconUrl", iconUrl);
        pack.put("stickers", stickers);
        userStickerPackages.computeIfAbsent(userUid, k -> new ArrayList<>()).add(pack);
    }

    /**
     * The other side: an administrator takes a right (e.g. "UPFILE") away from a user.
     */
    public synchronized void denyAuthority(String userUid, String authority) {
        deniedAuthorities.add(userUid + "/" + authority);
    }

    /** The friend requests sent, each "fromUid/toUid". */
    public synchronized List<String> getFriendApplies() {
        return new ArrayList<>(friendApplies);
    }

    private Map<String, Object> userStickerPackages(JsonObject request) {
        return ok(userStickerPackages.getOrDefault(text(request, "userUid"), new ArrayList<>()));
    }

    private Map<String, Object> userAuthority(JsonObject request) {
        return ok(!deniedAuthorities.contains(text(request, "userUid") + "/" + text(request, "authority")));
    }

    /** A request to someone already a friend, or already asked, is not sent again. */
    private Map<String, Object> friendApply(JsonObject request) {
        String from = text(request, "userUid");
        String to = text(request, "friendUserUid");
        if (from.isEmpty() || to.isEmpty() || friends.containsKey(from + "/" + to)) {
            return ok(false);
        }
        return ok(friendApplies.add(from + "/" + to));
    }

    /** The stickers of every user's packages whose name holds the keyword, case aside. */
    private Map<String, Object> searchStickers(JsonObject request) {
        String keyword = text(request, "keyword").toLowerCase(java.util.Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (List<Map<String, Object>> packs : userStickerPackages.values()) {
            for (Map<String, Object> pack : packs) {
                for (Object sticker : (List<?>) pack.get("stickers")) {
                    Map<?, ?> s = (Map<?, ?>) sticker;
                    if (!keyword.isEmpty() && String.valueOf(s.get("name")).toLowerCase(java.util.Locale.ROOT).contains(keyword)
                            && found.stream().noneMatch(f -> f.get("stickerId").equals(s.get("stickerId")))) {
                        found.add((Map<String, Object>) s);
                    }
                }
            }
        }
        return ok(found);
    }

    // ---- forwarding ----

    /** The other side: a user the server knows, e.g. a friend who can be recommended. */
    public synchronized void addUser(String userId, String nickname, String avatar) {
        users.put(userId, new String[]{nickname, avatar});
    }

    /**
     * Each target that refuses: a muted group (41045), a group where the sender is muted now (41046).
     */
    private Map<String, Object> forwardPreCheck(JsonObject request) {
        String userUid = text(request, "userUid");
        List<Map<String, Object>> refusals = new ArrayList<>();
        if (request.has("dialogs")) {
            for (com.google.gson.JsonElement each : request.getAsJsonArray("dialogs")) {
                JsonObject dialog = each.getAsJsonObject();
                String peerUid = text(dialog, "peerUid");
                long[] span = memberForbids.get(peerUid + "/" + userUid);
                int code = 0;
                if (number(dialog, "dialogType", 0) == 1) {
                    if (forbidAllGroups.contains(peerUid)) {
                        code = 41045;
                    } else if (span != null && span[0] <= System.currentTimeMillis() && span[1] > System.currentTimeMillis()) {
                        code = 41046;
                    }
                }
                if (code != 0) {
                    Map<String, Object> info = new HashMap<>();
                    info.put("peerUid", peerUid);
                    info.put("dialogType", number(dialog, "dialogType", 0));
                    info.put("name", text(dialog, "name"));
                    info.put("avatar", text(dialog, "avatar"));
                    Map<String, Object> error = new HashMap<>();
                    error.put("code", code);
                    error.put("errorMsg", "refused: " + code);
                    Map<String, Object> refusal = new HashMap<>();
                    refusal.put("dialogInfo", info);
                    refusal.put("exceptionInfo", error);
                    refusals.add(refusal);
                }
            }
        }
        return ok(refusals);
    }

    /** Sends the recommended user's card (type 6) from the sender to each target chat. */
    private Map<String, Object> recommendFriend(JsonObject request) {
        String[] user = users.get(text(request, "recommendId"));
        if (user == null) {
            return envelope(40004, "user not found", null);
        }
        Map<String, Object> card = new HashMap<>();
        card.put("userId", text(request, "recommendId"));
        card.put("nickName", user[0]);
        card.put("avatar", user[1]);
        int sent = 0;
        if (request.has("targets")) {
            for (com.google.gson.JsonElement each : request.getAsJsonArray("targets")) {
                JsonObject target = each.getAsJsonObject();
                com.owen.im.internal.connect.db.model.MsgBean msg = new com.owen.im.internal.connect.db.model.MsgBean();
                msg.setChatId(text(target, "peerUid"));
                msg.setChatType(target.has("isGroup") && target.get("isGroup").getAsBoolean() ? 1 : 0);
                msg.setMsgType(6);
                msg.setFromRealUid(text(request, "userUid"));
                msg.setContent(gson.toJson(card));
                OIM.getInstance().getMessageManager().sendMessage(msg);
                sent++;
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("sent", sent);
        return ok(result);
    }

    // files and group broadcast

    /**
     * Keeps a file as if it had been uploaded as a file message (type 7, by this user or the other
     * side); its URL.
     */
    public synchronized String putFile(String name, byte[] content) {
        return store(name, content, 7);
    }

    /**
     * Files (type 7) are kept XORed with the file key the app shares (setting xor_file_key) and
     * served so; images and videos are kept as they are.
     */
    private synchronized String store(String name, byte[] content, int type) {
        byte[] kept = content.clone();
        if (type == 7) {
            byte[] key = com.blankj.utilcode.util.Utils.getApp().getString(cn.obsarex.im.R.string.xor_file_key).getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < kept.length; i++) {
                kept[i] ^= key[i % key.length];
            }
        }
        String path = "/files/" + (nextFileId++) + "/";
        files.put(path + name, kept);
        return "http://" + fileServer.getInetAddress().getHostAddress() + ":" + fileServer.getLocalPort() + path
                + java.net.URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * The content kept at an URL this server gave out (a file as kept, encrypted), or null.
     */
    public synchronized byte[] getFile(String url) {
        return files.get(java.net.URI.create(url).getPath());
    }

    private void upload(HttpExchange exchange) throws IOException {
        String name = "file";
        int type = 7;
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            if (pair.startsWith("name=")) {
                name = java.net.URLDecoder.decode(pair.substring(5), "UTF-8");
            } else if (pair.startsWith("type=")) {
                type = Integer.parseInt(pair.substring(5));
            }
        }
        byte[] content = exchange.getRequestBody().readAllBytes();
        Map<String, Object> result = new HashMap<>();
        result.put("url", store(name, content, type));
        send(exchange, gson.toJson(ok(result)));
    }

    /**
     * Kept files are served by a plain HTTP/1.1 socket server of their own, since downloaders look
     * for the header names in their usual case (Content-Length), which the JSON server lowers.
     */
    private void startFileServer() throws IOException {
        fileServer = new java.net.ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!fileServer.isClosed()) {
                try {
                    java.net.Socket socket = fileServer.accept();
                    new Thread(() -> serveFile(socket)).start();
                } catch (IOException ignored) {
                }
            }
        }, "file-server");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Answers one GET or HEAD of a kept file, from the byte a Range header asks for (so a download
     * can resume).
     */
    private void serveFile(java.net.Socket socket) {
        try (java.net.Socket s = socket; OutputStream out = s.getOutputStream()) {
            java.io.BufferedReader in = new java.io.BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = in.readLine().split(" ");
            int from = 0;
            boolean ranged = false;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase(java.util.Locale.ROOT).startsWith("range: bytes=")) {
                    ranged = true;
                    from = Integer.parseInt(line.substring(13, line.indexOf('-', 13)));
                }
            }
            byte[] content;
            synchronized (this) {
                content = files.get(java.net.URI.create(requestLine[1]).getPath());
            }
            StringBuilder head = new StringBuilder();
            if (content == null) {
                head.append("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n");
            } else {
                head.append(ranged ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n")
                        .append("Content-Length: ").append(content.length - from).append("\r\n")
                        .append("Accept-Ranges: bytes\r\nContent-Type: application/octet-stream\r\n");
                if (ranged) {
                    head.append("Content-Range: bytes ").append(from).append('-').append(content.length - 1)
                            .append('/').append(content.length).append("\r\n");
                }
            }
            out.write(head.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            for (int at = from; content != null && !"HEAD".equals(requestLine[0]) && at < content.length; at += 4096) {
                out.write(content, at, Math.min(4096, content.length - at));
                if (slowFiles) {
                    out.flush();
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException | RuntimeException ignored) {
        }
    }

    /**
     * The other side: a slow network, 4 KB of a file every 100 ms, until turned off.
     */
    public void slowFiles(boolean slow) {
        slowFiles = slow;
    }

    /**
     * The other side: the user's role may or may not send files and images/videos (both may by
     * default).
     */
    public synchronized void setUploadRights(String userUid, boolean files, boolean media) {
        uploadRights.put(userUid, new boolean[]{files, media});
    }

    private Map<String, Object> roleAuthority(JsonObject request) {
        boolean[] rights = uploadRights.getOrDefault(text(request, "userUid"), new boolean[]{true, true});
        Map<String, Object> result = new HashMap<>();
        result.put("upFile", java.util.Collections.singletonMap("value", String.valueOf(rights[0])));
        result.put("upImageVideoFile", java.util.Collections.singletonMap("value", String.valueOf(rights[1])));
        return ok(result);
    }

    private static List<String> texts(JsonObject request, String name) {
        List<String> values = new ArrayList<>();
        if (request.has(name) && request.get(name).isJsonArray()) {
            request.getAsJsonArray(name).forEach(value -> values.add(value.getAsString()));
        }
        return values;
    }

    private Map<String, Object> createLabel(JsonObject request) {
        List<String> users = texts(request, "userUidList");
        List<String> groups = texts(request, "groupUidList");
        if (users.isEmpty() && groups.isEmpty()) {
            return envelope(40001, "a broadcast needs receivers", null);
        }
        Map<String, Object> label = new LinkedHashMap<>();
        label.put("labelId", nextLabelId++);
        label.put("label", text(request, "label"));
        label.put("userUid", text(request, "userUid"));
        label.put("userUidList", users);
        label.put("groupUidList", groups);
        labels.put(String.valueOf(label.get("labelId")), label);
        return ok(String.valueOf(label.get("labelId")));
    }

    /**
     * A broadcast is kept with its label's receivers; the content must be JSON.
     */
    private Map<String, Object> sendBroadcast(JsonObject request) {
        Map<String, Object> label = labels.get(text(request, "labelId"));
        if (label == null || !label.get("userUid").equals(text(request, "userUid"))) {
            return envelope(40004, "label not found", null);
        }
        Map<String, Object> broadcast = new HashMap<>(label);
        broadcast.put("type", number(request, "type", 0));
        try {
            broadcast.put("content", gson.fromJson(text(request, "content"), Map.class));
        } catch (RuntimeException e) {
            return envelope(40001, "content is no JSON", null);
        }
        broadcasts.add(broadcast);
        return ok(String.valueOf(broadcasts.size()));
    }

    /**
     * The broadcasts sent so far: label, labelId, receivers, type and content.
     */
    public synchronized List<Map<String, Object>> getBroadcasts() {
        return new ArrayList<>(broadcasts);
    }

    private Map<String, Object> broadcastRecords(JsonObject request) {
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map<String, Object> label : labels.values()) {
            if (label.get("userUid").equals(text(request, "userUid"))) {
                records.add(0, label);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("records", records);
        return ok(result);
    }

    // the notice banner
    private final Set<String> noticeReads = new HashSet<>();

    private Map<String, Object> readNotice(JsonObject request) {
        Notice notice = findNotice(request);
        if (notice == null) {
            return envelope(41034, "notice deleted", null);
        }
        noticeReads.add(notice.noticeId + "/" + text(request, "userUid"));
        return ok(true);
    }

    /** Whether the user has marked the notice as read (through the chat's banner). */
    public synchronized boolean isNoticeRead(String noticeId, String userUid) {
        return noticeReads.contains(noticeId + "/" + userUid);
    }

    /**
     * The translation service: the text marked with the target language, "[fr] hello", through
     * an offered channel that has that language.
     */
    private Map<String, Object> translateText(JsonObject request) {
        Map<String, Object> channel = translateChannels.get(text(request, "channelCode"));
        if (channel == null) {
            return envelope(40056, "translation channel not available", null);
        }
        String language = text(request, "languageCode");
        if (offersLanguage(channel, language)) {
            return ok("[" + language + "] " + text(request, "text"));
        }
        return envelope(40057, "language not offered by the channel", null);
    }

    /** Whether the member of the group is muted now. */
    public synchronized boolean isMuted(String groupId, String userId) {
        long[] span = memberForbids.get(groupId + "/" + userId);
        return span != null && span[1] > System.currentTimeMillis();
    }

    /** The stickers the user has collected, by sticker id, as the server keeps them. */
    public synchronized Set<String> getCollectedStickers(String userUid) {
        return new HashSet<>(collectedStickers.getOrDefault(userUid, new LinkedHashMap<>()).keySet());
    }
}
