package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solritra.client.R;

import java.util.List;

/**
 * 
 * Multi Line EllipseTextView
 * 
 */
public class TextViewMultilineEllipse extends TextView
{
    /**
     * -1 means no limit: the measurer's line count never equals it, so the text is never
     * truncated.
     */
    private int maxLines; // 最多行数
    private String ellipsis; // 省略号
    private String suffix; // 后缀
    private int suffixColor; // 后缀颜色
    
    private TextPaint textPaint; // 文本渲染对象
    private boolean fullTextMode; // 完整文本模式
    private boolean suffixHighlighted; // 后缀是否高亮
    private boolean suffixRightAligned; // 后缀是否右对齐
    
    private String text; // 文本
    private TextLayoutMeasurer unlimitedLayout; // 不限制行数布局
    private TextLayoutMeasurer limitedLayout; // 指定行数布局
    
    /** 首行偏移量 */
    private int ascentOffset;
    
    public TextViewMultilineEllipse(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public TextViewMultilineEllipse(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * 设置最大行数
     * @param maxLines 最大行数
     */
    @Override
    public void setMaxLines(int maxLines)
    {
        // This does not call TextView's version. The value is read by the next layoutText, so a
        // change shows after the next measure pass.
        this.maxLines = maxLines;
    }
    
    /**
     * 设置文本
     * @param text 文本
     * @param type 缓冲类型
     */
    @Override
    public void setText(CharSequence text, BufferType type)
    {
        // The text this view lays out and draws follows TextView's; a new measure pass lays it out
        // again, since TextView may only invalidate.
        super.setText(text, type);
        this.text = getText().toString();
        requestLayout();
    }
    
    /**
     * 设置文字的颜色
     * @param color 文字颜色
     */
    @Override
    public void setTextColor(int color)
    {
        // Only the paint used in onDraw changes; TextView's own text colour stays transparent.
        textPaint.setColor(color);
        invalidate();
    }
    
    /**
     * 文本布局
     * 
     * @param parentWidth 父窗口宽度
     * @return 文本宽度
     */
    private int layoutText(int parentWidth)
    {
        // Both branches lay out inside the horizontal padding and add it back. For example, parent
        // 300 with padding 10 and 10 lays out at 280 and returns the text width plus 20.
        int textWidth;
        if (fullTextMode)
        {
            // Full text mode passes no ellipsis or suffix and a line limit of -1, so it never
            // truncates.
            textWidth = unlimitedLayout.measureLines(text,
                    null,
                    null,
                    -1,
                    parentWidth - getPaddingLeft() - getPaddingRight(),
                    textPaint) + getPaddingLeft() + getPaddingRight();
        }
        else
        {
            textWidth = limitedLayout.measureLines(text,
                    ellipsis,
                    suffix,
                    maxLines,
                    parentWidth - getPaddingLeft() - getPaddingRight(),
                    textPaint) + getPaddingLeft() + getPaddingRight();
        }
        return textWidth;
    }
    
    /**
     * 初期化参数
     */
    private void init()
    {
        fullTextMode = false;
        suffixHighlighted = true;
        suffixRightAligned = false;
        
        maxLines = -1;
        ellipsis = "...";
        suffix = "";
        suffixColor = Color.BLUE;
        
        // 实例化下层的工具类
        unlimitedLayout = new TextLayoutMeasurer();
        limitedLayout = new TextLayoutMeasurer();
        
        // 设定文本默认字体等
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // 文字大小
        textPaint.setTextSize(getResources().getDimension(R.dimen.booklist_download_icon_marginright));
        // 字体颜色为黑色
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // TextView's own drawing of the text in onDraw is made invisible; this view draws it.
        super.setTextColor(Color.TRANSPARENT);
    }
    
    /**
     * 绘制图面
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The lines come from the last onMeasure; drawing uses the layout of whichever mode is
        // active.
        TextLayoutMeasurer measurer;
        List<int[]> lines;
        if (fullTextMode)
        {
            measurer = unlimitedLayout;
            lines = unlimitedLayout.getLines();
        }
        else
        {
            measurer = limitedLayout;
            lines = limitedLayout.getLines();
        }
        
        // 文本默认靠左绘制
        float x = getPaddingLeft();
        // 这里y应该减去第一行偏移量，以便更准确的进行绘制
        float y = getPaddingTop() - ascentOffset;
        int i = 0;
        for (int[] pos : lines)
        {
            // Each entry is {start, inclusive end}, so end + 1 is the exclusive end that drawText
            // expects.
            canvas.drawText(text, pos[0], pos[1] + 1, x, y, textPaint);
            // 最后一行，如果需要进行处理的话，进行省略号与后缀的绘制。
            if (i == lines.size() - 1 && measurer.isTruncated())
            {
                // The ellipsis and suffix go only after the last line of a truncated layout; the
                // measurer reserved their width on that line.
                canvas.drawText(ellipsis, measurer.getLastLineWidth() + x, y, textPaint);
                // The suffix is drawn only while highlighting is on.
                if (suffixHighlighted)
                {
                    int oldColor = textPaint.getColor();
                    textPaint.setColor(suffixColor);
                    // 这里，如果是右对齐，那么，是可以比较确定的。
                    if (suffixRightAligned)
                    {
                        // Measured from the canvas right edge. For example, canvas 480, suffix 40
                        // and paddings 10 + 10 give x = 420.
                        canvas.drawText(suffix,
                                canvas.getWidth()
                                        - (measurer.getSuffixWidth() + getPaddingRight() + getPaddingLeft()),
                                y,
                                textPaint);
                    }
                    // 如果不是右对齐，则绘制位置需要参考省略号的结束位置
                    else
                    {
                        // Starts where the ellipsis ends: last line width plus ellipsis width,
                        // shifted by the left padding.
                        canvas.drawText(suffix, measurer.getEllipsisEndWidth() + x, y, textPaint);
                    }
                    
                    // Restores the paint so later lines keep the text colour.
                    textPaint.setColor(oldColor);
                }
            }
            // ascentOffset is negative, so the step is the text height (descent minus ascent) plus
            // the same dimension that sets the text size.
            y += -ascentOffset + textPaint.descent()
                    + getResources().getDimension(R.dimen.booklist_download_icon_marginright);
            // Lines below the canvas are not drawn.
            if (y > canvas.getHeight())
            {
                break;
            }
            i++;
        }
    }
    
    /**
     * 计算尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        
        if (widthMode == MeasureSpec.EXACTLY)
        {
            // Parent has told us how big to be. So be it.
            layoutText(width);
        }
        else if (widthMode == MeasureSpec.AT_MOST)
        {
            // Parent has told us how large at most to be, have a try.
            width = Math.min(layoutText(width), width);
        }
        // no spec ?? really?
        else
        {
            // 否则，宽度为0。
            layoutText(width);
            // With no width constraint the text is still laid out, so lines exist for the height
            // and for drawing, but the view reports width 0.
            width = 0;
        }
        
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        // 设定首行空白，basline够高，因此基本涵盖了上面部分。
        ascentOffset = (int) textPaint.ascent();
        
        // ascentOffset has to be set before this height and before onDraw. ascent() is negative,
        // so -ascentOffset is the distance above the baseline.
        if (heightMode == MeasureSpec.EXACTLY)
        {
            // Parent has told us how big to be. So be it.
        }
        else
        {
            // Height is lines times the step onDraw moves down per line (descent minus ascent plus
            // the dimension that sets the text size) plus vertical padding. For example, 3 lines of
            // 20 px with an 8 px gap and 5 + 5 padding give 94.
            int lineCount = fullTextMode ? unlimitedLayout.getLines().size() : limitedLayout.getLines().size();
            // 这里的高度为行高乘以行数，再加上上下内边距
            height = (int) (lineCount * (-ascentOffset + textPaint.descent()
                    + getResources().getDimension(R.dimen.booklist_download_icon_marginright)));
            height += getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST)
            {
                // Parent has told us how large at most to be, have a try.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }
}
