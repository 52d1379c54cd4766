/*
 * Turns the per-question answer maps of one paper into the text fields of a submission. Each map
 * is read by the keys topicType, topicId, select_option and the two do_topic time stamps.
 * topicType "5" marks a short-answer question, which is left out of the topic and answer arrays
 * and the completion check but counted as done. isRealPager and type only decide the exam-type and
 * is-exam values, and useTime reads a stored countdown instead of the list.
 */
package com.obvifen.social.entity;

import android.content.Context;
import android.text.TextUtils;

import com.android.utils.DataStorage;
import com.android.utils.ListUtils;
import com.obvifen.social.app.Constants;
import com.obvifen.social.utils.AnswerSort;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/***
 * 提交答案
 */


public class Submit{

    private boolean isRealPager; // false:组卷 true: 真题卷
    private int type;
    private List<Map<String, String>> list; // 题客观题可做答题集合

    public Submit(boolean isRealPager, int type, List<Map<String, String>> list) {
        this.isRealPager = isRealPager;
        this.type = type;
        this.list = list;
    }

    /**
     * 答题集合
     */
    public String getExamTopics() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        int size = ListUtils.getSize(list);
        for (int i = 0; i < size; i++) {
            Map<String, String> map = list.get(i);
            String selectOption = map.get("select_option");

            // Keeps only answered objective questions, so ids 11 (answered), 12 (blank) and 13
            // (answered) give "[11,13]", and nothing answered gives "[]".
            if (map.get("topicType").equals("5") || TextUtils.isEmpty(selectOption)) {
                continue;
            }

            sb.append(map.get("topicId")).append(",");
        }
        if (sb.toString().contains(",")) {
            sb.deleteCharAt(sb.toString().lastIndexOf(","));
        }

        return sb.append("]").toString();
    }

    /**
     * 提交试卷状态（0:未完成，1：已完成）
     */
    public String getExamState() {
        int size = ListUtils.getSize(list);
        for (int i = 0; i < size; i++) {
            Map<String, String> map = list.get(i);
            String selectOption = map.get("select_option");

            // Any unanswered question that is not short-answer yields "0"; an empty list yields
            // "1".
            if (map.get("topicType").equals("5")) {
                continue;
            }

            if (TextUtils.isEmpty(selectOption)) {
                return "0";
            }
        }

        return "1";
    }

    /**
     * 试卷类型（suite：组卷，real：真题卷）
     */
    public String getExamType() {
        // The two practice modes win over isRealPager.
        if (type == Constants.TOPIC_NORMAL_PRACTICE_MODE || type == Constants.TOPIC_PAGER_PRACTICE_MODE) {
            return "practice";
        } else if (isRealPager) {
            return "real";
        } else {
            return "suite";
        }
    }

    /**
     * 是否为试题类型（0:正常做题，1:模拟考试）
     */
    public String getExamIsExam() {
        if (type == Constants.TOPIC_EXAM_MODE) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * 提交题目集合
     */
    public String getExamAnswer() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        int size = ListUtils.getSize(list);
        for (int i = 0; i < size; i++) {
            Map<String, String> map = list.get(i);
            String selectOption = map.get("select_option");

            if (TextUtils.isEmpty(selectOption)) { // 没选择
                continue;
            }

            String start = map.get("do_topic_start_time");
            String end = map.get("do_topic_end_time");
            // This parse runs before the short-answer check, so every answered item, short answers
            // included, needs both stamps as numbers; the difference is in milliseconds and is
            // sent as whole seconds.
            long time = Long.parseLong(end) - Long.parseLong(start);

            String option = AnswerSort.sort(selectOption);
            // Moves any "Z" to the front of the sorted option, so "ABZ" becomes "ZAB".
            if (option.contains("Z")) {
                option = "Z" + option.replace("Z", "");
            }

            String type = map.get("topicType");
            if (type.equals("5")) { // 跳过简答题
                continue;
            }
            sb.append("[");
            // i is the position in the full list, not among submitted items.
            sb.append("\"" + i + "\"").append(",");
            sb.append("\"" + list.get(i).get("topicId") + "\"").append(",");
            sb.append("\"" + option + "\"").append(",");
            sb.append("\"" + type + "\"").append(",");
            sb.append("\"" + time / 1000 + "\"");
            sb.append("]");
            if (size == 1) {
                continue;
            }

            // A comma follows each written item except at the last index; if the last items are
            // skipped, the trailing "],]" left behind is folded into "]]" on return.
            if (i != size - 1) {
                sb.append(",");
            }

        }
        return sb.append("]").toString().replace("],]", "]]");
    }

    /**
     * Short-answer questions always count as done; the others count only when select_option is
     * non-empty.
     */
    public int checkDoTopicCount() {
        int size = ListUtils.getSize(list);
        int count = 0;
        for (int i = 0; i < size; i++) {
            Map<String, String> map = list.get(i);
            String selectOption = map.get("select_option");

            if (map.get("topicType").equals("5")) {
                ++count;
                continue;
            }

            if (!TextUtils.isEmpty(selectOption)) {
                ++count;
            }
        }

        return count;
    }

    public boolean isAllShortAnswerQuestions() {
        int size = ListUtils.getSize(list);
        int count = 0;
        for (int i = 0; i < size; i++) {
            Map<String, String> map = list.get(i);

            if (map.get("topicType").equals("5")) {
                ++count;
            }
        }
        return (count == size && size != 0);
    }

    public String useTime(Context context) {
        // Two hours in milliseconds, 7,200,000. The stored countTime is subtracted from it, so a
        // stored 5,400,000 gives 1,800 seconds and "00:30:00", and a missing value gives
        // "02:00:00".
        long countTime = 60 * 2 * 60 * 1000;
        long time = (countTime - DataStorage.with(context).getLong("countTime", 0)) / 1000;
        long seconds = time % 60;
        long minutes = (time / 60) % 60;
        long hour = time / 60 / 60;
        DecimalFormat format = new DecimalFormat("00");
        return format.format(hour) + ":" + format.format(minutes) + ":" + format.format(seconds);
    }

}
