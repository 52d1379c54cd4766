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

/** The server stand-in's endpoints for the study home: books, chapters, the plan, notices, the purchase check (issue 6). */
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
            JsonArray teachings = new JsonArray();
            int completed = 0;
            for (JsonObject teaching : store.rows("teachings", "bookId", c.get("bookId"))) {
                boolean learned = isRead(c.user, teaching);
                completed += learned ? 1 : 0;
                JsonObject row = new JsonObject();
                row.addProperty("teachingName", str(teaching, "teachingName2").isEmpty() ? str(teaching, "teachingName") : str(teaching, "teachingName2"));
                row.addProperty("chapterName", str(store.find("chapters", "chapterId", str(teaching, "chapterId")), "chapterName"));
                row.addProperty("isLearned", learned ? "1" : "0");
                row.addProperty("sectionId", str(teaching, "sectionId"));
                teachings.add(row);
            }
            JsonObject plan = new JsonObject();
            plan.addProperty("total", teachings.size());
            plan.addProperty("completed", completed);
            plan.add("teachings", teachings);
            return ok(list(plan));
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
    }

    /** Whether the user has read the section that the row (a section or a teaching) belongs to. */
    static boolean isRead(JsonObject user, JsonObject row) {
        return contains(userList(user, "read"), str(row, "sectionId"));
    }
}
