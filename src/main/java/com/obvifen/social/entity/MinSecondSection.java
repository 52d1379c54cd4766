/*
 * Plain data holder for a second-level textbook section: its id, its name, its third-level
 * sections and a selected flag. There is no logic, so every getter returns exactly what was last
 * set, or null or false before that.
 */
package com.obvifen.social.entity;

import java.util.List;

/**
 * A second-level section with its teachingId, its name, its list of third-level sections and a
 * check flag.
 */
public class MinSecondSection {
    //     教材章节关联编号	章节名称
    private String teachingId;
    /**
     * The section name is shown as given; nothing here checks it.
     */
    private String name;

    /**
     * Stays null until it is set; it is not seeded with an empty list.
     */
    private List<MinThreeSection> minThreeSectionList;

    /**
     * The selected flag is separate from the flags of the third-level sections; nothing syncs
     * them.
     */
    private boolean isCheck;

    public String getTeachingId() {
        return teachingId;
    }

    public void setTeachingId(String teachingId) {
        this.teachingId = teachingId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MinThreeSection> getMinThreeSectionList() {
        return minThreeSectionList;
    }

    public void setMinThreeSectionList(List<MinThreeSection> minThreeSectionList) {
        this.minThreeSectionList = minThreeSectionList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
