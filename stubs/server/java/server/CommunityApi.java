/*
 * Stands in for the community server. Games, topics, threads and replies are rows of the store
 * seeded from community.json, and each endpoint builds its reply by filtering, sorting and paging
 * those rows.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Server.fail;
import static server.Server.list;
import static server.Server.ok;
import static server.Store.str;

/**
 * The server stand-in's endpoints for 社区: competitions ("games", a player's result in "gameEntries"),
 * discussion threads ("communities", comTeach "1" once a teacher replied) and their replies ("communityPosts", each
 * with its author's userId), and the pictures uploaded for threads ("communityImages").
 */
class CommunityApi {

    /** One answer of the submit payload: ["index","topicId","letters",...]. */
    private static final Pattern ANSWER = Pattern.compile("\\[\\s*\"[^\"]*\"\\s*,\\s*\"([^\"]*)\"\\s*,\\s*\"([^\"]*)\"");

    static void register(Server server) {
        Store store = server.store;
        store.seed("/server/community.json");

        server.on("/sg/game/getGameList", c -> {
            JsonArray rows = new JsonArray();
            for (JsonObject game : page(store.rows("games", "gameId", null), c)) {
                JsonObject row = Store.without(game, "topics", "gameTotalScore");
                row.addProperty("gameTopicNum", String.valueOf(game.getAsJsonArray("topics").size()));
                row.addProperty("joinNums", String.valueOf(store.rows("gameEntries", "gameId", str(game, "gameId")).size()));
                row.addProperty("joinGame", String.valueOf(entry(store, str(game, "gameId"), c.user) != null));
                rows.add(row);
            }
            return ok(rows);
        });

        server.on("/sg/game/gameTopicsPageData", c -> {
            JsonObject game = store.find("games", "gameId", c.get("gameId"));
            if (game == null) {
                return fail("竞赛不存在");
            }
            JsonArray topics = new JsonArray();
            for (String topicId : ids(game)) {
                JsonObject topic = Store.without(store.find("topics", "topicId", topicId), "topicAnalysis");
                topic.addProperty("answer", "");
                topics.add(topic);
            }
            JsonObject page = new JsonObject();
            page.add("topics", topics);
            return ok(list(page));
        });

        // grades the answers against the stored topics and keeps the player's best result (higher score, then less time)
        server.on("/sg/game/submitGameExamAnswers", c -> {
            JsonObject game = store.find("games", "gameId", c.get("gameId"));
            if (game == null) {
                return fail("竞赛不存在");
            }
            long now = System.currentTimeMillis() / 1000;
            if (now < Long.parseLong(str(game, "gameStartTime")) || now > Long.parseLong(str(game, "gameEndTime"))) {
                return fail("不在比赛时间内");
            }
            List<String> ids = ids(game);
            int right = 0;
            Matcher m = ANSWER.matcher(c.get("examAnswer"));
            List<String> graded = new ArrayList<>();
            while (m.find()) {
                String topicId = m.group(1);
                if (ids.contains(topicId) && !graded.contains(topicId)) {
                    graded.add(topicId);
                    if (letters(m.group(2)).equals(letters(str(store.find("topics", "topicId", topicId), "topicCorrect")))) {
                        right++;
                    }
                }
            }
            // Integer division drops fractions. For example, 3 of 5 right in a game worth 100
            // gives 60, and 2 of 3 right gives 66.
            int score = right * Integer.parseInt(str(game, "gameTotalScore")) / ids.size();
            String time = c.get("myTime").isEmpty() ? "0" : c.get("myTime");
            JsonObject entry = entry(store, str(game, "gameId"), c.user);
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("gameId", str(game, "gameId"));
                entry.addProperty("userId", str(c.user, "id"));
                store.table("gameEntries").add(entry);
            } else if (Integer.parseInt(str(entry, "score")) > score
                    || Integer.parseInt(str(entry, "score")) == score && Long.parseLong(str(entry, "time")) <= Long.parseLong(time)) {
                return ok(new JsonPrimitive(str(game, "gameId")));
            }
            entry.addProperty("score", String.valueOf(score));
            entry.addProperty("time", time);
            entry.addProperty("addtime", String.valueOf(now));
            return ok(new JsonPrimitive(str(game, "gameId")));
        });

