/*
 * Serializable tree node that holds the expanded state of one exam outline entry and its nested
 * children.
 */
package com.obvifen.social.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 考点大纲的展开状态节点
 */
public class ExamOutline implements Serializable {

    /**
     * Children are nodes of the same type, so the tree can be nested to any depth.
     */
    private List<ExamOutline> child;

    /**
     * The check flag has no link to the children's flags; each node keeps its own.
     */
    private boolean isCheck;

    /**
     * Returns null until setChild is called, so each level can seed its children only once.
     */
    public List<ExamOutline> getChild() {
        return child;
    }

    public void setChild(List<ExamOutline> child) {
        this.child = child;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The flag starts false.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }
}
