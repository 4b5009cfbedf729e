package com.neusoft.reader.region;

/**
 * 描述一个矩形区域。
 */
public final class RegionRect
{
    /**
     * 矩形的左边的X坐标。该坐标应该小于right。
     */
    public float left;

    /**
     * 矩形的右边的X坐标。该坐标应该大于left。
     */
    public float right;

    /**
     * 矩形的上边的Y坐标。该坐标应该小于bottom。
     */
    public float top;

    /**
     * 矩形的底边的Y坐标。该坐标应该大于top。
     */
    public float bottom;

    /**
     * 创建一个空的矩形。
     */
    public RegionRect()
    {
    }

    /**
     * 创建一个矩形。
     * 
     * @param l 矩形的左边的X坐标。
     * @param t 矩形的上边的Y坐标。
     * @param r 矩形的右边的X坐标。
     * @param b 矩形的底边的Y坐标。
     */
    public RegionRect(float l, float t, float r, float b)
    {
        // The parameter order is left, top, right, bottom, which differs from the order the fields
        // are declared in.
        left = l;
        right = r;
        top = t;
        bottom = b;
    }

    /**
     * 沿某个方向移动一个区域。
     * 
     * @param offsetX 将区域整体向右平移多少个象素。该值可能为负数。
     * @param offsetY 将区域整体向下平移多少个象素。该值可能为负数。 向上或者向左的移动可以通过将参数改为负数达到。
     */
    public final void translate(float offsetX, float offsetY)
    {
        // Both edges on each axis move by the same amount, so width and height never change.
        this.left += offsetX;
        this.right += offsetX;
        this.top += offsetY;
        this.bottom += offsetY;
    }

    /**
     * 设置边界。
     * 
     * @param l 新的左边的X坐标。应该左边比右边小，上面比下面小。
     * @param t 新的上边的Y坐标。应该左边比右边小，上面比下面小。
     * @param r 新的右边的X坐标。应该左边比右边小，上面比下面小。
     * @param b 新的下边的Y坐标。应该左边比右边小，上面比下面小。
     */
    public final void setBounds(float l, float t, float r, float b)
    {
        this.left = l;
        this.right = r;
        this.top = t;
        this.bottom = b;
    }

    /**
     * 判断本矩形是否比另一个矩形更接近一个点。
     * 
     * <p/>
     * 先比较两个矩形到这个点的垂直距离，垂直距离相同时再比较水平距离。
     * 
     * @param rect 用于比较的矩形。
     * @param x 点的X坐标。
     * @param y 点的Y坐标。
     * @return 如果本矩形距离这个点不比另外一个矩形远，则返回true，否则返回false。
     */
    public final boolean isNear(RegionRect rect, float x, float y)
    {
        // The gap on each axis is 0 when the point lies within that span. For example, top 10,
        // bottom 30 and y 5 give 5, while y 20 gives 0. Casting to int truncates, so gaps under
        // one pixel apart compare equal.
        int pt = (int) (this.top > y ? this.top - y : (this.bottom < y ? y - this.bottom : 0));
        int pl = (int) (this.left > x ? this.left - x : (this.right < x ? x - this.right : 0));
        int rt = (int) (rect.top > y ? rect.top - y : (rect.bottom < y ? y - rect.bottom : 0));
        int rl = (int) (rect.left > x ? rect.left - x : (rect.right < x ? x - rect.right : 0));
        // The vertical gap decides, and the horizontal gap only breaks ties. A full tie favors
        // this rectangle.
        return pt == rt ? pl <= rl : pt <= rt;
    }

    /**
     * 将矩形移动到一个新的位置。
     * 
     * <p/>
     * 这个函数和{@link #translate}类似，将矩形从原有的位置移动到给定的位置。 和{@link #translate}不同的是：
     * <ul>
     * <li>此函数不需要计算位移量，只需要给出新的位置的左上角的坐标；
     * <li>{@link #right}和{@link #bottom}随之平移。
     * </ul>
     * 
     * @param x 指定的新位置的X坐标。
     * @param y 指定的新位置的Y坐标。
     */
    public final void moveTo(float x, float y)
    {
        // The offset is taken from the current top-left corner. For example, left 10 and top 20
        // moved to (50, 5) translate by 40 and -15.
        this.translate(x - this.left, y - this.top);
    }

}
