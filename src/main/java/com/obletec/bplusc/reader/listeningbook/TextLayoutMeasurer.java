package com.obletec.bplusc.reader.listeningbook;

import android.text.TextPaint;

import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Text LayoutMeasurer
 * 
 */
final class TextLayoutMeasurer
{
    /** 是否截短？ */
    private boolean truncated = false;
    
    /** 行位置信息集合 */
    
    private ArrayList lines = new ArrayList();
    
    /** 最后一行布局宽度 */
    private float lastLineWidth;
    
    /** 省略号布局宽度 */
    private float ellipsisWidth;
    
    /** 后缀布局宽度 */
    private float suffixWidth;
    
    /**
     * 文本布局计测，注意这里只分行信息，不做实际的绘制。
     * 
     * @param text 文本
     * @param ellipsis 省略号
     * @param suffix 文本后置省略后缀
     * @param maxLines 最大行数
     * @param lineWidth 行宽度
     * @param textPaint 布局
     * @return 文本宽度
     */
    public int measureLines(String text, String ellipsis, String suffix, int maxLines, int lineWidth,
            TextPaint textPaint)
    {
        // Returns 0 for null text and keeps the lines of the previous call.
        int textWidth = 0;
        // do you yourself a favor and do not use this with an empty string.
        if (text == null)
        {
            return textWidth;
        }
        
        // State from the previous measurement is reset, so the getters describe this call only.
        lines.clear();
        truncated = false;
        
        lastLineWidth = 0;
        // 初期化省略号与后缀的宽度
        ellipsisWidth = 0;
        suffixWidth = 0;
        
        // lineWidth为-1时，整个文本作为一行
        if (lineWidth == -1)
        {
            // A single entry spans the whole string.
            lines.add(new int[] { 0, text.length() });
            textWidth = (int) (textPaint.measureText(text) + .5f);
        }
        else
        {
            // 如果存在省略号，则计测省略号所占的宽度
            if (ellipsis != null)
            {
                ellipsisWidth = textPaint.measureText(ellipsis);
            }
            // 如果存在后缀的话，则计测后缀所占的宽度
            if (suffix != null)
            {
                suffixWidth = textPaint.measureText(suffix);
            }
            // lineIndex is the start of the current line; it stays -1 until the next character
            // opens one.
            int lineIndex = -1;
            float widthSoFar = 0;
            
            // 是否在空格处（按单词）断行，进入最后一行后不再按单词断行
            boolean isBreakInWordNeeded = true;
            
            // 进行遍历，从第一个字符遍历到最后一个字符
            for (int i = 0; i < text.length(); i++)
            {
                if (lineIndex == -1)
                {
                    lineIndex = i;
                }
                // 假如行号等于最大行数
                if (lines.size() == maxLines)
                {
                    // Once maxLines lines exist and characters remain, the text is truncated. A
                    // maxLines of -1 never matches.
                    truncated = true;
                    break;
                }
                // 取第i个字符的Width
                float charWidth = textPaint.measureText(text.charAt(i) + "");
                
                // The whole string is tested, so one non-ASCII character switches every line to
                // per-character breaking.
                boolean changeLine = false;
                // 不存在多字节字符的场合
                if (!hasMultibyteChars(text))
                {
                    // 回车后，换行
                    if (text.charAt(i) == '\n')
                    {
                        // The newline itself belongs to neither line.
                        lines.add(new int[] { lineIndex, i - 1 });
                        changeLine = true;
                    }
                    // 累积计算是否超过行宽
                    else if (widthSoFar + charWidth >= lineWidth)
                    {
                        // 假如是英文，则必须新的一行以空格为一个单词，否则从单个字符进行考虑。
                        if (text.charAt(i) == ' ' || !isBreakInWordNeeded)
                        {
                            // 注意这里，i已经进入到了下一行。已经获得了一行信息，指定在此。
                            i = Math.max(i - 1, lineIndex);
                            // The line ends before the overflowing character. The loop then
                            // revisits that character as the start of the next line; a character
                            // that overflows at the line start stays on its own line.
                            lines.add(new int[] { lineIndex, i });
                            changeLine = true;
                        }
                        else
                        {
                            Logger.verbose("*******", "*********************************now char = "
                                    + text.charAt(i));
                            
                            // Backs up to the last space on this line, which stays on it; the next
                            // line starts after it. A word with no space before it on this line is
                            // broken before the overflowing character instead.
                            int overflowIndex = i;
                            while (i >= lineIndex && text.charAt(i) != ' ')
                            {
                                i--;
                            }
                            if (i < lineIndex)
                            {
                                i = Math.max(overflowIndex - 1, lineIndex);
                            }
                            
                            lines.add(new int[] { lineIndex, i });
                            changeLine = true;
                        }
                    }
                }
                else
                {
                    if (text.charAt(i) == '\n')
                    {
                        lines.add(new int[] { lineIndex, i - 1 });
                        changeLine = true;
                    }
                    else if (widthSoFar + charWidth >= lineWidth)
                    {
                        // The overflowing character stays on this line; the next line starts after
                        // it.
                        lines.add(new int[] { lineIndex, i });
                        changeLine = true;
                    }
                }
                // 换行
                if (changeLine)
                {
                    // Reset for the next line. When lines.size() reaches maxLines - 1 (e.g. 2 of
                    // 3), the last line loses ellipsis plus suffix width and may break mid-word.
                    // maxLines -1 never gets there.
                    widthSoFar = 0;
                    lineIndex = -1;
                    // 进入最后一行
                    if (lines.size() == maxLines - 1)
                    {
                        // 最后一行需留出省略号与后缀的宽度
                        lineWidth -= (ellipsisWidth + suffixWidth);
                        isBreakInWordNeeded = false;
                    }
                }
                // 不换行，说明处于一行中
                else
                {
                    if (!hasMultibyteChars(text))
                    {
                        widthSoFar += charWidth;
                    }
                    else
                    {
                        // Multibyte text adds half a pixel per character. For example, 20
                        // characters of 14 px count as 290, not 280, so lines break a little
                        // earlier.
                        widthSoFar += charWidth + 0.5f;
                    }
                    // 到了结尾
                    if (i == text.length() - 1)
                    {
                        // Closes the final line. Text ending in a newline adds none here, and
                        // empty text yields no lines.
                        lines.add(new int[] { lineIndex, i });
                    }
                }
            }
            if (truncated)
            {
                // Width of the last kept line, where the ellipsis is drawn.
                int[] lastLine = (int[]) lines.get(lines.size() - 1);
                String lastChunk = text.substring(lastLine[0], lastLine[1] + 1);
                lastLineWidth = textPaint.measureText(lastChunk);
            }
            if (lines.size() == 0)
            {
                textWidth = 0;
            }
            else if (lines.size() == 1)
            {
                // One line reports the full text width, rounded: 12.6 becomes 13.
                textWidth = (int) (textPaint.measureText(text) + .5f);
            }
            else
            {
                // Several lines report the line width, reduced if the last-line reservation was
                // applied.
                textWidth = lineWidth;
            }
        }
        return textWidth;
    }
    
    private static boolean hasMultibyteChars(String testString)
    {
        // getBytes uses the default charset; with UTF-8, any non-ASCII character gives more bytes
        // than chars.
        return !(testString.getBytes().length == testString.length());
    }
    
    /**
     * 是否为截短状态
     * @return 是否截短
     */
    public boolean isTruncated()
    {
        return truncated;
    }
    
    /**
     * 获取行管理
     * @return 行管理 
     */
    public List getLines()
    {
        // Returns the internal list; each entry is {start, inclusive end}.
        return lines;
    }

    /**
     * 获取最后一行文本宽度
     * @return 最后一行文本宽度
     */
    public float getLastLineWidth()
    {
        return lastLineWidth;
    }
    
    /**
     * 获取包含省略号的最后一行宽度
     * @return 最后一行文本宽度加省略号宽度
     */
    public float getEllipsisEndWidth()
    {
        return lastLineWidth + ellipsisWidth;
    }

    /**
     * 获取后缀宽度
     * @return 后缀宽度
     */
    public float getSuffixWidth()
    {
        return suffixWidth;
    }
    
}
