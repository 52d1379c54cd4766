package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Server.fail;
import static server.Server.list;
import static server.Server.ok;
import static server.Server.reply;
import static server.Store.str;

/**
 * The server stand-in's endpoints for 练习与考试: the topic lists of every practice and exam mode, grading
 * of what is submitted against the stored right answers (the user's "answers", "wrong" and "exams"), analyses,
 * favourites, feedback and topic discussions. The last weekly or intelligent test handed to a user is kept on the user
 * as "test" ({"kind", "topics"}), so that test, submitted without a paper id, is still known and scored over its whole set.
 */
class TopicApi {

    /** One entry of examAnswer: ["index","topicId","letters","topicType","seconds"]; the builder may leave odd commas. */
    private static final Pattern ANSWER = Pattern.compile("\\[\\s*\"[^\"]*\"\\s*,\\s*\"([^\"]*)\"\\s*,\\s*\"([^\"]*)\"");

    static void register(Server server) {
        Store store = server.store;
        store.seed("/server/topic.json");

        server.on("/sg/book/section/getPracticeTopic", c -> ok(topicRows(store, store.rows("topics", "sectionId", c.get("sectionId")))));

        // the user's wrong topics of the section; "-1" (the chapter 其它) holds those of the book under no section
        server.on("/sg/book/section/getPracticeInCorrectTopic", c -> {
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject topic : wrongTopics(store, c.user, c.get("bookId"))) {
                String sectionId = str(topic, "sectionId");
                if (sectionId.equals(c.get("sectionId"))
                        || c.get("sectionId").equals("-1") && store.find("sections", "sectionId", sectionId) == null) {
                    topics.add(topic);
                }
            }
            return ok(topicRows(store, topics));
        });

        // wrong topics first, then the ones never answered, then the rest
        server.on("/sg/book/section/getPracticeIntelligentTopic", c -> {
            JsonObject answers = Store.userMap(c.user, "answers");
            List<JsonObject> topics = wrongTopics(store, c.user, c.get("bookId"));
            for (int pass = 0; pass < 2; pass++) {
                for (JsonObject topic : store.rows("topics", "bookId", c.get("bookId"))) {
                    if (!topics.contains(topic) && answers.has(str(topic, "topicId")) == (pass == 1)) {
                        topics.add(topic);
                    }
                }
            }
            return ok(issue(store, c.user, "intelligent", topics.subList(0, Math.min(10, topics.size()))));
        });

        server.on("/sg/weekly/getWeellyTopicList", c -> {
            List<JsonObject> topics = store.rows("topics", "bookId", c.get("bookId"));
            return ok(issue(store, c.user, "weekly", topics.subList(0, Math.min(10, topics.size()))));
        });

        server.on("/sg/paper/paperList", c -> {
            List<JsonObject> papers = new ArrayList<>();
            for (JsonObject paper : store.rows("papers", "bookId", c.get("bookId"))) {
                if (str(paper, "type").equals(c.get("type"))) {
                    papers.add(Store.without(paper, "topics"));
                }
            }
            return ok(page(papers, c));
        });

        server.on("/sg/paper/getPaperTopicList", c -> {
            JsonObject paper = store.find("papers", "paperId", c.get("paperId"));
            return paper == null ? fail("试卷不存在") : ok(topicRows(store, topics(store, strings(paper.getAsJsonArray("topics")))));
        });

        // practice (and the answer card's weekly test, type "1"): the counts of single and multiple choice right and wrong
        server.on("/sg/checkpoint/submitAnswers", c -> {
            int[] counts = grade(store, c.user, c.get("examAnswer"), c.get("type").equals("1"));
            JsonObject result = new JsonObject();
            result.addProperty("radioRightCount", counts[0]);
            result.addProperty("radioWrongCount", counts[1]);
            result.addProperty("checkboxRightCount", counts[2]);
            result.addProperty("checkboxWrongCount", counts[3]);
            return ok(list(result));
        });