        // the player's place among the game's players: score high to low, then time short to long
        server.on("/sg/game/getMyChallengeRank", c -> {
            JsonObject game = store.find("games", "gameId", c.get("gameId"));
            JsonObject mine = game == null ? null : entry(store, str(game, "gameId"), c.user);
            if (mine == null) {
                JsonObject reply = ok();
                reply.add("data", null);
                return reply;
            }
            List<JsonObject> entries = store.rows("gameEntries", "gameId", str(game, "gameId"));
            // List.sort is stable, so players with equal score and time keep their store order.
            entries.sort(Comparator.comparingInt((JsonObject e) -> -Integer.parseInt(str(e, "score")))
                    .thenComparingLong(e -> Long.parseLong(str(e, "time"))));
            JsonObject rank = new JsonObject();
            rank.addProperty("myRank", String.valueOf(entries.indexOf(mine) + 1));
            rank.addProperty("myScore", str(mine, "score"));
            rank.addProperty("myTime", str(mine, "time"));
            rank.addProperty("gameTotalNum", String.valueOf(ids(game).size()));
            rank.addProperty("gameTotalTime", str(game, "gameTotalTime"));
            rank.addProperty("gameTotalScore", str(game, "gameTotalScore"));
            rank.addProperty("challengeNum", String.valueOf(entries.size()));
            rank.addProperty("gameAddtime", str(mine, "addtime"));
            return ok(list(rank));
        });

        server.on("/sg/community/getCommunityList", c -> ok(threads(store, page(newestFirst(store.rows("communities", "comId", null)), c))));

