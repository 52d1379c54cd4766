package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static server.Server.fail;
import static server.Server.list;
import static server.Server.ok;
import static server.Server.page;
import static server.Store.str;

/**
 * The server stand-in's endpoints for 每周成果、我的水平、考前冲刺与支付. Weekly results come from the user's
 * weekly-test answers ("answers" marked "weekly"), the level from the sections read ("read"). The sprint's disclosures
 * and information are in result.json. Orders ("orders") are only created: no payment service exists here, so
 * nothing pays them, and /sg/order/isPay answers from the user's "paid" list, which only {@link #setPaid} fills.
 */
class ResultApi {

    /** A teaching of this importance (1-5) or more is an important one. */
    private static final int IMPORTANT = 4;

    static void register(Server server) {
        Store store = server.store;
        store.seed("/server/result.json");

        // 每周成果：本书的知识点，其小节在每周测评中答过的题全对为"我已会"，有答错的为"我不会"
        server.on("/sg/weekly/listWeeklyResults", c -> ok(page(weekly(store, c.user, c.get("bookId"), true, false), c)));

        server.on("/sg/weekly/listNotWeeklyResults", c -> ok(page(weekly(store, c.user, c.get("bookId"), false, c.get("type").equals("1")), c)));

        // 我的水平：所在小节已读的知识点为已学，其余为未学
        server.on("/sg/book/teaching/listLearnedTeaching", c -> ok(page(level(store, c.user, c.get("bookId"), true, false), c)));

        server.on("/sg/book/teaching/listNotLearnedTeaching", c -> ok(page(level(store, c.user, c.get("bookId"), false, c.get("type").equals("1")), c)));

        // 考前冲刺：冲刺密卷（试卷表 type "3"）、考试披露、信息快递
        server.on("/sg/paper/sprint/paperList", c -> {
            List<JsonObject> papers = new ArrayList<>();
            for (JsonObject paper : store.rows("papers", "bookId", c.get("bookId"))) {
                if (str(paper, "type").equals("3")) {
                    papers.add(Store.without(paper, "topics"));
                }
            }
            return ok(page(papers, c));
        });

        server.on("/sg/exam/disclosure/list", c -> ok(page(items(store, "disclosures", c.get("bookId")), c)));

        server.on("/sg/exam/disclosure/findById", c -> detail(store, "disclosures", c.get("id")));

        server.on("/sg/secret/information/list", c -> ok(page(items(store, "informations", c.get("bookId")), c)));

        server.on("/sg/secret/information/findById", c -> detail(store, "informations", c.get("id")));

        // 缴费：书籍与两种价格（bookPrice 年度会员，bookPrice2 考前冲刺）
        server.on("/sg/book/allList", c -> {
            JsonArray books = new JsonArray();
            for (JsonObject book : store.rows("books", null, null)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"bookId", "bookName", "bookPrice", "bookPrice2"}) {
                    row.addProperty(key, str(book, key));
                }
                books.add(row);
            }
            return ok(books);
        });

        // 未支付的订单：所选书籍按缴费类型的价格合计
        server.on("/sg/order/createOrder", c -> {
            String type = c.get("type");
            if (!type.equals("1") && !type.equals("2")) {
                return fail("缴费类型错误");
            }
            BigDecimal amount = BigDecimal.ZERO;
            for (String bookId : c.get("bookId").split(",")) {
                JsonObject book = store.find("books", "bookId", bookId);
                if (book == null) {
                    return fail("请选择要缴费的书籍");
                }
                amount = amount.add(new BigDecimal(str(book, type.equals("1") ? "bookPrice" : "bookPrice2")));
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", store.newId());
            order.addProperty("userId", str(c.user, "id"));
            order.addProperty("type", type);
            order.addProperty("bookIds", c.get("bookId"));
            order.addProperty("amount", amount.setScale(2).toPlainString());
            order.addProperty("state", "0");
            order.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("orders").add(order);
            return ok(new JsonPrimitive(str(order, "orderId")));
        });

        // 支付参数：没有真实的支付服务，只给出订单的参数
        server.on("/sg/api/alipay/AndroidOrderPay", c -> {
            JsonObject order = order(store, c);
            if (order == null) {
                return fail("订单不存在");
            }
            JsonObject info = new JsonObject();
            // Unlike the order string a real Alipay app payment needs, this one carries only the
            // trade number, amount and subject, with no app id, method, timestamp or signature, so
            // the Alipay SDK on the device cannot start a payment with it.
            info.addProperty("info", "out_trade_no=" + str(order, "orderId") + "&total_amount=" + str(order, "amount")
                    + "&subject=" + (str(order, "type").equals("1") ? "年度会员" : "考前冲刺"));
            return ok(list(info));
        });

        server.on("/sg/api/wxPay/orderPay", c -> {
            JsonObject order = order(store, c);
            if (order == null) {
                return fail("订单不存在");
            }
            JsonObject info = new JsonObject();
            // WeChat Pay only accepts a prepay_id it issued itself and a sign computed over the
            // fields with the merchant's API key, so the Android SDK cannot pay with these values.
            // Here the merchant id is fixed, the prepay_id is "wx" plus the order id, and the sign
            // is the upper-case hex of Java's String hash of orderId plus amount.
            info.addProperty("mch_id", "1000000001");
            info.addProperty("prepay_id", "wx" + str(order, "orderId"));
            info.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            info.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.addProperty("sign", Integer.toHexString((str(order, "orderId") + str(order, "amount")).hashCode()).toUpperCase());
            info.addProperty("device_info", "WEB");
            return ok(list(info));
        });
    }

    /** Test hook: the user has bought the book for the type ("1" year pass, "2" sprint). */
    static void setPaid(Store store, String mobile, String bookId, String type) {
        JsonArray paid = Store.userList(store.find("users", "mobile", mobile), "paid");
        if (!Store.contains(paid, bookId + ":" + type)) {
            paid.add(bookId + ":" + type);
        }
    }

    /** The book's teachings whose section's weekly-test answers are all right (known) or not (unknown). */
    private static List<JsonObject> weekly(Store store, JsonObject user, String bookId, boolean known, boolean important) {
        JsonObject answers = Store.userMap(user, "answers");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject teaching : store.rows("teachings", "bookId", bookId)) {
            int answered = 0;
            int right = 0;
            for (JsonObject topic : store.rows("topics", "sectionId", str(teaching, "sectionId"))) {
                JsonElement answer = answers.get(str(topic, "topicId"));
                if (answer != null && str(answer.getAsJsonObject(), "weekly").equals("1")) {
                    answered++;
                    right += str(answer.getAsJsonObject(), "right").equals("1") ? 1 : 0;
                }
            }
            if (answered > 0 && (right == answered) == known && (!important || isImportant(teaching))) {
                rows.add(levelRow(store, teaching));
            }
        }
        return rows;
    }

    /** The book's teachings whose section the user has read (learned) or not. */
    private static List<JsonObject> level(Store store, JsonObject user, String bookId, boolean learned, boolean important) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject teaching : store.rows("teachings", "bookId", bookId)) {
            if (StudyApi.isRead(user, teaching) == learned && (!important || isImportant(teaching))) {
                rows.add(levelRow(store, teaching));
            }
        }
        return rows;
    }

    private static boolean isImportant(JsonObject teaching) {
        return Integer.parseInt(str(teaching, "importance")) >= IMPORTANT;
    }

    /** A teaching as the level lists show it: its names with its chapter and section. */
    private static JsonObject levelRow(Store store, JsonObject teaching) {
        JsonObject chapter = store.find("chapters", "chapterId", str(teaching, "chapterId"));
        JsonObject section = store.find("sections", "sectionId", str(teaching, "sectionId"));
        JsonObject row = new JsonObject();
        row.addProperty("teachingId", str(teaching, "teachingId"));
        row.addProperty("teachingChapterId", str(teaching, "chapterId"));
        row.addProperty("teachingChapterName", str(chapter, "chapterName"));
        row.addProperty("teachingSectionId", str(teaching, "sectionId"));
        row.addProperty("teachingSectionName", str(section, "sectionName"));
        row.addProperty("teachingName", str(teaching, "teachingName"));
        row.addProperty("teachingName2", str(teaching, "teachingName2"));
        row.addProperty("teachingName3", str(teaching, "teachingName3"));
        return row;
    }

    /** The book's disclosures or information items, without their content and images. */
    private static List<JsonObject> items(Store store, String table, String bookId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : store.rows(table, "bookId", bookId)) {
            rows.add(Store.without(item, "bookId", "list", table.equals("disclosures") ? "disclosureContent" : "informationContent"));
        }
        return rows;
    }

    private static JsonObject detail(Store store, String table, String id) {
        JsonObject item = store.find(table, "id", id);
        return item == null ? fail("该内容不存在") : ok(list(Store.without(item, "bookId")));
    }

    /** The user's own order that the call names. */
    private static JsonObject order(Store store, Server.Call c) {
        JsonObject order = store.find("orders", "orderId", c.get("orderId"));
        return order == null || !str(order, "userId").equals(str(c.user, "id")) ? null : order;
    }
}
