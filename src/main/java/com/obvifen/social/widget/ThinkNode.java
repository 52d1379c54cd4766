/*
 * Holds the data for one mind map node: its text and tree links, plus the size and position fields
 * that other code fills in during layout. The class only stores and returns these values, apart
 * from the fixed corner radius and the colors, which depend on whether the node is the root.
 * Parent, firstLevelNode and children let code walk the tree in both directions. Nothing here
 * keeps the stored coordinates consistent with each other.
 */
package com.obvifen.social.widget;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 思维导图节点，ThinkMapView 计算并保存节点的位置和大小
 */
public class ThinkNode {

    private String id; // 节点id，生成的为"level-index"，节的为sectionId
    private String text; // 节点文字
    private int level; // 所在层级
    private int position; // 在父节点children中的位置
    private boolean origin; // 是否为根节点
    private boolean horizontal; // 是否与父节点水平
    private ThinkNode parent; // 父节点
    /**
     * Set from outside. Nothing here checks that it matches the chain of parent links.
     */
    private ThinkNode firstLevelNode; // 所属的第一层级节点
    /**
     * Never null: ThinkMapView adds to it directly.
     */
    private List<ThinkNode> children = new ArrayList<>();

    /**
     * Text metrics come from whoever measures the text; until then they are 0.
     */
    private float textSize; // 文字大小
    private float padding; // 文字边距
    private float textWith; // 文字宽度
    private float textHeight; // 文字高度
    private float x; // 文字起点X
    private float y; // 文字基线Y
    /**
     * The corners and the size are stored separately. Anyone who moves or resizes a node has to
     * update the corners, the size and the text origin together.
     */
    private float ltX, ltY; // 节点框左上角
    private float rbX, rbY; // 节点框右下角
    private float width, height; // 节点框大小
    private float horizontalY; // 父节点的基线Y
    /**
     * These are running totals that start at 0, and each shift adds to them rather than replacing
     * them.
     */
    private float offsetTop, offsetBelow; // 为避开重叠向上、向下累计移动的距离

    private static final float RADIUS = 10; // 节点框圆角

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isOrigin() {
        return origin;
    }

    public void setOrigin(boolean origin) {
        this.origin = origin;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public ThinkNode getParent() {
        return parent;
    }

    public void setParent(ThinkNode parent) {
        this.parent = parent;
    }

    public ThinkNode getFirstLevelNode() {
        return firstLevelNode;
    }

    public void setFirstLevelNode(ThinkNode firstLevelNode) {
        this.firstLevelNode = firstLevelNode;
    }

    public List<ThinkNode> getChildren() {
        return children;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    /**
     * The getter keeps the field's spelling, textWith.
     */
    public float getTextWith() {
        return textWith;
    }

    public void setTextWith(float textWith) {
        this.textWith = textWith;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getLtX() {
        return ltX;
    }

    public void setLtX(float ltX) {
        this.ltX = ltX;
    }

    public float getLtY() {
        return ltY;
    }

    public void setLtY(float ltY) {
        this.ltY = ltY;
    }

    public float getRbX() {
        return rbX;
    }

    public void setRbX(float rbX) {
        this.rbX = rbX;
    }

    public float getRbY() {
        return rbY;
    }

    public void setRbY(float rbY) {
        this.rbY = rbY;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getHorizontalY() {
        return horizontalY;
    }

    public void setHorizontalY(float horizontalY) {
        this.horizontalY = horizontalY;
    }

    public float getOffsetTop() {
        return offsetTop;
    }

    public void setOffsetTop(float offsetTop) {
        this.offsetTop = offsetTop;
    }

    public float getOffsetBelow() {
        return offsetBelow;
    }

    public void setOffsetBelow(float offsetBelow) {
        this.offsetBelow = offsetBelow;
    }

    /**
     * Every node has the same radius, since it comes from a static constant.
     */
    public float getRadius() {
        return RADIUS;
    }

    /**
     * 节点框颜色：根节点为主题青色，其他节点为浅青色
     */
    public int getBackground() {
        // Only the origin flag picks the color; the level and the position do not. The string is
        // parsed again on every call.
        return origin ? Color.parseColor("#00CCCC") : Color.parseColor("#E0F7F7");
    }

    /**
     * 文字颜色：根节点白字，其他节点深色字
     */
    public int getTextColor() {
        // The text color uses the same origin test, so a root node always pairs white text with
        // its darker box.
        return origin ? Color.WHITE : Color.parseColor("#333333");
    }
}
