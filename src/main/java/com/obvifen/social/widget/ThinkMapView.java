/*
 * Lays out and paints a mind-map tree on one very large canvas, and lets the user pan it and tap
 * its nodes. createOriginNode puts the root at the centre of the measured size. Each addChildNode
 * call sizes a box for the new child and repositions its siblings so the middle one sits on the
 * parent's baseline. It then runs two whole-tree passes from the root, moveChildrenNodes and then
 * moveSelfNode, which push neighbouring siblings apart by the height of their subtrees. onDraw
 * walks the tree depth-first, drawing each rounded box and a curve from its parent. Every node
 * also goes into nodeList, which touch handling scans to find the tapped node for
 * OnNodeClickListener.
 */
package com.obvifen.social.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 思维导图View
 */
public class ThinkMapView extends View {


    /**
     * Root of the tree. onDraw draws nothing while it is null, and every relayout pass in
     * addChildNode starts from it.
     */
    private ThinkNode originNode; // 根节点
    /**
     * Measured size, copied at the end of onMeasure. Half of each gives the root's position in
     * createOriginNode and the centring translation, so a root made before the first measure pass
     * sits at (0, 0).
     */
    private float width;
    private float height;

    /**
     * Display size in pixels, read from the display metrics on each measure pass; screenHeight
     * centres the view vertically.
     */
    private float screenWidth;
    private float screenHeight;

    /**
     * Shared by measureText, drawNode and drawLine. drawNode swaps in a fresh Paint for every
     * node, so settings never carry from one node's box to the next. drawLine then restyles the
     * Paint left by the child drawn just before it.
     */
    private Paint paint; // 画笔
    private int lineColor = Color.parseColor("#00CCCC");// 连线颜色
    /**
     * Passed straight to setStrokeWidth, so it is raw pixels, not dp.
     */
    private int lineStroke = 2;// 连线宽度
    /**
     * 父节点和子节点的MARGIN
     */
    private float horizontalSpace;

    /**
     * 节点之间的vertical间距
     */
    private float verticalSpace;

    /**
     * Used only as the fixed correction 2 * nodePadding when placing a sibling below its
     * neighbour. Each node's own padding comes from nodeHeight in createNode instead.
     */
    private float nodePadding; // 节点文字边距
    /**
     * Applied to every node in createNode, and to the shared paint before every text measurement.
     */
    private float textSize; // 节点文字大小

    /**
     * Flat list that findNode scans in insertion order for hit tests. addChildNode adds
     * repositioned siblings again, so a node can appear several times; findNode still returns the
     * first box that contains the point.
     */
    private List<ThinkNode> nodeList;

    /**
     * moveX and moveY hold the pan offset of the current gesture (0 while it has not panned).
     * downDistance is the span between the first two fingers when the second one touches down.
     */
    private float downX, downY, moveX, moveY;
    private double downDistance;
    public OnNodeClickListener listener;

    /**
     * Every box ends up exactly this tall: createNode sets padding to nodeHeight / 2 - textHeight
     * / 2, and box height is textHeight + 2 * padding. Example at density 2: nodeHeight 60 px,
     * text height 20 px, padding 20 px, height 20 + 40 = 60 px.
     */
    private float nodeHeight; // 行高
    private float firstLevelTopHeight = 0, firstLevelBelowHeight = 0;

    /**
     * Set through setScale. Besides scaling the view, it multiplies each pan step in onTouchEvent.
     */
    private float scale = 1; // 缩放比例

    public ThinkMapView(Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public ThinkMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public ThinkMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Sizes are given in dp and converted with the system display density. Example at density 3:
     * horizontalSpace becomes 150 px and nodeHeight 90 px.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {

        horizontalSpace = dpToPx(50);
        verticalSpace = dpToPx(40);
        nodePadding = dpToPx(10);
        textSize = dpToPx(12);
        nodeHeight = dpToPx(30);

        nodeList = new ArrayList<>();

        paint = new Paint(); // 初始化画笔对象
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Ignores the measure specs and claims a fixed, very large size, so the tree has room to
        // grow in every direction from the centre where the root is placed.
        setMeasuredDimension(10737418, 10737418);

        // 重新定位View居中
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // These read width and height from the previous pass, because the fields are updated only
        // below; on the first pass both are 0. Once they hold the measured size, translationX of
        // -width / 2 moves the view's centre, where the root sits, to its left layout edge.
        // translationY puts that centre half a screen height below the layout top, so children
        // grow rightward across the screen.
        setTranslationY(screenHeight / 2 - height / 2);
        setTranslationX(-width / 2);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a root has been created or set.
        if (originNode == null) {
            return;
        }

        drawNodes(canvas, originNode);
    }

    /**
     * 创建根节点
     *
     * @param text
     * @return
     */
    public ThinkNode createOriginNode(String text) {
        // The root gets id "1-0", level 1 and position 0, and is flagged both origin and
        // horizontal. Its baseline starts at the centre of the measured size.
        originNode = createNode(null, "1-0", 1, width / 2, height / 2, 0, text, true, true);
        nodeList.add(originNode);
        return originNode;
    }

    /**
     * 获取根节点
     *
     * @return
     */
    public ThinkNode getOriginNode() {
        return originNode;
    }

    /**
     * Replaces the tree that onDraw walks; nodeList is not changed here, so hit tests keep using
     * the nodes added through addChildNode and createOriginNode.
     */
    public void setOriginNode(ThinkNode originNode) {
        this.originNode = originNode;
        invalidate();
    }

    /**
     * 绘制带有level的节点
     *
     * @param node
     */
    private void drawNodes(Canvas canvas, ThinkNode node) {
        // 绘制原始节点
        if (node.isOrigin()) {
            // Only the root draws itself here. Every other node is drawn once by its parent's
            // loop, just before its connecting line, so no node is drawn twice.
            drawNode(canvas, node);
        }

        int size = node.getChildren().size();
        ThinkNode childNode;
        for (int i = 0; i < size; i++) {
            childNode = node.getChildren().get(i);
            // 绘制节点
            drawNode(canvas, childNode);

            // 绘制关系线
            drawLine(canvas, node, childNode);

            // Leaves end the recursion. Other children repeat the same draw-then-connect walk for
            // their own children, depth-first.
            if (childNode.getChildren().size() == 0) {
                continue;
            } else {
                drawNodes(canvas, childNode);
            }
        }
    }

    /**
     * Returns the view's drawing cache at its autoscaled size rather than rendering anything
     * itself.
     */
    public Bitmap getBitmap() {
        return getDrawingCache(true);
    }

    /**
     * 绘制节点
     *
     * @param canvas
     * @param node
     */
    private void drawNode(Canvas canvas, ThinkNode node) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(node.getBackground());

        canvas.drawRoundRect(
                new RectF(node.getLtX(), node.getLtY(), node.getRbX(), node.getRbY()),
                node.getRadius(), node.getRadius(), paint);

        paint.setColor(node.getTextColor());
        paint.setTextSize(node.getTextSize());
        // x and y are the text start and baseline. The box drawn above was built around them in
        // createNode, so the text sits inside the padding.
        canvas.drawText(
                node.getText(), node.getX(), node.getY(), paint);

        // Asks for another frame after each node, so the view keeps redrawing for as long as a
        // root exists.
        postInvalidate(); // view重绘方法
    }

