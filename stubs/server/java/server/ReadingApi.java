package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static server.Server.fail;
import static server.Server.list;
import static server.Server.ok;
import static server.Server.page;
import static server.Store.contains;
import static server.Store.str;
import static server.Store.userList;
import static server.Store.userMap;

/** The server stand-in's endpoints for 教材阅读. */
class ReadingApi {

    static void register(Server server) {
        Store store = server.store;
        store.seed("/server/reading.json");

        // 读过的小节记在用户的 read 列表里，学习进度、复习计划按它计算
        server.on("/sg/book/section/readSection", c -> {
            if (store.find("sections", "sectionId", c.get("sectionId")) == null) {
                return fail("该小节不存在");
            }
            if (!contains(userList(c.user, "read"), c.get("sectionId"))) {
                userList(c.user, "read").add(c.get("sectionId"));
            }
            return ok();
        });

        server.on("/sg/book/section/getFineTextbook", c -> textbook(store, c.get("sectionId"), "content"));
        server.on("/sg/book/section/getOriginalTextbook", c -> textbook(store, c.get("sectionId"), "original"));
        server.on("/sg/book/section/getVideoTextbook", c -> media(store, c.get("sectionId"), "video"));
        server.on("/sg/book/section/getAudioTextbook", c -> media(store, c.get("sectionId"), "audio"));

        // 阅读位置：每个小节最后一次的滚动百分比
        server.on("/sg/learn/rate/of/progress/modifyProgress", c -> {
            userMap(c.user, "progress").addProperty(c.get("sectionId"), c.get("rateOfProgress"));
            return ok();
        });

        server.on("/sg/learn/rate/of/progress/findProgressBySectionId", c -> {
            String progress = str(userMap(c.user, "progress"), c.get("sectionId"));
            return ok(progress.isEmpty() ? new JsonArray() : list(new JsonPrimitive(progress)));
        });

        // 重要考点：按重要程度从高到低
        server.on("/sg/book/teaching/getTeachingsOrderByImportance", c -> {
            List<JsonObject> teachings = store.rows("teachings", "bookId", c.get("bookId"));
            teachings.sort((a, b) -> Integer.parseInt(str(b, "importance")) - Integer.parseInt(str(a, "importance")));
            return ok(ranked(store, teachings));
        });

        // 薄弱考点：按该用户在所在小节习题上的错误率从高到低
        server.on("/sg/book/teaching/getTeachingsOrderByWeakpoint", c -> {
            List<JsonObject> teachings = store.rows("teachings", "bookId", c.get("bookId"));
            teachings.sort((a, b) -> Double.compare(wrongRate(store, c.user, b), wrongRate(store, c.user, a)));
            return ok(ranked(store, teachings));
        });

        server.on("/sg/book/teaching/listTeaching", c -> {
            List<JsonObject> points = new ArrayList<>();
            for (JsonObject teaching : store.rows("teachings", "sectionId", c.get("sectionId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("teachingPoint", str(teaching, "teachintPoint"));
                row.addProperty("teachingPoint2", str(teaching, "teachintPoint2"));
                row.addProperty("teachingName", str(teaching, "teachingName"));
                row.addProperty("teachingName2", str(teaching, "teachingName2"));
                points.add(row);
            }
            return ok(page(points, c));
        });

        server.on("/sg/book/teaching/findSectionIdByTeachingCode", c -> {
            JsonObject teaching = store.find("teachings", "teachingCode", c.get("teachingCode"));
            if (teaching == null) {
                return fail("没有找到该知识点");
            }
            JsonObject reply = ok();
            reply.addProperty("data", str(teaching, "sectionId"));
            return reply;
        });

        // 考试大纲：书的章、节，节下的考点逐级展开（teachingBean3List、4、5、6）
        server.on("/sg/examOutline/getExamOutlineList2", c -> {
            JsonArray chapters = new JsonArray();
            for (JsonObject chapter : store.rows("chapters", "bookId", c.get("bookId"))) {
                JsonArray sections = new JsonArray();
                for (JsonObject section : store.rows("sections", "chapterId", str(chapter, "chapterId"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("sectionId", str(section, "sectionId"));
                    row.addProperty("sectionName", str(section, "sectionName"));
                    row.add("teachingBean3List", outline(store, str(section, "sectionId"), "0", 3));
                    sections.add(row);
                }
                JsonObject row = new JsonObject();
                row.addProperty("chapterId", str(chapter, "chapterId"));
                row.addProperty("chapterName", str(chapter, "chapterName"));
                row.add("sectionBean2List", sections);
                chapters.add(row);
            }
            return ok(chapters);
        });

        // 思维导图：平铺的节点表，mappingClass 是父节点的 mappingId，"0" 为根
        server.on("/sg/mapping/listAll", c -> ok(page(store.rows("mappings", null, null), c)));
        server.on("/sg/mapping/listSubMapping", c -> ok(page(store.rows("mappings", "mappingClass", c.get("mappingId")), c)));

        // 笔记：每个用户只看得到、改得了自己的
        server.on("/sg/book/note/saveNote", c -> {
            JsonObject note = new JsonObject();
            note.addProperty("noteId", store.newId());
            note.addProperty("userId", str(c.user, "id"));
            note.addProperty("noteBookId", c.get("noteBookId"));
            note.addProperty("noteSectionId", c.get("noteSectionId"));
            note.addProperty("noteSelectContent", c.get("noteSelectContent"));
            note.addProperty("noteContent", c.get("noteContent"));
            note.addProperty("noteAddtime", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("notes").add(note);
            return ok();
        });

        server.on("/sg/book/note/list", c -> {
            List<JsonObject> notes = new ArrayList<>();
            for (JsonObject note : store.rows("notes", "userId", str(c.user, "id"))) {
                if (c.params.containsKey("noteSectionId") ? str(note, "noteSectionId").equals(c.get("noteSectionId"))
                        : str(note, "noteBookId").equals(c.get("noteBookId"))) {
                    notes.add(0, Store.without(note, "userId"));
                }
            }
            return ok(page(notes, c));
        });

        server.on("/sg/book/note/modifyNote", c -> {
            JsonObject note = note(store, c);
            if (note == null) {
                return fail("该笔记不存在");
            }
            note.addProperty("noteContent", c.get("noteContent"));
            return ok();
        });

        server.on("/sg/book/note/deleteNote", c -> {
            JsonObject note = note(store, c);
            if (note == null) {
                return fail("该笔记不存在");
            }
            store.table("notes").remove(note);
            return ok();
        });
    }

    /** The section's text: one row with the book, chapter and section names and its teachings, their text from the given column. */
    private static JsonObject textbook(Store store, String sectionId, String column) {
        JsonObject section = store.find("sections", "sectionId", sectionId);
        if (section == null) {
            return fail("该小节不存在");
        }
        JsonArray teachings = new JsonArray();
        for (JsonObject teaching : store.rows("teachings", "sectionId", sectionId)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"teachintPoint", "teachintPoint2", "teachintPoint3", "teachingName", "teachingName2", "teachingName3"}) {
                row.addProperty(key, str(teaching, key));
            }
            row.addProperty("content", str(teaching, column));
            teachings.add(row);
        }
        return ok(list(section(store, section, teachings)));
    }

    /** The section's media of one kind, each a first-level row whose content is its address. */
    private static JsonObject media(Store store, String sectionId, String kind) {
        JsonObject section = store.find("sections", "sectionId", sectionId);
        if (section == null) {
            return fail("该小节不存在");
        }
        JsonArray teachings = new JsonArray();
        for (JsonObject media : store.rows("media", "sectionId", sectionId)) {
            if (str(media, "kind").equals(kind)) {
                JsonObject row = new JsonObject();
                row.addProperty("teachintPoint", "1");
                row.addProperty("teachintPoint2", "0");
                row.addProperty("teachintPoint3", "0");
                row.addProperty("teachingName", str(media, "teachingName"));
                row.addProperty("teachingName2", "");
                row.addProperty("teachingName3", "");
                row.addProperty("content", str(media, "url"));
                teachings.add(row);
            }
        }
        return ok(list(section(store, section, teachings)));
    }

    private static JsonObject section(Store store, JsonObject section, JsonArray teachings) {
        JsonObject row = new JsonObject();
        row.addProperty("bookName", str(store.find("books", "bookId", str(section, "bookId")), "bookName"));
        row.addProperty("chapterName", str(store.find("chapters", "chapterId", str(section, "chapterId")), "chapterName"));
        row.addProperty("sectionName", str(section, "sectionName"));
        row.add("teachings", teachings);
        return row;
    }

    /** Teachings as the directory's key-point rows: chapter, section, point name and section id. */
    private static JsonArray ranked(Store store, List<JsonObject> teachings) {
        JsonArray rows = new JsonArray();
        for (JsonObject teaching : teachings) {
            JsonObject row = new JsonObject();
            row.addProperty("chapterName", str(store.find("chapters", "chapterId", str(teaching, "chapterId")), "chapterName"));
            row.addProperty("sectionName", str(store.find("sections", "sectionId", str(teaching, "sectionId")), "sectionName"));
            row.addProperty("teachingName", str(teaching, "teachingName2").isEmpty() ? str(teaching, "teachingName") : str(teaching, "teachingName2"));
            row.addProperty("sectionId", str(teaching, "sectionId"));
            rows.add(row);
        }
        return rows;
    }

    /** The share of the user's answers to the topics of the teaching's section that were wrong (0 when none answered). */
    private static double wrongRate(Store store, JsonObject user, JsonObject teaching) {
        JsonObject answers = userMap(user, "answers");
        int answered = 0;
        int wrong = 0;
        for (JsonObject topic : store.rows("topics", "sectionId", str(teaching, "sectionId"))) {
            if (answers.has(str(topic, "topicId"))) {
                answered++;
                wrong += str(answers.getAsJsonObject(str(topic, "topicId")), "right").equals("1") ? 0 : 1;
            }
        }
        return answered == 0 ? 0 : (double) wrong / answered;
    }

    /** The outline points of the section under the parent, each with its own points under "teachingBean<level+1>List". */
    private static JsonArray outline(Store store, String sectionId, String parentId, int level) {
        JsonArray points = new JsonArray();
        for (JsonObject point : store.rows("outlines", "parentId", parentId)) {
            if (str(point, "sectionId").equals(sectionId)) {
                JsonObject row = new JsonObject();
                row.addProperty("teachingId", str(point, "teachingId"));
                row.addProperty("name", str(point, "name"));
                row.add("teachingBean" + (level + 1) + "List", outline(store, sectionId, str(point, "teachingId"), level + 1));
                points.add(row);
            }
        }
        return points;
    }

    /** The session user's note named by the call's noteId, or null. */
    private static JsonObject note(Store store, Server.Call c) {
        JsonObject note = store.find("notes", "noteId", c.get("noteId"));
        return note == null || !str(note, "userId").equals(str(c.user, "id")) ? null : note;
    }
}