        // papers and tests: the score is the right answers over the objective topics of the whole set, recorded as an exam
        server.on("/sg/exam/submitExamAnswers", c -> {
            List<String> submitted = new ArrayList<>();
            for (String id : c.get("examTopics").replaceAll("[\\[\\]\\s\"]", "").split(",")) {
                if (!id.isEmpty()) {
                    submitted.add(id);
                }
            }
            JsonObject paper = store.find("papers", "paperId", c.get("examPaperId"));
            // a test without a paper is the one last handed to the user (weekly or intelligent; a redo submits it again)
            JsonObject test = Store.userMap(c.user, "test");
            String kind = paper == null && test.has("topics") && strings(test.getAsJsonArray("topics")).containsAll(submitted) ? str(test, "kind") : "";
            List<String> ids = paper != null ? strings(paper.getAsJsonArray("topics")) : kind.isEmpty() ? submitted : strings(test.getAsJsonArray("topics"));
            int objective = 0;
            for (JsonObject topic : topics(store, ids)) {
                if (!str(topic, "topicType").equals("5")) {
                    objective++;
                }
            }
            int[] counts = grade(store, c.user, c.get("examAnswer"), kind.equals("weekly"));
            int score = objective == 0 ? 0 : Math.round((counts[0] + counts[2]) * 100f / objective);
            JsonObject exam = new JsonObject();
            exam.addProperty("examPaperId", paper == null ? "0" : str(paper, "paperId"));
            exam.addProperty("examPaperName", paper != null ? str(paper, "paperName") : kind.equals("weekly") ? "每周测评" : "智能测试");
            exam.addProperty("examAddtime", String.valueOf(now()));
            exam.addProperty("answeredTopicNum", String.valueOf(submitted.size()));
            exam.addProperty("allTopicNum", String.valueOf(objective));
            exam.addProperty("examScore", String.valueOf(score));
            Store.userList(c.user, "exams").add(exam);
            JsonObject result = new JsonObject();
            result.addProperty("examScore", score);
            return ok(list(result));
        });

        server.on("/sg/comments/list", c -> ok(page(store.rows("comments", null, null), c)));

        server.on("/sg/book/topic/getAnswerAnalysis", c -> {
            JsonObject topic = store.find("topics", "topicId", c.get("topicId"));
            return topic == null ? fail("该题目不存在") : ok(new JsonPrimitive(str(topic, "topicAnalysis")));
        });

        server.on("/sg/book/topic/favoriteTopic", c -> {
            if (store.find("topics", "topicId", c.get("topicId")) == null) {
                return fail("该题目不存在");
            }
            JsonArray favorites = Store.userList(c.user, "favorites");
            if (favorite(favorites, c.get("topicId")) >= 0) {
                return reply("0", "该题目已收藏");
            }
            JsonObject row = new JsonObject();
            row.addProperty("topicId", c.get("topicId"));
            row.addProperty("topicAddtime", String.valueOf(now()));
            favorites.add(row);
            return reply("0", "收藏成功");
        });

        server.on("/sg/book/topic/removeFavoriteTopic", c -> {
            JsonArray favorites = Store.userList(c.user, "favorites");
            int at = favorite(favorites, c.get("topicId"));
            if (at >= 0) {
                favorites.remove(at);
            }
            return ok();
        });