    private void drawLine(Canvas canvas, ThinkNode parentNode, ThinkNode childNode) {
        // 绘制连线
        paint.setStrokeWidth(lineStroke); // 线的宽度
        paint.setColor(lineColor); // 连线颜色
        paint.setStyle(Paint.Style.STROKE);

        float parentWidth = parentNode.getWidth();
        float parentHeight = parentNode.getHeight();

        float parentRbX = parentNode.getLtX() + parentWidth;
        // Despite its name, parentRbY is the parent's vertical middle. The line always leaves from
        // the middle of the parent's right edge and, for a non-horizontal child, ends at the
        // middle of the child's left edge.
        float parentRbY = parentNode.getLtY() + parentHeight / 2;

        float childHeight = childNode.getHeight();

        float childLtX = childNode.getLtX();
        float childLtY = childNode.getLtY() + childHeight / 2;

        // The first control point equals the start, and the second sits at the parent's right edge
        // at the child's middle height. The cubic therefore leaves the parent vertically and bends
        // into the child; example: start (200, 100) and end (300, 180) give control (200, 180).
        float dX = parentRbX;
        float dY = childLtY;

        // For the child on the parent's line, the end point and the control point both move to the
        // parent's middle height. All four points are then level, so the curve is a straight
        // horizontal segment even if the child's own middle differs slightly.
        if (childNode.isHorizontal()) {
            // 水平子节点的连线终点与父节点中线对齐
            childLtY = parentRbY;
            dX = childLtX;
            dY = parentRbY;
        }

        Path path = new Path();
        path.moveTo(parentRbX, parentRbY); // 移动起始点
        path.cubicTo(parentRbX, parentRbY, dX, dY, childLtX, childLtY); // 绘制结束线

        // 绘制线
        canvas.drawPath(path, paint);
    }

    /**
     * 创建节点
     *
     * @param level  Node所在层级
     * @param x      Node文字起点X
     * @param y      Node文字基线Y
     * @param text   Node节点Text文字
     * @param origin 节点是否是根节点
     * @return
     */
    private ThinkNode createNode(ThinkNode parentNode, String id, int level, float x, float y, int position, String text, boolean origin, boolean horizontal) {
        // Example with x 300, baseline 500, text bounds 80 x 20 and padding 20: corners (280, 460)
        // and (400, 520), width 120, height 60.
        ThinkNode node = new ThinkNode();

        node.setId(id);
        node.setLevel(level);
        node.setPosition(position);
        node.setOrigin(origin);
        node.setParent(parentNode);
        node.setText(text);
        node.setTextSize(textSize);
        node.setHorizontal(horizontal);

        float[] textBounds = measureText(node.getText());
        // Padding is derived so the box height is always nodeHeight. Text taller than nodeHeight
        // gives negative padding, which also makes the box narrower than the text, since the same
        // padding is used left and right.
        node.setPadding(nodeHeight / 2 - textBounds[1] / 2);
        node.setTextWith(textBounds[0]);
        node.setTextHeight(textBounds[1]);

        node.setX(x);
        node.setY(y);
        node.setLtX(node.getX() - node.getPadding());
        node.setLtY(node.getY() - textBounds[1] - node.getPadding());
        node.setRbX(node.getX() + textBounds[0] + node.getPadding());
        node.setRbY(node.getY() + node.getPadding());

        node.setWidth(node.getRbX() - node.getLtX());
        node.setHeight((node.getRbY() - node.getLtY()));

        // Direct children of the root are their own first-level node, and deeper nodes inherit
        // their parent's, so each node records which root branch it belongs to. The root gets none
        // here.
        if (parentNode != null) {
            if (parentNode.isOrigin()) {
                node.setFirstLevelNode(node); // 第一个节点设置第一层级
            } else {
                node.setFirstLevelNode(parentNode.getFirstLevelNode()); // 其他节点设置其父节点的第一层级节点
            }
        }

        // horizontalY is the parent's baseline; the root uses its own. The move passes compare a
        // node's y against it to tell whether the node lies on or above the parent's line, or on
        // or below it.
        if (parentNode != null) {
            node.setHorizontalY(parentNode.getY());
        } else {
            node.setHorizontalY(node.getY());
        }

        return node;
    }

    /**
     * @param text
     * @描述信息： 测量文字大小
     */
    private float[] measureText(String text) {
        // Sets the text size on the shared paint first, so the bounds match the size drawNode uses
        // for node text. text must be non-null since its length is read; the result is the tight
        // integer pixel bounds, width then height.
        paint.setTextSize(textSize);
        // 使用getTextBounds()方法获取字符串在包含它的最小矩形，然后再取其高度
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float width = bounds.width();
        float height = bounds.height();
        return new float[]{width, height};
    }


    /**
     * Moves a node that is already measured: text width, text height and padding are kept from
     * createNode, and only the baseline, box and flags change. After rebuilding the box it lays
     * out the node's children again through modifyChildren, so a whole subtree follows its root.
     * offsetTop and offsetBelow record the shift passed in by the move passes.
     */
    private void modifyNode(ThinkNode node, String id, int level, float x, float y, float offsetTop, float offsetBelow, int position, boolean horizontal) {

        node.setId(id);
        node.setLevel(level);
        node.setPosition(position);
        node.setHorizontal(horizontal);

        node.setX(x);
        node.setY(y);
        node.setOffsetTop(offsetTop);
        node.setOffsetBelow(offsetBelow);
        node.setLtX(node.getX() - node.getPadding());
        node.setLtY(node.getY() - node.getTextHeight() - node.getPadding());
        node.setRbX(node.getX() + node.getTextWith() + node.getPadding());
        node.setRbY(node.getY() + node.getPadding());

        node.setWidth(node.getRbX() - node.getLtX());
        node.setHeight((node.getRbY() - node.getLtY()));

        // Refreshes horizontalY from the parent's current baseline, so later above-or-below checks
        // use the parent's new position.
        if (node.getParent() != null) {
            node.setHorizontalY(node.getParent().getY());
        }

        if (node.getChildren().size() == 0) {
            return;
        } else {
            modifyChildren(node);
        }
    }

