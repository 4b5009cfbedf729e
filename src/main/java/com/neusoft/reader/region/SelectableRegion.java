/*
 * Pairs region data with the rectangles it covers on the page and tests whether a tap lands near
 * any of them. It also holds shared region filters and a registry from type name to region class,
 * which is filled by reflection when the class loads.
 */
package com.neusoft.reader.region;

import com.neusoft.reader.annotation.Annotation;

import java.util.HashMap;
import java.util.Map;

/**
 * 可选择的区域：一个区域数据及其在页面上占据的矩形。
 */
public final class SelectableRegion
{
    /**
     * Maps type name strings to region classes. It is created above the static block because
     * static initializers run in textual order.
     */
    static Map registry = new HashMap();
    
    public static RegionFilter anyFilter = new AllRegionsFilter();
    public static RegionFilter hyperlinkFilter = new HyperlinkFilter();
    public static RegionFilter hyperlinkOrImageFilter = new ImageOrHyperlinkFilter();
    public static RegionFilter registeredFilter = new RegisteredFilter();
    public static RegionFilter footNoteFilter = new FootNoteFilter();
    public static RegionFilter bookDigestFilter = new BookDigestFilter();
    public static RegionFilter noteFilter = new NoteFilter();
    
    static
    {
        register(FootNoteRegion.class);
        register(BookDigestRegion.class);
    }

    /**
     * 将一个区域包装成一个可选择的区域。
     * 
     * @param region Region2的派生类的实例。
     */
    public SelectableRegion(Region2 region)
    {
        this.region = region;
    }
    
    public SelectableRegion(Region2 region, RegionRect[] rects)
    {
        this.region = region;
        this.rects = rects;
    }
    
    // 通过类的静态字段typeName登记区域类型
    private static void register(Class clazz)
    {
        // Reads the class's public static typeName field by reflection. A class without that
        // field, or with a null value, is skipped, and any exception is printed rather than
        // thrown.
        try
        {
            String name = (String) clazz.getField("typeName").get(null);
            if (name != null)
            {
                registry.put(name, clazz);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private Region2 region;
    /**
     * 获取注释附带的区域信息。
     * 
     * @return 与本注释关联的区域数据。
     */
    public final Region2 getRegion()
    {
        return region;
    }

    /**
     * 设置本区域对应的注释。
     * 
     * @param ssa 这个区域对应的注释。
     */
    public final void setAnnotation(Annotation ssa)
    {
        annotation = ssa;
    }
    
    private Annotation annotation;

    /**
     * 检查某个点是否在本区域的一定范围之内。
     * <p/>
     * 点到矩形的距离取水平和垂直距离中较大的一个，只要有一个矩形的距离小于radius+1，本方法即返回true。
     * 
     * @param x 用户点击的X坐标（设备坐标）。
     * @param y 用户点击的Y坐标（设备坐标）。
     * @param radius 点击区域的半径，以像素为单位。
     * @return 如果存在这个区域，则本方法返回true。
     */
    public final boolean isWithinRadius(int x, int y, int radius)
    {
        boolean withinRadius = false;
        // Each rectangle's distance is the larger of its horizontal and vertical gap to the point,
        // or zero when the point is inside it. The loop stops at the first rectangle closer than
        // radius plus one. For example, a rectangle from (10, 10) to (20, 20) and a tap at (25,
        // 12) give gaps of 5 and 0 and a distance of 5, which counts for radius 5 but not for
        // radius 4. A null or empty rects array gives false.
        float minDist = Integer.MAX_VALUE;

        if (rects != null)
        {
            // 获取最小距离
            for (RegionRect r : rects)
            {
                float left = r.left > x ? r.left - x : (r.right < x ? x - r.right : 0);
                float top = r.top > y ? r.top - y : (r.bottom < y ? y - r.bottom : 0);
                float dist = Math.max(left, top);
                minDist = Math.min(minDist, dist);
                if (minDist < (radius + 1))
                {
                    withinRadius = true;
                    break;
                }
            }
            return withinRadius;
        }
        return false;
    }

    private RegionRect[] rects;

    /**
     * @return 区域的矩形，可能为null。
     */
    public final RegionRect[] getRects()
    {
        return rects;
    }
}
