// Stand-in for the app's HTTP backend, which can't be had: a small in-memory server on 127.0.0.1
// (port chosen at start) with one handler per path that the *Api classes name. Each answer is
// computed from the request and the server's state, in the envelope {"code","msg","data"}.
package com.obsarex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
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

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private HttpServer server;
    private int nextTeamId = 1;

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
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        server.stop(0);
    }

    public synchronized void reset() {
        teams.clear();
        nextTeamId = 1;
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
}