    private void modifyChildren(ThinkNode parentNode) {
        List<ThinkNode> children = parentNode.getChildren();
        int childrenSize = children.size();

        // With three or more children, the middle one moves to horizontalSpace right of the parent
        // and the ones above it take its x. Otherwise each child keeps its own x.
        switch (childrenSize) {
            case 1:
                // A single child goes onto the parent's baseline and is flagged horizontal, so
                // drawLine joins it with a straight segment.
                ThinkNode onlyChild = children.get(0);
                modifyNode(onlyChild, onlyChild.getId(), onlyChild.getLevel(),
                        onlyChild.getX(), parentNode.getY(),
                        0, 0,
                        onlyChild.getPosition(), true);
                break;

            case 0:
                break;

            case 2:
                // 添加到最上面
                ThinkNode childNode = children.get(0);
                // Simplifies to parentY - childHeight - verticalSpace. Example: parent baseline
                // 500, height 60 and vertical space 80 give 360.
                float y = parentNode.getY() - childNode.getHeight() - childNode.getPadding() - verticalSpace - childNode.getPadding() + 2 * childNode.getPadding();
                modifyNode(childNode, childNode.getId(), childNode.getLevel(),
                        childNode.getX(), y,
                        0, 0,
                        0, false);
                // 添加到最下面
                y = parentNode.getY() + childNode.getPadding() + verticalSpace + parentNode.getPadding() + parentNode.getHeight() - 2 * parentNode.getPadding();
                // The y computed just above reads the first child's padding, because childNode is
                // reassigned only here. It equals parentY + childPadding + verticalSpace +
                // parentHeight - parentPadding; with paddings of 20: 500 + 20 + 80 + 60 - 20 =
                // 640.
                childNode = children.get(1);
                modifyNode(childNode, childNode.getId(), childNode.getLevel(),
                        childNode.getX(), y,
                        0, 0,
                        1, false);
                break;

            default:

                // Index of the middle child, taking the upper of the two middles for an even
                // count: 3 children give 1, 4 give 1, 5 give 2.
                int center = (children.size() / 2) + (childrenSize % 2 == 0 ? -1 : 0);
                ThinkNode centerNode = parentNode.getChildren().get(center);

                // 画中间节点
                String id = centerNode.getId();
                int level = centerNode.getLevel();
                float x = parentNode.getX() + parentNode.getWidth() + horizontalSpace;
                y = parentNode.getY();
                // The middle child goes horizontalSpace right of the parent, on its baseline, and
                // is flagged horizontal. All the others get horizontal false and their list index
                // as position.
                modifyNode(centerNode, id, level, x, y, center, 0, center, true);

                // 画中间节点前面的节点
                for (int k = center - 1; k > -1; k--) {
                    // Walking upward from the middle, each child is placed against the already
                    // placed one below it. With height 60, paddings 20 and space 80, each step is
                    // 140, giving baselines 500, 360, 220.
                    ThinkNode neighbour = parentNode.getChildren().get(k + 1);
                    ThinkNode child = parentNode.getChildren().get(k);

                    x = neighbour.getX();
                    y = neighbour.getY() - neighbour.getHeight() + neighbour.getPadding() - verticalSpace - child.getPadding();
                    modifyNode(child, child.getId(), child.getLevel(), x, y, 0, 0, k, false);
                }

                // 画中间节点后面的节点
                for (int k = center + 1; k < childrenSize; k++) {
                    // Walking downward, each child is placed under the one above it, with 2 *
                    // nodePadding in place of its own padding. With height 60, paddings and
                    // nodePadding 20 and space 80: 500 + 20 + 80 + 20 + 60 - 40 = 640, again a 140
                    // step.
                    ThinkNode neighbour = parentNode.getChildren().get(k - 1);
                    ThinkNode child = parentNode.getChildren().get(k);

                    x = child.getX();
                    y = neighbour.getY() + neighbour.getPadding() + verticalSpace + child.getPadding() + child.getHeight() - 2 * nodePadding;
                    modifyNode(child, child.getId(), child.getLevel(), x, y, 0, 0, k, false);
                }

                break;
        }
    }

    /**
     * 添加子节点
     *
     * @param parentNode
     * @param text
     */
    public void addChildNode(ThinkNode parentNode, String text) {
        // A null id makes the other overload generate one from the level and index.
        addChildNode(parentNode, null, text);
    }

