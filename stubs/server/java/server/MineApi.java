package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Server.list;
import static server.Server.ok;
import static server.Server.page;
import static server.Store.str;
import static server.Store.userList;
import static server.Store.userMap;

/**
 * The server stand-in's endpoints for 我的: what the user did elsewhere, listed (exam records, wrong
 * topics, topic comments), the plan days, and the ability assessment computed from the user's activity.
 */
class MineApi {

    static void register(Server server) {
        Store store = server.store;

        // 考试记录：用户交过的试卷与测试，最新的在前
        server.on("/sg/exam/myExamPaperRecord", c -> {
            List<JsonObject> exams = new ArrayList<>();
            for (JsonElement exam : userList(c.user, "exams")) {
                exams.add(0, exam.getAsJsonObject());
            }
            return ok(page(exams, c));
        });

        // 我的错题：本书中当前答错的题
        server.on("/sg/my/myWrongTopic", c -> {
            JsonArray topics = new JsonArray();
            for (JsonElement id : userList(c.user, "wrong")) {
                JsonObject topic = store.find("topics", "topicId", id.getAsString());
                if (topic != null && str(topic, "bookId").equals(c.get("bookId"))) {
                    topics.add(TopicApi.topicRow(store, topic));
                }
            }
            return ok(topics);
        });

        // 我的话题：用户对习题的评论，带题型与题目，最新的在前
        server.on("/sg/book/topic/comment/getMyTopicComments", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject comment : store.rows("topicComments", "userId", str(c.user, "id"))) {
                JsonObject topic = store.find("topics", "topicId", str(comment, "topicId"));
                if (topic != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("postContent", str(comment, "postContent"));
                    row.addProperty("postAddtime", str(comment, "postAddtime"));
                    row.addProperty("topicType", str(topic, "topicType"));
                    row.addProperty("topicTitle", str(topic, "topicTitle"));
                    rows.add(0, row);
                }
            }
            return ok(page(rows, c));
        });

        // 重制计划：新的计划天数从今天算起
        server.on("/sg/user/modifyReviewPlan", c -> {
            c.user.addProperty("userPlantime", String.valueOf(Integer.parseInt(c.get("userPlantime"))));
            c.user.addProperty("userPlanAddtime", String.valueOf(System.currentTimeMillis() / 1000));
            return ok();
        });

        // 能力评估（所有书）：小节已读即学完其知识点与视频；答题数、答对数取自用户的作答记录
        server.on("/sg/my/getAbilityAssessment2", c -> {
            int[] sections = readCount(c.user, store.rows("sections", null, null));
            int[] teachings = readCount(c.user, store.rows("teachings", null, null));
            int[] videos = readCount(c.user, store.rows("media", "kind", "video"));
            int objective = 0;
            for (JsonObject topic : store.rows("topics", null, null)) {
                objective += str(topic, "topicType").equals("1") || str(topic, "topicType").equals("2") ? 1 : 0;
            }
            JsonObject answers = userMap(c.user, "answers");
            int right = 0;
            for (String topicId : answers.keySet()) {
                right += str(answers.getAsJsonObject(topicId), "right").equals("1") ? 1 : 0;
            }
            JsonObject ability = new JsonObject();
            ability.addProperty("learnPlanCount", sections[1]);
            ability.addProperty("learnPlanCount2", sections[0]);
            ability.addProperty("correctAnswerCount", right);
            ability.addProperty("answerCount", answers.size());
            ability.addProperty("chapterSecAnswerCnt", objective);
            ability.addProperty("teachingCount", teachings[1]);
            ability.addProperty("teachingCount2", teachings[0]);
            ability.addProperty("videoCount", videos[1]);
            ability.addProperty("videoAllCount", videos[0]);
            return ok(list(ability));
        });
    }

    /** The number of rows, and how many of them belong to a section the user has read. */
    private static int[] readCount(JsonObject user, List<JsonObject> rows) {
        int[] counts = {rows.size(), 0};
        for (JsonObject row : rows) {
            counts[1] += StudyApi.isRead(user, row) ? 1 : 0;
        }
        return counts;
    }
}
