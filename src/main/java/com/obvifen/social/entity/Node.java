/*
 * Holds the expanded state of one chapter and, through its child nodes, the state of its sections.
 */
package com.obvifen.social.entity;

import java.util.List;

/**
 * 章节展开状态节点：章节点的 children 为节
 */
public class Node {

    /**
     * The same type is used at every level, so a section node can also hold children.
     */
    private List<Node> children;

    private boolean isCheck;

    /**
     * Returns null until setChildren is called.
     */
    public List<Node> getChildren() {
        return children;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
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