    /**
     * 添加子节点
     *
     * @param parentNode
     * @param text
     */
    public void addChildNode(ThinkNode parentNode, String id, String text) {
        // Lays out the parent's existing children for their new count and appends the new child
        // under the last one, adding touched nodes to nodeList. It then runs both relayout passes
        // from originNode and requests a redraw. Only nodes reachable from originNode are adjusted
        // by those passes.
        List<ThinkNode> children = parentNode.getChildren();

        int childrenSize = children.size();

        float[] textBounds = measureText(text);
        // Generated ids are the child's level, a dash and its index among its siblings, e.g. "2-0"
        // for the first child of a level-1 node. Children of different parents at the same level
        // can therefore share an id.
        String newLevel = "" + (parentNode.getLevel() + 1);
        String newId = "";
        ThinkNode newNode = null;
        float x = 0;
        float y = 0;

        switch (childrenSize) {
            case 0:
                newId = id != null ? id : newLevel + "-0"; // 代表下一级的第0个
                // The first child goes one horizontalSpace right of the parent, on its baseline,
                // flagged horizontal.
                x = parentNode.getX() + parentNode.getWidth() + horizontalSpace;
                y = parentNode.getY();
                newNode = createNode(parentNode, newId, parentNode.getLevel() + 1, x, y, 0, text, false, true);
                parentNode.getChildren().add(newNode);
                nodeList.add(newNode);
                break;

            case 1:

                // 修改之前的子节点到最上面
                ThinkNode childNode = children.get(0);

                x = childNode.getX();
                // Simplifies to parentY - childHeight - verticalSpace, the same spot
                // modifyChildren gives the first of two children; example 500 - 60 - 80 = 360. The
                // child keeps its position and loses the horizontal flag.
                y = parentNode.getY() - childNode.getHeight() + childNode.getPadding() - verticalSpace - childNode.getPadding();
                modifyNode(childNode, childNode.getId(), parentNode.getLevel() + 1, x, y, 0, 0, childNode.getPosition(), false);
                nodeList.add(childNode);

                // 添加新的节点到最下面
                newId = id != null ? id : newLevel + "-1"; // 代表下一级的第1个
                x = childNode.getX();
                // Example with parent baseline 500, paddings 20, space 80 and text height 20: 500
                // + 20 + 80 + 20 + 20 = 640, matching where modifyChildren puts the second of two
                // children.
                y = parentNode.getY() + parentNode.getPadding() + verticalSpace + childNode.getPadding() + textBounds[1];
                newNode = createNode(parentNode, newId, parentNode.getLevel() + 1, x, y, 1, text, false, false);
                parentNode.getChildren().add(newNode);
                nodeList.add(newNode);
                break;

            default:

                // Middle index for the count before adding. With 2 children, index 1 goes on the
                // parent's line and ends up the middle of 3. With 3 children, index 1 ends up the
                // upper middle of 4, the same choice modifyChildren makes.
                int center = (children.size() / 2);

                // 修改中间节点
                ThinkNode centerNode = parentNode.getChildren().get(center);
                x = parentNode.getX() + parentNode.getWidth() + horizontalSpace;
                y = parentNode.getY();
                // modifyNode also lays out this child's own children again, so existing
                // grandchildren follow it.
                modifyNode(centerNode, centerNode.getId(), parentNode.getLevel() + 1, x, y, 0, 0, center, true);
                nodeList.add(centerNode);

                // 修改中间节点前面的节点
                for (int i = center - 1; i > -1; i--) {
                    ThinkNode neighbour = parentNode.getChildren().get(i + 1);
                    ThinkNode child = parentNode.getChildren().get(i);

                    x = neighbour.getX();
                    y = neighbour.getY() - neighbour.getHeight() + neighbour.getPadding() - verticalSpace - child.getPadding();

                    modifyNode(child, child.getId(), parentNode.getLevel() + 1, x, y, 0, 0, i, false);
                    nodeList.add(child);
                }

                // 修改中间节点后面的节点
                for (int j = center + 1; j < childrenSize; j++) {
                    ThinkNode neighbour = parentNode.getChildren().get(j - 1);
                    ThinkNode child = parentNode.getChildren().get(j);
                    x = child.getX();
                    y = neighbour.getY() + neighbour.getPadding() + verticalSpace + child.getPadding() + child.getHeight() - 2 * nodePadding;
                    modifyNode(child, child.getId(), parentNode.getLevel() + 1, x, y, 0, 0, j, false);
                    nodeList.add(child);
                }

                // 新增末尾新增节点
                ThinkNode lastChild = parentNode.getChildren().get(childrenSize - 1);
                // The new index equals the old child count, so a third child gets "2-2" under a
                // level-1 parent.
                newId = id != null ? id : newLevel + "-" + childrenSize;

                // 下一级的第N个
                x = lastChild.getX();
                // lastChild was already repositioned by the loop above, so the new child is placed
                // from its new baseline; example 640 + 20 + 80 + 20 + 20 = 780.
                y = lastChild.getY() + lastChild.getPadding() + verticalSpace + lastChild.getPadding() + textBounds[1];
                newNode = createNode(parentNode, newId, parentNode.getLevel() + 1, x, y, childrenSize, text, false, false);
                parentNode.getChildren().add(newNode);
                nodeList.add(newNode);
                break;
        }

        // 更新子节点之间的位置
        redrawChildrenNodes(originNode);

        // 更新自己的节点位置
        redrawSelfNode(originNode);

        // Requested only after both passes, so the next frame shows the final positions.
        invalidate();
    }

    /**
     * 重画子节点
     */
    public void redrawChildrenNodes(ThinkNode annotationNode) {
        // Pass one spreads siblings using only the extent of each node's direct children.
        moveChildrenNodes(annotationNode);
    }


    /**
     * 重画自身节点
     */
    public void redrawSelfNode(ThinkNode annotationNode) {
        // Pass two spreads siblings using the extent down to each node's deepest first or last
        // descendant. It runs after pass one in addChildNode and measures the positions that pass
        // left.
        moveSelfNode(annotationNode);
    }

    private void moveChildrenNodes(ThinkNode parentThinkNode) {
        List<ThinkNode> children = parentThinkNode.getChildren();

        // A node with no children ends the recursion.
        if (children.size() == 0) {
            return;
        }

        int center = children.size() / 2;
        int oddOrEven = children.size() % 2;

        // Middle index, taking the upper of two for an even count: 4 children give 1, 5 give 2.
        int top = center + (oddOrEven == 0 ? -1 : 0);

        // 画中间节点前面的节点
        ThinkNode tempNode;
        // From the middle up, each child lying on or above the parent's baseline pushes its chain
        // of upper siblings away. The middle child is visited by both loops, so it can push both
        // ways.
        for (int k = top; k > -1; k--) {
            tempNode = children.get(k);
            if (tempNode.getY() <= tempNode.getHorizontalY()) {
                moveTopNodeOfCurrent(tempNode);
            }
        }

        // 画中间节点后面的节点
        for (int k = top; k < children.size(); k++) {
            // From the middle down, each child lying on or below the parent's baseline pushes its
            // chain of lower siblings away.
            tempNode = children.get(k);
            if (tempNode.getY() >= tempNode.getHorizontalY()) {
                moveBelowNodeOfCurrent(tempNode);
            }
        }

        // Once the siblings at this level are spread, each subtree is handled the same way, top to
        // bottom.
        for (int i = 0; i < children.size(); i++) {
            moveChildrenNodes(children.get(i));
        }
    }

    /**
     * Same walk as moveChildrenNodes, but the moves measure whole subtrees through
     * measureAllChildrenVerticalOffset.
     */
    private void moveSelfNode(ThinkNode parentThinkNode) {
        List<ThinkNode> children = parentThinkNode.getChildren();

        if (children.size() == 0) {
            return;
        }

        int center = children.size() / 2;
        int oddOrEven = children.size() % 2;

        int top = center + (oddOrEven == 0 ? -1 : 0);

        // 画中间节点前面的节点
        ThinkNode tempNode;
        for (int k = top; k > -1; k--) {
            tempNode = children.get(k);
            if (tempNode.getY() <= tempNode.getHorizontalY()) {
                moveTopAllNode(tempNode);
            }
        }

        // 画中间节点后面的节点
        for (int k = top; k < children.size(); k++) {
            tempNode = children.get(k);
            if (tempNode.getY() >= tempNode.getHorizontalY()) {
                moveBelowAllNode(tempNode);
            }
        }

        for (int i = 0; i < children.size(); i++) {
            moveSelfNode(children.get(i));
        }
    }

