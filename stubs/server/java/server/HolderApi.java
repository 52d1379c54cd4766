package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Server.fail;
import static server.Server.list;
import static server.Server.ok;
import static server.Store.contains;
import static server.Store.str;
import static server.Store.userList;
import static server.Store.userMap;

/**
 * The server stand-in's endpoints for 教师、证书持有人与推送: the teacher's two community lists (on the community tables
 * "communities"/"communityPosts"), and continuing education: videos ("eduVideos", each on a textbook section), picture-text
 * materials ("eduTeachings", textbook sections) and each holder's watched time per video ("eduWatch", with its userId).
 */
class HolderApi {

    static void register(Server server) {
        Store store = server.store;
        store.seed("/server/holder.json");

        // 我回复的帖子：本人回过帖的讨论
        server.on("/sg/community/getMyReplyCommunityList", c -> {
            List<JsonObject> replied = new ArrayList<>();
            for (JsonObject com : CommunityApi.newestFirst(store.rows("communities", "comId", null))) {
                for (JsonObject post : store.rows("communityPosts", "postComId", str(com, "comId"))) {
                    if (str(post, "userId").equals(str(c.user, "id"))) {
                        replied.add(com);
                        break;
                    }
                }
            }
            return ok(CommunityApi.threads(store, CommunityApi.page(replied, c)));
        });

        // 待回复的帖子：还没有教师回过帖的讨论（comTeach "0"）
        server.on("/sg/community/getCommunityNoReplyList", c -> ok(CommunityApi.threads(store,
                CommunityApi.page(CommunityApi.newestFirst(store.rows("communities", "comTeach", c.get("comTeach"))), c))));

        // 学习概况：视频看完的个数，图文小节读过（或留有阅读进度）的个数
        server.on("/sg/continuingEdu/getContinuingEduInfo", c -> {
            int finished = 0;
            for (JsonObject video : store.rows("eduVideos", "videoId", null)) {
                JsonObject watch = watch(store, c.user, str(video, "videoId"));
                finished += watch != null && str(watch, "finished").equals("1") ? 1 : 0;
            }
            List<JsonObject> sections = store.rows("eduTeachings", "sectionId", null);
            int read = 0;
            for (JsonObject section : sections) {
                String sectionId = str(section, "sectionId");
                read += contains(userList(c.user, "read"), sectionId) || userMap(c.user, "progress").has(sectionId) ? 1 : 0;
            }
            JsonObject info = new JsonObject();
            info.addProperty("allVideoNum", store.table("eduVideos").size());
            info.addProperty("learnedVideoNum", finished);
            info.addProperty("allSectionNum", sections.size());
            info.addProperty("learnedSectionNum", read);
            return ok(list(info));
        });

        // 视频教材：按章节排列，带本人已看到的时间（时:分:秒）
        server.on("/sg/continuingEdu/getContinuingEduVideoList", c -> {
            JsonArray rows = new JsonArray();
            for (JsonObject video : store.rows("eduVideos", "videoId", null)) {
                JsonObject row = section(store, str(video, "sectionId"));
                row.addProperty("videoId", str(video, "videoId"));
                row.addProperty("videoUrl", str(video, "videoUrl"));
                JsonObject watch = watch(store, c.user, str(video, "videoId"));
                long time = watch == null ? 0 : Long.parseLong(str(watch, "time"));
                row.addProperty("learnedTimeStr", String.format("%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60));
                rows.add(row);
            }
            return ok(rows);
        });

        server.on("/sg/continuingEdu/getContinuingEduTeachingList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject teaching : store.rows("eduTeachings", "sectionId", null)) {
                rows.add(section(store, str(teaching, "sectionId")));
            }
            return ok(Server.page(rows, c));
        });

        // 观看验证后记下看到的时间（时:分:秒）；videoImpower "1" 表示已看完
        server.on("/sg/continuingEdu/recordVideoTime", c -> {
            if (store.find("eduVideos", "videoId", c.get("videoId")) == null) {
                return fail("该视频不存在");
            }
            String[] hms = c.get("videoTimeStr").split(":");
            long time = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
            JsonObject watch = watch(store, c.user, c.get("videoId"));
            if (watch == null) {
                watch = new JsonObject();
                watch.addProperty("userId", str(c.user, "id"));
                watch.addProperty("videoId", c.get("videoId"));
                watch.addProperty("finished", "0");
                store.table("eduWatch").add(watch);
            }
            watch.addProperty("time", String.valueOf(time));
            if (c.get("videoImpower").equals("1")) {
                watch.addProperty("finished", "1");
            }
            return ok();
        });
    }

    /** The user's watch row of the video, or null when the user has not watched it. */
    private static JsonObject watch(Store store, JsonObject user, String videoId) {
        for (JsonObject watch : store.rows("eduWatch", "videoId", videoId)) {
            if (str(watch, "userId").equals(str(user, "id"))) {
                return watch;
            }
        }
        return null;
    }

    /** A textbook section as the material lists show it: sectionId, chapterName, sectionName. */
    private static JsonObject section(Store store, String sectionId) {
        JsonObject section = store.find("sections", "sectionId", sectionId);
        JsonObject row = new JsonObject();
        row.addProperty("sectionId", sectionId);
        row.addProperty("chapterName", str(store.find("chapters", "chapterId", str(section, "chapterId")), "chapterName"));
        row.addProperty("sectionName", str(section, "sectionName"));
        return row;
    }
}
