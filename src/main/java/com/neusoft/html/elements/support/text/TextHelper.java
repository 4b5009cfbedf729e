package com.neusoft.html.elements.support.text;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.font.FontColor;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.layout.custom.BaseLayoutElement;
import com.neusoft.text.FontPaint;

import java.util.ArrayList;
import java.util.List;

public final class TextHelper {

	private TextHelper() {
	}

	/**
	 * Lays out the node's text, from index offset, into lines of the block that owns the
	 * container of layoutInfo; the block places each new line. A character that would pass the
	 * line's width starts a new line; when it is a letter or digit, the word it belongs to moves
	 * down with it if the line holds a space before it. A space never starts a line.
	 */
	public static void textLayout(BaseLayoutElement node, LayoutInfo layoutInfo, int offset) {
		CustomizeNode block = (CustomizeNode) layoutInfo.getLayoutInfoContainer().getOwner();
		LayoutContext context = block.getLayoutContext();
		Paint paint = getPaint(context);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		String text = node.getText();
		LineEntry line = null;
		int lineStart = offset;
		float used = 0;
		for (int i = offset; i < text.length(); i++) {
			char c = text.charAt(i);
			float width = paint.measureText(text, i, i + 1);
			if (line == null || (c != ' ' && i > lineStart
					&& used + width > line.getLayoutInfo().getLayoutWidth())) {
				List moved = new ArrayList();
				if (line != null) {
					List chars = line.getChildrenToLayout();
					int space = text.lastIndexOf(' ', i - 1);
					int cut = Character.isLetterOrDigit(c) && space >= lineStart ? space + 1 - lineStart : chars.size();
					List tail = chars.subList(cut, chars.size());
					moved.addAll(tail);
					tail.clear();
					lineStart += cut;
				}
				LayoutInfo lineInfo = new LayoutInfoImpl();
				line = new LineEntry(block, lineInfo);
				lineInfo.setOwner(line);
				block.lineBreaking(null, block.getLayoutInfo(), context, node, line, lineInfo, false);
				used = 0;
				for (Object m : moved) {
					line.addChild((LayoutableNode) m);
					used += ((CustomizeNode) m).getLayoutInfo().getWidth();
				}
			}
			LayoutInfo charInfo = new LayoutInfoImpl();
			charInfo.setWidth(width);
			charInfo.setAscent(-metrics.ascent);
			charInfo.setDescent(metrics.descent);
			charInfo.setHeight(metrics.descent - metrics.ascent);
			charInfo.setFakeCharactor(c);
			charInfo.setContentLength(1);
			com.neusoft.html.layout.nodes.Character character = new com.neusoft.html.layout.nodes.Character(node, charInfo);
			charInfo.setOwner(character);
			line.addChild(character);
			used += width;
		}
	}

	/**
	 * A paint for the font of a context: size (base size times relative size), colour, family,
	 * bold, italic and underline.
	 */
	public static FontPaint getPaint(LayoutContext context) {
		FontPaint paint = new FontPaint();
		paint.setTextSize((Float) context.getParameter(Parameter.BASE_FONT_SIZE).getValue()
				* (Float) context.getParameter(Parameter.FONT_RELATIVE_SIZE).getValue());
		paint.setFontColor((FontColor) context.getParameter(Parameter.FONT_COLOR));
		int style = (Boolean) context.getParameter(Parameter.FONT_WEIGHT).getValue() ? Typeface.BOLD : Typeface.NORMAL;
		if ((Boolean) context.getParameter(Parameter.FONT_STYLE).getValue()) {
			style |= Typeface.ITALIC;
		}
		paint.setTypefaceValue(Typeface.create((String) context.getParameter(Parameter.FONT_FAMILY).getValue(), style));
		paint.setUnderlineText((Boolean) context.getParameter(Parameter.FONT_DECORATION).getValue());
		return paint;
	}
}
