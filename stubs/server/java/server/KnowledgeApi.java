package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static server.Server.fail;
import static server.Server.list;
import static server.Server.ok;
import static server.Server.page;
import static server.Store.str;

/** The server stand-in's endpoints for 法规库与问答. */
class KnowledgeApi {

    static void register(Server server) {
        Store store = server.store;
        store.seed("/server/knowledge.json");

        // 智能搜索：标题或正文含全部关键词的法律法规
        server.on("/sg/portal/post/listLaw", c -> {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : store.rows("posts", "categoryName", "法律法规")) {
                if (matches(c.get("content"), str(post, "postTitle"), str(post, "postContent"))) {
                    posts.add(post);
                }
            }
            return ok(page(posts, c));
        });

        // 智能搜索：所选教材（逗号分隔的 bookIds）中名称或内容含全部关键词的知识点
        server.on("/sg/book/teaching/listTeachingContentInIntelligenceSearch", c -> {
            List<String> bookIds = Arrays.asList(c.get("bookIds").split(","));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject teaching : store.rows("teachings", null, null)) {
                if (!bookIds.contains(str(teaching, "bookId")) || !matches(c.get("content"), str(teaching, "teachingName"),
                        str(teaching, "teachingName2"), str(teaching, "teachingName3"), str(teaching, "content"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("teachingBookId", str(teaching, "bookId"));
                row.addProperty("teachingBookName", str(store.find("books", "bookId", str(teaching, "bookId")), "bookName"));
                row.addProperty("teachingChapterId", str(teaching, "chapterId"));
                row.addProperty("teachingChapterName", str(store.find("chapters", "chapterId", str(teaching, "chapterId")), "chapterName"));
                row.addProperty("teachingSectionId", str(teaching, "sectionId"));
                row.addProperty("teachingSectionName", str(store.find("sections", "sectionId", str(teaching, "sectionId")), "sectionName"));
                row.addProperty("teachingContent", str(teaching, "content"));
                rows.add(row);
            }
            return ok(page(rows, c));
        });

        // 智能解答：已有回答的问题，最新的在前；questionType 为 0 时按标题搜索
        server.on("/sg/question/findIdAndTitleByDto", c -> {
            JsonArray rows = new JsonArray();
            for (JsonObject question : newestFirst(store.rows("questions", null, null))) {
                if (question.getAsJsonArray("list").size() > 0 && str(question, "questionTitle").contains(c.get("questionTitle"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(question, "id"));
                    row.addProperty("questionTitle", str(question, "questionTitle"));
                    rows.add(row);
                }
            }
            return ok(rows);
        });

        server.on("/sg/question/findQuestionById", c -> {
            JsonObject question = store.find("questions", "id", c.get("id"));
            return question == null ? fail("该问题不存在") : ok(list(Store.without(question, "userId")));
        });

        // 提问中心：本人的问题及回答，最新的在前
        server.on("/sg/question/findQuestionByUserId", c -> {
            JsonArray rows = new JsonArray();
            for (JsonObject question : newestFirst(store.rows("questions", "userId", str(c.user, "id")))) {
                rows.add(Store.without(question, "userId"));
            }
            return ok(rows);
        });

        // 图片路径以逗号连接，可能带一个空的末项
        server.on("/sg/question/addQuestion", c -> {
            List<String> imgs = new ArrayList<>();
            for (String img : c.get("questionImgUris").split(",")) {
                if (!img.trim().isEmpty()) {
                    imgs.add(img.trim());
                }
            }
            JsonObject question = new JsonObject();
            question.addProperty("id", store.newId());
            question.addProperty("userId", str(c.user, "id"));
            question.addProperty("questionTitle", c.get("questionTitle"));
            question.addProperty("questionContent", c.get("questionContent"));
            question.addProperty("questionImgUris", String.join(",", imgs));
            question.addProperty("questionAddtime", String.valueOf(System.currentTimeMillis() / 1000));
            question.add("list", new JsonArray());
            store.table("questions").add(question);
            return ok();
        });

        // 保存上传的图片，答复其相对路径
        server.on("/sg/img/uploadImg", c -> {
            byte[] file = c.files.get("file");
            if (file == null) {
                return fail("没有上传图片");
            }
            JsonObject image = new JsonObject();
            image.addProperty("imgUri", "upload/question/" + store.newId() + ".jpg");
            image.addProperty("userId", str(c.user, "id"));
            image.addProperty("bytes", Base64.getEncoder().encodeToString(file));
            store.table("images").add(image);
            JsonObject row = new JsonObject();
            row.addProperty("imgUri", str(image, "imgUri"));
            return ok(list(row));
        });
    }

    /** Whether every word of the keywords (split at blanks) is in one of the texts, HTML tags left out. */
    private static boolean matches(String keywords, String... texts) {
        String text = String.join("\n", texts).replaceAll("<[^>]*>", "");
        for (String word : keywords.trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> questions) {
        questions.sort((a, b) -> Long.compare(Long.parseLong(str(b, "questionAddtime")), Long.parseLong(str(a, "questionAddtime"))));
        return questions;
    }
}
