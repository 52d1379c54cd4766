package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Server.fail;
import static server.Server.list;
import static server.Server.ok;
import static server.Server.page;
import static server.Store.contains;
import static server.Store.str;
import static server.Store.userList;

/** The server stand-in's endpoints for the study home: books, chapters, the plan, notices, the purchase check. */
class StudyApi {

    static void register(Server server) {
        Store store = server.store;

        server.on("/sg/book/list", c -> ok(page(store.rows("books", null, null), c)));

        server.on("/sg/book/chapter/getChapterList", c -> {
            JsonArray chapters = new JsonArray();
            for (JsonObject chapter : store.rows("chapters", "bookId", c.get("bookId"))) {
                JsonArray sections = new JsonArray();
                int learned = 0;
                for (JsonObject section : store.rows("sections", "chapterId", str(chapter, "chapterId"))) {
                    boolean read = isRead(c.user, section);
                    learned += read ? 1 : 0;
                    JsonObject row = Store.without(section, "chapterId", "bookId");
                    row.addProperty("isLearned", read ? "1" : "0");
                    sections.add(row);
                }
                JsonObject row = Store.without(chapter, "bookId");
                row.addProperty("totalCount", sections.size());
                row.addProperty("learnedCount", learned);
                row.add("sections", sections);
                chapters.add(row);
            }
            return ok(chapters);
        });

        server.on("/sg/book/chapter/getLearningProgress", c -> {
            List<JsonObject> sections = store.rows("sections", "bookId", c.get("bookId"));
            int learned = 0;
            for (JsonObject section : sections) {
                learned += isRead(c.user, section) ? 1 : 0;
            }
            JsonObject progress = new JsonObject();
            progress.addProperty("totleSections", sections.size());
            progress.addProperty("learnedSections", learned);
            return ok(list(progress));
        });

        // 复习计划：本书的知识点，所在小节已读即为已学
        server.on("/sg/book/teaching/getTeachingList", c -> {
            return plan(store, c.user, store.rows("teachings", "bookId", c.get("bookId")));
        });

        // 距离考试的天数：计划天数减去计划开始后已过的天数
        server.on("/sg/user/countdown", c -> {
            if (str(c.user, "userPlanAddtime").isEmpty()) {
                c.user.addProperty("userPlanAddtime", String.valueOf(System.currentTimeMillis() / 1000));
            }
            long days = (System.currentTimeMillis() / 1000 - Long.parseLong(str(c.user, "userPlanAddtime"))) / 86400;
            JsonObject reply = ok();
            reply.addProperty("data", Integer.parseInt(str(c.user, "userPlantime")) - days);
            return reply;
        });

        // 购买检查：只有测试自己的调用（Server.setPaid）能把某书记为已付
        server.on("/sg/order/isPay", c -> contains(userList(c.user, "paid"), c.get("bookId") + ":" + c.get("type"))
                ? ok() : fail(c.get("type").equals("2") ? "您还未购买考前冲刺" : "您还未购买年度会员"));

        server.on("/sg/portal/post/list", c -> {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : store.rows("posts", "categoryName", c.get("categoryName"))) {
                if (str(post, "postTitle").contains(c.get("postTitle"))) {
                    posts.add(post);
                }
            }
            posts.sort((a, b) -> Long.compare(Long.parseLong(str(b, "createTime")), Long.parseLong(str(a, "createTime"))));
            return ok(page(posts, c));
        });

        server.on("/sg/portal/post/getPortalPostDetail", c -> {
            JsonObject post = store.find("posts", "id", c.get("id"));
            return post == null ? fail("该公告不存在") : ok(list(post));
        });

        // 错题：按章节分组的当前错题，只列出有错题的章
        server.on("/sg/book/topic/getWrongTopicList", c -> {
            JsonArray wrong = userList(c.user, "wrong");
            JsonArray chapters = new JsonArray();
            for (JsonObject chapter : store.rows("chapters", "bookId", c.get("bookId"))) {
                JsonArray sections = new JsonArray();
                int chapterCount = 0;
                for (JsonObject section : store.rows("sections", "chapterId", str(chapter, "chapterId"))) {
                    int count = 0;
                    for (JsonObject topic : store.rows("topics", "sectionId", str(section, "sectionId"))) {
                        count += contains(wrong, str(topic, "topicId")) ? 1 : 0;
                    }
                    chapterCount += count;
                    JsonObject row = new JsonObject();
                    row.addProperty("sectionId", str(section, "sectionId"));
                    row.addProperty("sectionName", str(section, "sectionName"));
                    row.addProperty("wrongTopicCount", count);
                    row.addProperty("isLearned", isRead(c.user, section) ? "1" : "0");
                    sections.add(row);
                }
                if (chapterCount > 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("chapterName", str(chapter, "chapterName"));
                    row.addProperty("wrongTopicCount", chapterCount);
                    row.add("sections", sections);
                    chapters.add(row);
                }
            }
            return ok(chapters);
        });

        // 考点练习：本书的习题数与用户已答的题数
        server.on("/sg/checkpoint/checkPointInfo", c -> {
            int[] counts = topicCounts(store, c.user, "bookId", c.get("bookId"));
            JsonObject info = new JsonObject();
            info.addProperty("topicCountPerBook", counts[0]);
            info.addProperty("answeredCountPerBook", counts[1]);
            return ok(list(info));
        });