    /**
     * 移动当前节点的top节点
     */
    private void moveTopNodeOfCurrent(ThinkNode current) {
        if (current == null) {
            return;
        }

        // The upper sibling is found from the stored position minus one, so this relies on
        // positions matching list indexes.
        ThinkNode top = findSameLevelTopNode(current); // 找到current节点的同级top节点
        if (top == null) {
            ThinkNode parent = current.getParent();

            float currentChildrenAllBelowHeight = measureChildrenVerticalOffset(current)[1];

            float[] distanceCurrentParent = measureDistance(current, parent);

            // For a first child, the offset is current's downward extent plus nodeHeight, less the
            // span from current's top edge to the parent's bottom edge. The node moves up by
            // offset + verticalSpace.
            float offsetNeedMove = currentChildrenAllBelowHeight + nodeHeight - distanceCurrentParent[1];

            // Forces no shift when the summed extents are zero.
            if ((currentChildrenAllBelowHeight + nodeHeight) == 0) {
                offsetNeedMove = 0;
            }

            float newY = current.getY() - offsetNeedMove - verticalSpace;

            List<ThinkNode> siblings = parent.getChildren();
            // Only the first of exactly two children, and only if it has children of its own, is
            // moved; otherwise nothing changes at this level.
            if (siblings.size() == 2 && childrenSize(siblings.get(0)) != 0) {
                modifyNode(current, current.getId(), current.getLevel(), current.getX(), newY, offsetNeedMove, current.getOffsetBelow(), current.getPosition(), current.isHorizontal());
            }
        } else {
            float currentChildrenTopHeight = measureChildrenVerticalOffset(current)[0];
            float topChildrenBelowHeight = measureChildrenVerticalOffset(top)[1];

            float distanceCurrentTop = measureDistance(top, current)[1];

            // The overlap to clear is current's upward extent plus top's downward extent, less the
            // span from top's top edge to current's bottom edge. Example with two leaf siblings
            // 140 apart (height 60, paddings 20, space 80): extents 60 + 60 = 120 and span 200
            // give offset -80, so newY = 360 + 80 - 80 = 360. Evenly spaced leaves stay put.
            float offsetNeedMove = currentChildrenTopHeight + topChildrenBelowHeight - distanceCurrentTop;

            if ((currentChildrenTopHeight + topChildrenBelowHeight) == 0) {
                offsetNeedMove = 0;
            }

            float newY = top.getY() - offsetNeedMove - verticalSpace;


            // A horizontal sibling is left in place and ends the chain; otherwise each moved
            // sibling in turn pushes the one above it.
            if (!top.isHorizontal()) {
                modifyNode(top, top.getId(), top.getLevel(), top.getX(), newY, offsetNeedMove, top.getOffsetBelow(), top.getPosition(), top.isHorizontal());
                moveTopNodeOfCurrent(top);
            }

        }
    }

    /**
     * 移动当前节点的below节点
     */
    private void moveBelowNodeOfCurrent(ThinkNode current) {
        if (current == null) {
            return;
        }

        // The lower sibling is found from the stored position plus one.
        ThinkNode below = findSameLevelBelowNode(current);
        if (below == null) {
            ThinkNode parent = current.getParent();

            List<ThinkNode> siblings = parent.getChildren();
            // Only the second of exactly two children, and only if it has children, moves down. It
            // moves by its upward extent plus nodeHeight, less the span from the parent's top edge
            // to its own bottom edge, plus verticalSpace.
            if (siblings.size() == 2 && childrenSize(siblings.get(1)) != 0) {
                // 计算current的所有子节点高度
                float currentChildrenHeight = measureChildrenVerticalOffset(current)[0];

                float[] distancePC = measureDistance(parent, current);

                // 需要移动的高度 = 自身高度 + 子节点高度 - 到父节点的距离
                float offsetNeedMove = currentChildrenHeight + nodeHeight - distancePC[1];
                if ((currentChildrenHeight + nodeHeight) == 0) {
                    offsetNeedMove = 0;
                }

                float newY = current.getY() + offsetNeedMove + verticalSpace;

                // 修改current的_Y到下面
                modifyNode(current, current.getId(), current.getLevel(), current.getX(), newY, current.getOffsetTop(), offsetNeedMove, current.getPosition(), current.isHorizontal());
            }

            // parent所有的子节点依次顶上去
            for (int i = 0; i < parent.getChildren().size(); i++) {
                // After the last child is handled, every sibling subtree of this parent is spread
                // again through moveChildrenNodes.
                moveChildrenNodes(parent.getChildren().get(i));
            }

        } else {

            // Despite the names, currentBelowHeight is below's upward extent and
            // belowChildrenHeight is current's downward extent. This mirrors the upward case: leaf
            // siblings 140 apart give offset -80 and no net move.
            float currentBelowHeight = measureChildrenVerticalOffset(below)[0];
            float belowChildrenHeight = measureChildrenVerticalOffset(current)[1];

            float[] distancePC = measureDistance(current, below);

            float offsetNeedMove = belowChildrenHeight + currentBelowHeight - distancePC[1];
            if ((belowChildrenHeight + currentBelowHeight) == 0) {
                offsetNeedMove = 0;
            }

            // below节点的_Y需要移动到下方verticalSpace处
            float newY = below.getY() + offsetNeedMove + verticalSpace;

            // A horizontal sibling below is left in place and ends the chain; otherwise the moved
            // sibling pushes the next one down.
            if (!below.isHorizontal()) {
                modifyNode(below, below.getId(), below.getLevel(), below.getX(), newY, current.getOffsetTop(), offsetNeedMove, below.getPosition(), below.isHorizontal());
                moveBelowNodeOfCurrent(below);
            }
        }
    }

