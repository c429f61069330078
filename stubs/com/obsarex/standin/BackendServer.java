// Stand-in for the app's HTTP backend, which can't be had: a small in-memory server on 127.0.0.1
// (port chosen at start) with one handler per path that the *Api classes name. Each answer is
// computed from the request and the server's state, in the envelope {"code","msg","data"}.
package com.obsarex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;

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
    // forwarding: the users the server knows (uid -> nickname, avatar) and who ended a friendship
    private final Map<String, String[]> users = new HashMap<>();
    private final Set<String> exFriends = new HashSet<>();
    // files and group broadcast
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextFileId = 1;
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
        users.clear();
        exFriends.clear();
        files.clear();
        nextFileId = 1;
        slowFiles = false;
        uploadRights.clear();
        labels.clear();
        nextLabelId = 1;
        broadcasts.clear();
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
        for (Team team : page(sorted, request)) {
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
        return ok(pageResult(team.members.size(), page(team.members, request)));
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
        boolean self = span != null && span[1] > System.currentTimeMillis();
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
        Notice notice = new Notice();
        notice.noticeId = String.valueOf(nextNoticeId++);
        notice.groupId = text(request, "groupId");
        notice.userId = text(request, "userId");
        writeNotice(notice, request);
        notices.put(notice.noticeId, notice);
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
        return ok(true);
    }

    private static <T> List<T> page(List<T> all, JsonObject request) {
        int pageSize = number(request, "pageSize", 10);
        int from = Math.min(all.size(), (number(request, "page", 1) - 1) * pageSize);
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

    // ---- forwarding ----

    /** The other side: a user the server knows, e.g. a friend who can be recommended. */
    public synchronized void addUser(String userId, String nickname, String avatar) {
        users.put(userId, new String[]{nickname, avatar});
    }

    /** The other side: this user ended the friendship, so one-to-one messages to him are refused. */
    public synchronized void endFriendship(String userId) {
        exFriends.add(userId);
    }

    /**
     * Each target that refuses: a one-to-one chat with an ex-friend (41051), a muted group (41045),
     * a group where the sender is muted now (41046).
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
                if (number(dialog, "dialogType", 0) != 1) {
                    code = exFriends.contains(peerUid) ? 41051 : 0;
                } else if (forbidAllGroups.contains(peerUid)) {
                    code = 41045;
                } else if (span != null && span[0] <= System.currentTimeMillis() && span[1] > System.currentTimeMillis()) {
                    code = 41046;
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
        String path = "/files/" + (nextFileId++) + "/" + name;
        files.put(path, kept);
        return "http://" + fileServer.getInetAddress().getHostAddress() + ":" + fileServer.getLocalPort() + path;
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
}
