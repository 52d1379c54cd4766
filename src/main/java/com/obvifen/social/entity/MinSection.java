package com.obvifen.social.entity;

import java.util.List;

/**
 * A section item holding an id, a name, a list of MinSecondSection children and a check flag.
 * Accessors read and write the fields directly with no checks; the child list stays null until
 * setMinSecondSectionList is called, and isCheck starts false.
 */
public class MinSection {
    //     教材章节关联编号	章节名称
    private String teachingId;
    private String name;

    private List<MinSecondSection> minSecondSectionList;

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

    public List<MinSecondSection> getMinSecondSectionList() {
        return minSecondSectionList;
    }

    public void setMinSecondSectionList(List<MinSecondSection> minSecondSectionList) {
        this.minSecondSectionList = minSecondSectionList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
