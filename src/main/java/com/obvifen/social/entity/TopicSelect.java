/*
 * Shared settings for working through a paper: whether questions may be redone, whether all
 * analyses are shown, and the list of questions done. getInstance creates one instance on its
 * first call without any lock and returns that same instance afterwards, so every caller sees the
 * values last set.
 */
package com.obvifen.social.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 用户做卷的配置
 */
 

public class TopicSelect implements Serializable{

    private static TopicSelect topicSelect;

    private boolean isRedo; // false: 不可重做 true: 可重做
    private boolean isShowAllAnaysis; // false: 未显示 true: 显示
    /**
     * setTopicList stores the given list reference, and the field is null until it is set.
     */
    private List<Map<String, String>> topicList; // 做过的所有题

    public List<Map<String, String>> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<Map<String, String>> topicList) {
        this.topicList = topicList;
    }

    public static TopicSelect getInstance() {
        if (topicSelect == null) {
            topicSelect = new TopicSelect();
        }
        return topicSelect;
    }

    public boolean isRedo() {
        return isRedo;
    }

    public void setRedo(boolean redo) {
        isRedo = redo;
    }

    public boolean isShowAllAnaysis() {
        return isShowAllAnaysis;
    }

    public void setShowAllAnaysis(boolean showAllAnaysis) {
        isShowAllAnaysis = showAllAnaysis;
    }


}