        server.on("/sg/checkpoint/chapterSectionList", c -> {
            JsonArray chapters = new JsonArray();
            for (JsonObject chapter : store.rows("chapters", "bookId", c.get("bookId"))) {
                JsonArray sections = new JsonArray();
                int[] chapterCounts = {0, 0};
                for (JsonObject section : store.rows("sections", "chapterId", str(chapter, "chapterId"))) {
                    int[] counts = topicCounts(store, c.user, "sectionId", str(section, "sectionId"));
                    chapterCounts[0] += counts[0];
                    chapterCounts[1] += counts[1];
                    JsonObject row = new JsonObject();
                    row.addProperty("sectionId", str(section, "sectionId"));
                    row.addProperty("sectionName", str(section, "sectionName"));
                    row.addProperty("topicCountPerSection", counts[0]);
                    row.addProperty("answeredCountPerSection", counts[1]);
                    sections.add(row);
                }
                JsonObject row = new JsonObject();
                row.addProperty("chapterName", str(chapter, "chapterName"));
                row.addProperty("topicCountPerChapter", chapterCounts[0]);
                row.addProperty("answeredCountPerChapter", chapterCounts[1]);
                row.add("sectionList", sections);
                chapters.add(row);
            }
            return ok(chapters);
        });

        // 智能教材：封面、简介和带阅读状态的章节目录
        server.on("/sg/book/getBookPreview", c -> {
            JsonObject book = store.find("books", "bookId", c.get("bookId"));
            if (book == null) {
                return ok(new JsonArray());
            }
            JsonArray chapters = new JsonArray();
            for (JsonObject chapter : store.rows("chapters", "bookId", c.get("bookId"))) {
                JsonArray sections = new JsonArray();
                for (JsonObject section : store.rows("sections", "chapterId", str(chapter, "chapterId"))) {
                    JsonObject row = Store.without(section, "chapterId", "bookId");
                    row.addProperty("isLearned", isRead(c.user, section) ? "1" : "0");
                    sections.add(row);
                }
                JsonObject row = Store.without(chapter, "bookId");
                row.add("sections", sections);
                chapters.add(row);
            }
            JsonObject preview = new JsonObject();
            preview.addProperty("bookAbstract", str(book, "bookAbstract"));
            preview.addProperty("bookThumbnail", str(book, "bookThumbnail"));
            preview.add("chapter", chapters);
            return ok(list(preview));
        });

        // 每日任务：复习计划按计划天数平分本书的知识点，今天的一份；计划之外的日子没有任务
        server.on("/sg/book/teaching/getTodayTeachingList", c -> {
            List<JsonObject> teachings = store.rows("teachings", "bookId", c.get("bookId"));
            int days = Math.max(1, Integer.parseInt(str(c.user, "userPlantime")));
            int perDay = (teachings.size() + days - 1) / days;
            int from = (int) (elapsedPlanDays(c.user) * perDay);
            if (from < 0 || from >= teachings.size()) {
                return ok(new JsonArray());
            }
            return plan(store, c.user, teachings.subList(from, Math.min(from + perDay, teachings.size())));
        });
    }

    /** The number of topics whose key holds the value, and how many of them the user has answered. */
    static int[] topicCounts(Store store, JsonObject user, String key, String value) {
        JsonObject answers = Store.userMap(user, "answers");
        int[] counts = {0, 0};
        for (JsonObject topic : store.rows("topics", key, value)) {
            counts[0]++;
            counts[1] += answers.has(str(topic, "topicId")) ? 1 : 0;
        }
        return counts;
    }

    /** Whole days since the user's review plan started (it starts at the first look, as countdown does). */
    static long elapsedPlanDays(JsonObject user) {
        if (str(user, "userPlanAddtime").isEmpty()) {
            user.addProperty("userPlanAddtime", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return (System.currentTimeMillis() / 1000 - Long.parseLong(str(user, "userPlanAddtime"))) / 86400;
    }

    /** A review plan of these teachings: each with its chapter and whether the user learned it, and the counts. */
    static JsonObject plan(Store store, JsonObject user, List<JsonObject> teachings) {
        JsonArray rows = new JsonArray();
        int completed = 0;
        for (JsonObject teaching : teachings) {
            boolean learned = isRead(user, teaching);
            completed += learned ? 1 : 0;
            JsonObject row = new JsonObject();
            row.addProperty("teachingName", str(teaching, "teachingName2").isEmpty() ? str(teaching, "teachingName") : str(teaching, "teachingName2"));
            row.addProperty("chapterName", str(store.find("chapters", "chapterId", str(teaching, "chapterId")), "chapterName"));
            row.addProperty("isLearned", learned ? "1" : "0");
            row.addProperty("sectionId", str(teaching, "sectionId"));
            rows.add(row);
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("total", rows.size());
        plan.addProperty("completed", completed);
        plan.add("teachings", rows);
        return ok(list(plan));
    }

    /** Whether the user has read the section that the row (a section or a teaching) belongs to. */
    static boolean isRead(JsonObject user, JsonObject row) {
        return contains(userList(user, "read"), str(row, "sectionId"));
    }
}
