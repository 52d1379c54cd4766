package com.obvifen.social.entity;

import java.util.List;

/**
 * A tree node with an id, class, code, chapter name, child list, check flag and a level that
 * starts at 0. toTree renders the subtree as text. The node's line is indentType plus its name and
 * a newline. Every child but the last is prefixed by indent and drawn with "├" and indent plus
 * "│"; the last child is drawn with "└" and indent plus a space. For A with children B (which has
 * child D) and C, toTree("", "") yields "A\n├B\n│└D\n└C\n". A null or empty child list gives only
 * the node's own line.
 */
public class MappingEntity {
    private String mappingId;

    private String mappingClass;

    private String mappingCode;

    private String mappingChapterName;

    private List<MappingEntity> child;

    private boolean isCheck;

    private int level = 0;

    public String getMappingId() {
        return mappingId;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    public String getMappingClass() {
        return mappingClass;
    }

    public void setMappingClass(String mappingClass) {
        this.mappingClass = mappingClass;
    }

    public String getMappingCode() {
        return mappingCode;
    }

    public void setMappingCode(String mappingCode) {
        this.mappingCode = mappingCode;
    }

    public String getMappingChapterName() {
        return mappingChapterName;
    }

    public void setMappingChapterName(String mappingChapterName) {
        this.mappingChapterName = mappingChapterName;
    }

    public List<MappingEntity> getChild() {
        return child;
    }

    public void setChild(List<MappingEntity> child) {
        this.child = child;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    public String toTree(String indent, String indentType) {
        StringBuilder builder = new StringBuilder();
        builder.append(indentType + getMappingChapterName());
        builder.append("\n");
        if (getChild() != null && getChild().size() > 0) {
            for (int i = 0; i < getChild().size() - 1; i++) {
                builder.append(indent + getChild().get(i).toTree(indent + "│", "├"));
            }
            builder.append(indent + getChild().get(getChild().size() - 1).toTree(indent + " ", "└"));
        }
        return builder.toString();
    }
}