    /**
     * 移动当前节点的top节点
     */
    private void moveTopAllNode(ThinkNode current) {
        if (current == null) {
            return;
        }

        ThinkNode top = findSameLevelTopNode(current); // 找到current节点的同级top节点
        if (top == null) {
            ThinkNode parent = current.getParent();

            List<ThinkNode> siblings = parent.getChildren();
            if (siblings.size() == 2 && childrenSize(siblings.get(0)) != 0) {

                // For the first of two children that has children, the offset is nodeHeight plus
                // current's deepest downward extent, less the span to the parent, plus current's
                // recorded offsetTop. The node moves up by offset + verticalSpace.
                float[] distance = measureDistance(current, parent);

                float currentAllBelowHeight = measureAllChildrenVerticalOffset(current)[1];

                float offsetNeedMove = nodeHeight + currentAllBelowHeight - distance[1] + current.getOffsetTop();

                float newY = current.getY() - offsetNeedMove - verticalSpace;

                modifyNode(current, current.getId(), current.getLevel(), current.getX(), newY, offsetNeedMove, current.getOffsetBelow(), current.getPosition(), current.isHorizontal());
            }
        } else {
            // current节点的所有子节点的高度 + top节点的所有子节点高度
            float currentAllTopHeight = measureAllChildrenVerticalOffset(current)[0];
            float topAllChildrenBelowHeight = measureAllChildrenVerticalOffset(top)[1];

            float[] distance = measureDistance(top, current);

            // Same overlap rule as moveTopNodeOfCurrent, but the extents reach to the deepest
            // first or last descendant rather than to the direct children.
            float offsetNeedMove = currentAllTopHeight + topAllChildrenBelowHeight - distance[1];
            if ((currentAllTopHeight + topAllChildrenBelowHeight) == 0) {
                offsetNeedMove = 0;
            }

            float newY = top.getY() - offsetNeedMove - verticalSpace;

            if (!top.isHorizontal()) {
                modifyNode(top, top.getId(), top.getLevel(), top.getX(), newY, offsetNeedMove, top.getOffsetBelow(), top.getPosition(), top.isHorizontal());
                moveTopAllNode(top);
            }

        }
    }

    /**
     * 移动当前节点的below节点
     */
    private void moveBelowAllNode(ThinkNode current) {
        if (current == null) {
            return;
        }

        ThinkNode below = findSameLevelBelowNode(current);

        if (below == null) {
            ThinkNode parent = current.getParent();

            List<ThinkNode> siblings = parent.getChildren();
            if (siblings.size() == 2 && childrenSize(siblings.get(1)) != 0) {
                // 计算current的所有子节点高度
                float currentChildrenHeight = measureAllChildrenVerticalOffset(current)[0];

                float[] distancePC = measureDistance(parent, current);

                // 需要移动的高度 = 自身高度 + 子节点高度 - 到父节点的距离
                float offsetNeedMove = currentChildrenHeight + nodeHeight - distancePC[1];
                if ((currentChildrenHeight + nodeHeight) == 0) {
                    offsetNeedMove = 0;
                }

                float newY = current.getY() + offsetNeedMove + verticalSpace;
                // 修改current的_Y到下面
                modifyNode(current, current.getId(), current.getLevel(), current.getX(), newY, current.getOffsetTop(), offsetNeedMove, current.getPosition(), current.isHorizontal());
            }

            // parent所有的子节点依次顶上去
            for (int i = 0; i < parent.getChildren().size(); i++) {
                // After the last child is handled, each sibling subtree of the parent is spread
                // again with moveSelfNode.
                moveSelfNode(parent.getChildren().get(i));
            }
        } else {
            // 计算current和below的所有子节点高度
            float currentAllChildrenHeight = measureAllChildrenVerticalOffset(current)[1];
            float belowChildrenHeight = measureAllChildrenVerticalOffset(below)[0];

            float[] distance = measureDistance(current, below);

            float offsetNeedMove = currentAllChildrenHeight + belowChildrenHeight - distance[1];

            if ((currentAllChildrenHeight + belowChildrenHeight) == 0) {
                offsetNeedMove = 0;
            }

            // below节点的_Y需要移动到下方verticalSpace处
            float newY = below.getY() + offsetNeedMove + verticalSpace;

            if (!below.isHorizontal()) {
                modifyNode(below, below.getId(), below.getLevel(), below.getX(), newY, below.getOffsetTop(), offsetNeedMove, below.getPosition(), below.isHorizontal());
                moveBelowAllNode(below);
            }
        }
    }

    public float[] measureChildrenVerticalOffset(ThinkNode parentNode) {
        // Returns the upward and then the downward extent of a node's direct children.
        return new float[]{measureChildrenTopHeight(parentNode), measureChildrenBelowHeight(parentNode)};
    }

    public float measureChildrenTopHeight(ThinkNode parentNode) {
        if (parentNode == null) {
            return 0;
        }

        List<ThinkNode> children = parentNode.getChildren();
        int size = children.size();

        float height = 0;

        if (size > 1) {
            ThinkNode first = children.get(0);

            // The upward extent runs from the first child's top edge to the node's bottom edge;
            // e.g. a node box 460 to 520 with its first child's top at 320 gives 200. With one
            // child or none, the node's own height is used.
            height = parentNode.getRbY() - first.getLtY();

        } else if (size <= 1) {
            height = parentNode.getHeight();
        }

        return height;
    }

    public float measureChildrenBelowHeight(ThinkNode parentNode) {
        if (parentNode == null) {
            return 0;
        }

        List<ThinkNode> children = parentNode.getChildren();
        int size = children.size();

        float height = 0;

        if (size > 1) {
            ThinkNode last = children.get(size - 1);

            // The downward extent runs from the node's top edge to the last child's bottom edge;
            // e.g. 460 to 660 gives 200.
            height = last.getRbY() - parentNode.getLtY();
        } else if (size <= 1) {
            height = parentNode.getHeight();
        }

        return height;
    }

    /**
     * 测量两个节点之间的距离
     *
     * @param upper
     * @param lower
     * @return
     */
    public float[] measureDistance(ThinkNode upper, ThinkNode lower) {
        // A null node on either side gives {0, 0}.
        if (upper == null || lower == null) {
            return new float[]{0, 0};
        }

        // Both spans run from upper's left or top edge to lower's right or bottom edge, as
        // absolute values. Example: upper corner (280, 320) and lower corner (400, 520) give {120,
        // 200}.
        float distanceX = Math.abs(lower.getRbX() - upper.getLtX());
        float distanceY = Math.abs(lower.getRbY() - upper.getLtY());

        return new float[]{distanceX, distanceY};
    }

    public float[] measureAllChildrenVerticalOffset(ThinkNode node) {
        return new float[]{measureAllChildrenTopHeight(node), measureAllChildrenBelowHeight(node)};
    }

    public float measureAllChildrenTopHeight(ThinkNode node) {
        if (node == null) {
            return 0;
        }

        // Spans from the top of the leaf reached along first children down to this node's bottom
        // edge; for a leaf it is the node's own height.
        ThinkNode childrenTopNode = findChildrenTopNode(node);
        float[] distance = measureDistance(childrenTopNode, node);

        return distance[1];
    }