        server.on("/sg/community/getCommunityList2", c -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject com : newestFirst(store.rows("communities", "comId", null))) {
                if (str(com, "comTitle").contains(c.get("content")) || str(com, "comContent").contains(c.get("content"))) {
                    found.add(com);
                }
            }
            return ok(threads(store, page(found, c)));
        });

        server.on("/sg/community/communityDetail", c -> {
            JsonObject com = store.find("communities", "comId", c.get("comId"));
            if (com == null) {
                return fail("帖子不存在");
            }
            return ok(threads(store, Collections.singletonList(com)));
        });

        server.on("/sg/community/uploadImg", c -> {
            byte[] file = c.files.get("file");
            if (file == null || file.length == 0) {
                return fail("请选择图片");
            }
            JsonObject image = new JsonObject();
            image.addProperty("url", "community/" + store.newId() + ".jpg");
            image.addProperty("userId", str(c.user, "id"));
            // The picture is kept as Base64 text in the store row, next to the URL handed back.
            image.addProperty("bytes", Base64.getEncoder().encodeToString(file));
            store.table("communityImages").add(image);
            JsonObject row = new JsonObject();
            row.addProperty("url", str(image, "url"));
            return ok(list(row));
        });

        server.on("/sg/community/saveCommunity", c -> {
            JsonObject com = new JsonObject();
            com.addProperty("comId", store.newId());
            com.addProperty("userId", str(c.user, "id"));
            com.addProperty("comTitle", c.get("comTitle"));
            com.addProperty("comContent", c.get("comContent"));
            com.addProperty("comImg", c.get("comImg"));
            com.addProperty("comType", c.get("comType"));
            com.addProperty("comTeach", "0");
            com.addProperty("comAddtime", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("communities").add(com);
            return ok();
        });

        server.on("/sg/community/post/saveCommunityPost", c -> {
            JsonObject com = store.find("communities", "comId", c.get("postComId"));
            if (com == null) {
                return fail("帖子不存在");
            }
            JsonObject post = new JsonObject();
            post.addProperty("postId", store.newId());
            post.addProperty("postComId", str(com, "comId"));
            post.addProperty("userId", str(c.user, "id"));
            post.addProperty("postContent", c.get("postContent"));
            post.addProperty("postImg", "");
            post.addProperty("postAddtime", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("communityPosts").add(post);
            if (str(c.user, "userClass").equals("1")) {
                com.addProperty("comTeach", "1");
            }
            return ok();
        });

        server.on("/sg/community/getMyCommunityList", c -> {
            JsonArray rows = new JsonArray();
            for (JsonObject com : page(newestFirst(store.rows("communities", "userId", str(c.user, "id"))), c)) {
                JsonObject row = new JsonObject();
                row.addProperty("comId", str(com, "comId"));
                row.addProperty("comTitle", str(com, "comTitle"));
                row.addProperty("comContent", str(com, "comContent"));
                row.addProperty("comAddtime", str(com, "comAddtime"));
                row.addProperty("postAddtime", str(com, "comAddtime"));
                row.addProperty("communityPostsNum", String.valueOf(store.rows("communityPosts", "postComId", str(com, "comId")).size()));
                rows.add(row);
            }
            return ok(rows);
        });

        server.on("/sg/community/post/getMyCommunityPostList", c -> {
            List<JsonObject> posts = store.rows("communityPosts", "userId", str(c.user, "id"));
            posts.sort(Comparator.comparingLong((JsonObject p) -> -Long.parseLong(str(p, "postAddtime"))));
            JsonArray rows = new JsonArray();
            for (JsonObject post : page(posts, c)) {
                JsonObject com = store.find("communities", "comId", str(post, "postComId"));
                JsonObject row = Store.without(post, "userId");
                row.addProperty("postComTitle", str(com, "comTitle"));
                row.addProperty("postUser", str(c.user, "userNickname"));
                rows.add(row);
            }
            return ok(rows);
        });

        // a thread goes with its replies; only its author may delete it
        server.on("/sg/community/delCommunity", c -> {
            JsonObject com = store.find("communities", "comId", c.get("comId"));
            if (com == null || !str(com, "userId").equals(str(c.user, "id"))) {
                return fail("帖子不存在");
            }
            store.table("communities").remove(com);
            for (JsonObject post : store.rows("communityPosts", "postComId", str(com, "comId"))) {
                store.table("communityPosts").remove(post);
            }
            return ok();
        });

        server.on("/sg/community/post/delCommunityPost", c -> {
            JsonObject post = store.find("communityPosts", "postId", c.get("postId"));
            if (post == null || !str(post, "userId").equals(str(c.user, "id"))) {
                return fail("回帖不存在");
            }
            store.table("communityPosts").remove(post);
            return ok();
        });
    }

    /** The user's result in the game, or null when the user has not played it. */
    private static JsonObject entry(Store store, String gameId, JsonObject user) {
        for (JsonObject entry : store.rows("gameEntries", "gameId", gameId)) {
            if (str(entry, "userId").equals(str(user, "id"))) {
                return entry;
            }
        }
        return null;
    }

    private static List<String> ids(JsonObject game) {
        List<String> ids = new ArrayList<>();
        game.getAsJsonArray("topics").forEach(id -> ids.add(id.getAsString()));
        return ids;
    }

    /** Answer letters without markup and the multiple-choice marker Z, sorted. */
    private static String letters(String answer) {
        // For example, "<b>BZA</b>" becomes "BZA", then "BA", then "AB", so "AB" and "BA" match.
        // Any spaces left inside the text stay and sort first.
        char[] letters = answer.replaceAll("<[^>]*>", "").replace("Z", "").trim().toCharArray();
        Arrays.sort(letters);
        return new String(letters);
    }

    /** Threads as the lists show them, each with its replies oldest first. */
    static JsonArray threads(Store store, List<JsonObject> coms) {
        JsonArray rows = new JsonArray();
        for (JsonObject com : coms) {
            JsonObject row = Store.without(com, "userId", "comTeach");
            JsonArray posts = new JsonArray();
            List<JsonObject> replies = store.rows("communityPosts", "postComId", str(com, "comId"));
            replies.sort(Comparator.comparingLong(p -> Long.parseLong(str(p, "postAddtime"))));
            for (JsonObject post : replies) {
                posts.add(Store.without(post, "userId"));
            }
            row.addProperty("comReply", String.valueOf(posts.size()));
            row.add("communityPosts", posts);
            rows.add(row);
        }
        return rows;
    }

    static List<JsonObject> newestFirst(List<JsonObject> coms) {
        coms.sort(Comparator.comparingLong((JsonObject com) -> -Long.parseLong(str(com, "comAddtime")))
                .thenComparing(com -> -Integer.parseInt(str(com, "comId"))));
        return coms;
    }

    /** The rows of the requested page (page from 1, limit rows a page). */
    static List<JsonObject> page(List<JsonObject> rows, Server.Call c) {
        int limit = c.get("limit").isEmpty() ? 10 : Integer.parseInt(c.get("limit"));
        // For example, page 3 with limit 10 gives rows 20 to 29. A page past the end gives an
        // empty list, and page 0 or less counts as 1. The result is a view of the list passed in,
        // not a copy.
        int from = (Math.max(c.get("page").isEmpty() ? 1 : Integer.parseInt(c.get("page")), 1) - 1) * limit;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size()));
    }
}