        // the user's favourites, newest first
        server.on("/sg/book/topic/getTopicsByTopicIds", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement element : Store.userList(c.user, "favorites")) {
                JsonObject topic = store.find("topics", "topicId", str(element.getAsJsonObject(), "topicId"));
                if (topic != null) {
                    JsonObject row = topicRow(store, topic);
                    row.addProperty("topicAddtime", str(element.getAsJsonObject(), "topicAddtime"));
                    rows.add(0, row);
                }
            }
            return ok(page(rows, c));
        });

        server.on("/sg/book/topic/saveTopicFeedback", c -> {
            JsonObject row = new JsonObject();
            row.addProperty("id", store.newId());
            row.addProperty("userId", str(c.user, "id"));
            row.addProperty("feedbackTopicId", c.get("feedbackTopicId"));
            row.addProperty("feedbackType", c.get("feedbackType"));
            row.addProperty("feedbackComment", c.get("feedbackComment"));
            row.addProperty("feedbackAddtime", String.valueOf(now()));
            store.table("feedback").add(row);
            return ok();
        });

        // a topic's discussion, newest first, with each author's nickname
        server.on("/sg/book/topic/comment/getTopicCommentListByTopicId", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject comment : store.rows("topicComments", "topicId", c.get("postTeachingCode"))) {
                JsonObject author = store.find("users", "id", str(comment, "userId"));
                JsonObject row = new JsonObject();
                row.addProperty("postContent", str(comment, "postContent"));
                row.addProperty("postUserName", author == null ? "" : str(author, "userNickname"));
                row.addProperty("postAddtime", str(comment, "postAddtime"));
                rows.add(0, row);
            }
            return ok(page(rows, c));
        });

        server.on("/sg/book/topic/comment/saveTopicComment", c -> {
            JsonObject row = new JsonObject();
            row.addProperty("id", store.newId());
            row.addProperty("userId", str(c.user, "id"));
            row.addProperty("topicId", c.get("postTeachingCode"));
            row.addProperty("postContent", c.get("postContent"));
            row.addProperty("postAddtime", String.valueOf(now()));
            store.table("topicComments").add(row);
            return ok();
        });
    }

    /**
     * Grades each answer against its topic's topicCorrect (letters compared as sets, the multiple choice "Z" marker
     * dropped), records it in the user's "answers" and keeps the "wrong" list. Returns the single choice right and
     * wrong, then the multiple choice right and wrong counts.
     */
    private static int[] grade(Store store, JsonObject user, String examAnswer, boolean weekly) {
        int[] counts = new int[4];
        JsonObject answers = Store.userMap(user, "answers");
        JsonArray wrong = Store.userList(user, "wrong");
        Matcher m = ANSWER.matcher(examAnswer);
        while (m.find()) {
            JsonObject topic = store.find("topics", "topicId", m.group(1));
            String type = topic == null ? "" : str(topic, "topicType");
            if (!type.equals("1") && !type.equals("2")) {
                continue;
            }
            String answer = letters(m.group(2));
            boolean right = !answer.isEmpty() && answer.equals(letters(str(topic, "topicCorrect")));
            counts[(type.equals("1") ? 0 : 2) + (right ? 0 : 1)]++;
            JsonObject record = new JsonObject();
            record.addProperty("answer", answer);
            record.addProperty("right", right ? "1" : "0");
            record.addProperty("time", now());
            if (weekly) {
                record.addProperty("weekly", "1");
            }
            answers.add(m.group(1), record);
            for (int i = wrong.size() - 1; i >= 0; i--) {
                if (wrong.get(i).getAsString().equals(m.group(1))) {
                    wrong.remove(i);
                }
            }
            if (!right) {
                wrong.add(m.group(1));
            }
        }
        return counts;
    }

    /** The answer letters A-E, sorted, without duplicates, markers or markup. */
    private static String letters(String answer) {
        char[] chars = answer.replace("<p>", "").replace("</p>", "").replaceAll("[^A-E]", "").toCharArray();
        Arrays.sort(chars);
        return new String(chars).replaceAll("(.)\\1+", "$1");
    }

    private static List<JsonObject> wrongTopics(Store store, JsonObject user, String bookId) {
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject topic : store.rows("topics", "bookId", bookId)) {
            if (Store.contains(Store.userList(user, "wrong"), str(topic, "topicId"))) {
                topics.add(topic);
            }
        }
        return topics;
    }

    private static List<JsonObject> topics(Store store, List<String> ids) {
        List<JsonObject> topics = new ArrayList<>();
        for (String id : ids) {
            JsonObject topic = store.find("topics", "topicId", id);
            if (topic != null) {
                topics.add(topic);
            }
        }
        return topics;
    }

    /** Remembers the topics handed to the user as a test of this kind, and answers their rows. */
    private static JsonArray issue(Store store, JsonObject user, String kind, List<JsonObject> topics) {
        JsonArray ids = new JsonArray();
        for (JsonObject topic : topics) {
            ids.add(str(topic, "topicId"));
        }
        JsonObject test = Store.userMap(user, "test");
        test.addProperty("kind", kind);
        test.add("topics", ids);
        return topicRows(store, topics);
    }

    private static JsonArray topicRows(Store store, List<JsonObject> topics) {
        JsonArray rows = new JsonArray();
        for (JsonObject topic : topics) {
            rows.add(topicRow(store, topic));
        }
        return rows;
    }

    /** A topic as the app reads it: no analysis (served on its own), with its chapter and section names, not answered. */
    static JsonObject topicRow(Store store, JsonObject topic) {
        JsonObject row = Store.without(topic, "topicAnalysis");
        JsonObject section = store.find("sections", "sectionId", str(topic, "sectionId"));
        JsonObject chapter = section == null ? null : store.find("chapters", "chapterId", str(section, "chapterId"));
        row.addProperty("sectionName", section == null ? "" : str(section, "sectionName"));
        row.addProperty("chapterName", chapter == null ? "" : str(chapter, "chapterName"));
        row.addProperty("answer", "");
        return row;
    }

    /** The rows of the requested page (page from 1, limit rows each). */
    private static JsonArray page(List<JsonObject> rows, Server.Call c) {
        int limit = Integer.parseInt(c.get("limit"));
        int from = (Integer.parseInt(c.get("page")) - 1) * limit;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(rows.size(), from + limit); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static int favorite(JsonArray favorites, String topicId) {
        for (int i = 0; i < favorites.size(); i++) {
            if (str(favorites.get(i).getAsJsonObject(), "topicId").equals(topicId)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> strings(JsonArray array) {
        List<String> values = new ArrayList<>();
        for (JsonElement element : array) {
            values.add(element.getAsString());
        }
        return values;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