    public float measureAllChildrenBelowHeight(ThinkNode node) {
        if (node == null) {
            return 0;
        }

        // Spans from this node's top edge to the bottom of the leaf reached along last children;
        // for a leaf it is the node's own height.
        ThinkNode childrenBelowNode = findChildrenBelowNode(node);
        float[] distance = measureDistance(node, childrenBelowNode);

        return distance[1];
    }

    /**
     * 递归逐层级找到node节点下的所有子节点的最上面节点
     */
    public ThinkNode findChildrenTopNode(ThinkNode node) {
        if (node == null) {
            return null;
        }

        List<ThinkNode> children = node.getChildren();
        if (children.size() == 0) {
            // A childless node returns itself; otherwise the walk follows first children down to a
            // leaf, and null gives null.
            return node;
        }

        ThinkNode first = children.get(0);

        if (first.getChildren().size() == 0) { // 已经找到
            return first;
        }

        return findChildrenTopNode(first);

    }

    /**
     * 递归逐层级找到node节点下的所有子节点的最下面节点
     */
    public ThinkNode findChildrenBelowNode(ThinkNode node) {
        if (node == null) {
            return null;
        }

        List<ThinkNode> children = node.getChildren();
        if (children.size() == 0) { // 已经找到
            return node;
        }

        // Despite its name, first holds the last child, so the walk follows last children down to
        // a leaf.
        ThinkNode first = children.get(children.size() - 1);

        if (first.getChildren().size() == 0) { // 已经找到
            return first;
        }

        return findChildrenBelowNode(first);

    }

    public int childrenSize(ThinkNode node) {
        // Null counts as having no children.
        if (node == null) {
            return 0;
        }

        return node.getChildren().size();
    }

    public List<ThinkNode> children(ThinkNode node) {
        if (node == null) {
            // Null gives null rather than an empty list.
            return null;
        }

        return node.getChildren();
    }

    /**
     * 寻找到此节点的第一层级子节点的top节点
     */
    public ThinkNode findRelativeFirstLevelTopNode(ThinkNode node
    ) {
        if (node == null) {
            return null;
        }

        List<ThinkNode> children = node.getChildren();
        // Follows first children down to a leaf, reaching the same node as findChildrenTopNode; a
        // childless node returns itself.
        if (children.size() != 0) {
            return findRelativeFirstLevelTopNode(children.get(0));
        }

        return node;
    }

    /**
     * 寻找到此节点的第一层级子节点的below节点
     */
    public ThinkNode findRelativeFirstLevelBelowNode(ThinkNode node
    ) {
        if (node == null) {
            return null;
        }

        List<ThinkNode> children = node.getChildren();
        // Follows last children down to a leaf, reaching the same node as findChildrenBelowNode; a
        // childless node returns itself.
        if (children.size() != 0) {
            return findRelativeFirstLevelBelowNode(children.get(children.size() - 1));
        }

        return node;
    }

    /**
     * 找到当前node的同级的水平的节点
     *
     * @param node
     * @return
     */
    public ThinkNode findSameLevelHorizontalNode(
            ThinkNode node) {
        if (node == null) {
            return null;
        }

        ThinkNode parent = node.getParent();
        if (parent == null) {
            return null;
        }

        // Returns the first child of node's parent that is flagged horizontal, which can be node
        // itself. It returns null when no sibling is flagged.
        List<ThinkNode> children = parent.getChildren();

        for (int i = 0; i < children.size(); i++) {
            ThinkNode child = children.get(i);
            if (child.isHorizontal()) {
                return child;
            }
        }

        return null;
    }

    /**
     * 找到当前节点同级的上一个节点（如果没有，则找到父节点的上一个同级节点的children中最后一个节点；都没有则返回null）
     *
     * @param node
     * @return
     */
    public ThinkNode findTopNode(ThinkNode node) {
        // node must be non-null, since a null node gets null here and its parent is then read.
        ThinkNode relativeNode = findSameLevelTopNode(node);
        if (relativeNode != null) {
            return relativeNode;
        }

        ThinkNode parent = node.getParent();
        if (parent != null) {
            // Falls back one level only: the last child of the parent's upper sibling, or that
            // sibling itself when it has no children.
            ThinkNode parentTop = findSameLevelTopNode(parent);
            if (parentTop != null) {
                List<ThinkNode> children = parentTop.getChildren();
                if (children.size() == 0) {
                    return parentTop;
                } else {
                    return children.get(children.size() - 1);
                }
            }
        }

        return null;
    }

    /**
     * 找到当前节点下面的节点：如果当前node有同级，则找到同级的下面；如果当前node没有同级，则找到父节点的同级的下面
     *
     * @param node
     * @return
     */
    public ThinkNode findBelowNode(ThinkNode node) {
        ThinkNode relativeNode = findSameLevelBelowNode(node);
        if (relativeNode != null) {
            return relativeNode;
        }

        if (relativeNode == null) {
            ThinkNode parent = node.getParent();
            if (parent != null) {
                // Falls back one level only: the first child of the parent's lower sibling, or
                // that sibling itself when it has no children.
                ThinkNode parentBelow = findSameLevelBelowNode(parent);
                if (parentBelow != null) {
                    List<ThinkNode> children = parentBelow.getChildren();
                    if (children.size() == 0) {
                        return parentBelow;
                    } else {
                        return children.get(0);
                    }
                }
            }
        }

        return null;
    }

    /**
     * 找到当前节点同级的上一个节点（如果此节点是根节点或没有父节点，则返回null）
     *
     * @param node
     * @return
     */
    public ThinkNode findSameLevelTopNode(ThinkNode node) {
        if (node == null) {
            return null;
        }

        // The root is ruled out before any sibling lookup.
        if (node.isOrigin()) {
            return null;
        }

        // A first child asks for index -1, which findSameLevelNode rejects, so it has no upper
        // sibling.
        return findSameLevelNode(node, node.getPosition() - 1);
    }

    /**
     * 找到当前节点同级的下一个节点（如果此节点是根节点或没有父节点，则返回null）
     *
     * @param node
     * @return
     */
    public ThinkNode findSameLevelBelowNode(ThinkNode node) {
        if (node == null) {
            return null;
        }

        if (node.isOrigin()) {
            return null;
        }

        // A last child asks for an index equal to the sibling count, which findSameLevelNode
        // rejects, so it has no lower sibling.
        return findSameLevelNode(node, node.getPosition() + 1);
    }

    /**
     * @param node
     * @param position 父节点children的位置
     *                 寻找同级别的节点 -
     *                 条件是同一个父节点
     *                 对应的children列表中的位置position
     */
    public ThinkNode findSameLevelNode(ThinkNode node, int position) {
        if (node == null) {
            return null;
        }

        if (findSameLevelAllNodes(node) == null) {
            return null;
        }

        if (findSameLevelAllNodes(node).size() == 0) {
            return null;
        } else {
            // Indexes outside the sibling list give null rather than an exception.
            if (position >= 0 && position < findSameLevelAllNodes(node).size()) {
                return findSameLevelAllNodes(node).get(position);
            }
        }
        return null;
    }

    /**
     * 寻找同级的所有节点 -
     * 条件是同一个父节点
     */
    public List<ThinkNode> findSameLevelAllNodes(ThinkNode node) {
        if (node == null) {
            return null;
        }

        ThinkNode parent = node.getParent();
        if (parent == null) {
            return null;
        }

        // Returns the parent's own children list, which includes node itself.
        return parent.getChildren();
    }

    /**
     * 测量node节点下所有直接子节点的总高度
     */
    public float measureChildrenHeight(ThinkNode node) {
        if (node == null) {
            return 0;
        }

        List<ThinkNode> children = node.getChildren();
        float childrenHeight = 0;
        int size = children.size();

        // A single child gives its own height, no children give 0, and more give first top to last
        // bottom. Example: children at baselines 360 and 640, with text height 20 and padding 20,
        // span 660 - 320 = 340.
        if (size == 1) {
            ThinkNode first = children.get(0);
            childrenHeight = first.getRbY() - first.getLtY();
        } else if (size > 1) {
            ThinkNode first = children.get(0);
            ThinkNode last = children.get(size - 1);
            childrenHeight = last.getRbY() - first.getLtY();
        }

        return childrenHeight;
    }

    public ThinkNode findNode(float x, float y) {

        // Linear scan in insertion order, in the same view-local coordinates the node corners use.
        for (int i = 0; i < nodeList.size(); i++) {
            ThinkNode node = nodeList.get(i);
            if (isScope(node, x, y)) {
                return node;
            }
        }

        return null;
    }

    public boolean isScope(ThinkNode node, float x, float y) {

        if (node == null) {
            return false;
        }

        // Points on the box edges count as inside.
        if (node.getLtX() <= x && node.getRbX() >= x) {
            if (node.getLtY() <= y && node.getRbY() >= y) {
                return true;
            }
        }

        return false;

    }

    public void setOnNodeClickListener(OnNodeClickListener onNodeClickListener
    ) {
        // Replaces any earlier listener; null turns click reporting off.
        listener = onNodeClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // 单点触控
                if (event.getPointerCount() == 1) {
                    Log.e("RRL", "第一根手指按下");
                    // 手指压下屏幕
                    downX = event.getX();
                    downY = event.getY();
                    // Resetting the pan totals here lets ACTION_UP tell a tap from a drag.
                    moveX = 0;
                    moveY = 0;
                }
                break;
            // 手指在屏幕上移动，该事件会被不断触发
            case MotionEvent.ACTION_MOVE:

                //移动中动态设置位置
                float distanceX = event.getX() - downX;
                float distanceY = event.getY() - downY;

                // 单点触控
                if (event.getPointerCount() == 1) {
                    // The translation moves only once the finger is more than 10 px from the down
                    // point on either axis. The event is in this view's own space, so once the view
                    // has followed, the finger is back at the down point.
                    if (Math.abs(distanceX) > 10 || Math.abs(distanceY) > 10) {
                        moveX += distanceX;
                        moveY += distanceY;
                        // 随手指移动更新View的位置
                        setTranslationX(getTranslationX() + distanceX * scale);
                        setTranslationY(getTranslationY() + distanceY * scale);
                    }
                }

                // 多点触控
                if (event.getPointerCount() == 2) {
                    double nowDistance = measurePointerDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float pointerScale = (float) (nowDistance / downDistance);
                    Log.e("RRL", "二根手指移动 scale:" + pointerScale);
                }


                break;
            // 手指离开屏幕
            case MotionEvent.ACTION_UP:
                // Hit testing uses the point where the finger lifts, not where it went down.
                ThinkNode clickNode = findNode(event.getX(), event.getY());

                // A gesture that panned the map is no click.
                if (listener != null && clickNode != null && moveX == 0 && moveY == 0) {
                    listener.onNodeClick(clickNode);
                }

                break;
            // 当屏幕上已经有一个点被按住，此时再按下其他点时候触发。
            case MotionEvent.ACTION_POINTER_DOWN:

                Log.e("RRL", "ACTION_POINTER_DOWN");

                if (event.getPointerCount() == 2) {
                    Log.e("RRL", "第二根手指按下");
                    // Span between the first two fingers when the second touches down; the pinch
                    // ratio in ACTION_MOVE divides by it.
                    downDistance = measurePointerDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            // 当屏幕上有多个点被按住，松开其中一个点时触发（即非最后一个点被放开时）。
            case MotionEvent.ACTION_POINTER_UP:
                Log.e("RRL", "ACTION_POINTER_UP");
                break;
            default:
                break;
        }

        // Every event is consumed, so the view keeps receiving the rest of each gesture, including
        // ACTION_MOVE and ACTION_UP.
        return true;
    }

    private double measurePointerDistance(float x, float y, float x2, float y2) {
        // Straight-line distance between two points; e.g. (0, 0) and (30, 40) give 50.
        float distanceX = Math.abs(x2 - x);
        float distanceY = Math.abs(y - y2);
        return Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    public void setScale(float newScale) {

        // Values of 0.1 or less are ignored. An accepted scale also resets the translation to the
        // centred position, dropping any pan.
        if (newScale > 0.1) {
            scale = newScale;
            setScaleX(scale);
            setScaleY(scale);

            setTranslationY(screenHeight / 2 - height / 2);
            setTranslationX(-width / 2);
        }

    }

    public float getScreenDensity() {
        // Uses the system resources' density, not the density of the view's context.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public float pxToDp(float value) {
        return value / getScreenDensity();
    }

    public float dpToPx(float value) {
        float screenDensity = getScreenDensity();
        // Example at density 2.75: 40 dp gives 110 px; pxToDp divides by the same density.
        return value * screenDensity;
    }

    /**
     * Called from ACTION_UP when the finger lifts inside a node's box and the gesture never
     * panned.
     */
    public interface OnNodeClickListener {
        void onNodeClick(ThinkNode node);
    }
}
