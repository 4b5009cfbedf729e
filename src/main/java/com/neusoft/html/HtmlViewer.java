package com.neusoft.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.LayoutContextImpl;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.elements.support.font.FontColor;
import com.neusoft.html.elements.support.font.FontFamily;
import com.neusoft.html.elements.support.graphic.ImageObject;
import com.neusoft.html.elements.support.text.TextHelper;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.Image;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.reader.region.RegionRect;
import com.neusoft.reader.region.SelectableRegion;

import java.util.List;

/**
 * Lays out pages with its page size, margins and font, and draws the page it is given.
 */
public class HtmlViewer extends View {

	/** The static drawing methods draw footnote marks with it, so it is shared by every viewer. */
	private static Bitmap sFootNoteBitmap;

	MebPageEntry mPageEntry;
	private final LayoutContext mContext = new LayoutContextImpl();
	private Margin mMargin = new Margin(0, 0, 0, 0);
	private boolean mNeedDraw = true;

	public HtmlViewer(Context context) {
		super(context);
	}

	/**
	 * The page is width by height pixels; text and images go inside the margins, in pixels.
	 */
	public void setLayoutScale(int width, int height, Margin margin) {
		mMargin = margin;
		setFloat(Parameter.LAYOUT_WIDTH, width - margin.left - margin.right);
		setFloat(Parameter.LAYOUT_HEIGHT, height - margin.top - margin.bottom);
	}

	public void setTextSize(float size) {
		setFloat(Parameter.BASE_FONT_SIZE, size);
		setFloat(Parameter.BASE_FONT_HEIGHT, size);
	}

	/**
	 * Lines are spaced at multiplier times the font height, plus add pixels.
	 */
	public void setLineSpace(int add, float multiplier) {
		setFloat(Parameter.BASE_LINE_RELATIVE_HEIGHT, multiplier + add / getFloat(Parameter.BASE_FONT_HEIGHT));
	}

	public void setTextColor(int color) {
		mContext.setParameter(Parameter.FONT_COLOR, new FontColor(color));
	}

	public void setDefaultFont(String family) {
		mContext.setParameter(Parameter.FONT_FAMILY, new FontFamily(family));
	}

	public float getLineHeight() {
		return getFloat(Parameter.BASE_FONT_HEIGHT) * getFloat(Parameter.BASE_LINE_RELATIVE_HEIGHT);
	}

	public Paint getPaint() {
		return TextHelper.getPaint(mContext);
	}

	/**
	 * Lays out the elements onto the page, each block under the one before from the top margin,
	 * then numbers the page's characters and images in reading order.
	 */
	public void layoutPage(MebPageEntry page, List elements) {
		float posY = mMargin.top;
		for (Object o : elements) {
			LayoutableNode node = (LayoutableNode) o;
			LayoutInfo info = new LayoutInfoImpl();
			info.setPosX(mMargin.left);
			info.setPosY(posY);
			LayoutContext context = node.applyStyleAttributes(mContext);
			node.setLayoutInformation(page, info, context);
			node.layoutStage1(page, info, LayoutStage.STAGE1, context);
			info.getOwner().layoutStage2(page, info, context);
			posY = info.getPosY() + info.getHeight();
		}
		page.layoutStage1(page, null, LayoutStage.STAGE1, mContext);
	}

	public void setPageEntry(MebPageEntry page) {
		mPageEntry = page;
		invalidate();
	}

	public void setNeedDraw(boolean needDraw) {
		mNeedDraw = needDraw;
		invalidate();
	}

	public void setFootNoteBitmap(Bitmap bitmap) {
		sFootNoteBitmap = bitmap;
	}

	/** The number of characters on the page, an image counting as one. */
	public int getPageLength() {
		int length = 0;
		if (mPageEntry != null) {
			for (Object node : mPageEntry.getSequenceNodes()) {
				length += ((LayoutableNode) node).getContentLength();
			}
		}
		return length;
	}

	/** The page text from offset start on, length characters long. */
	public String getPartText(int start, int length) {
		StringBuilder text = new StringBuilder();
		if (mPageEntry != null) {
			for (Object o : mPageEntry.getSequenceNodes()) {
				CustomizeNode node = (CustomizeNode) o;
				if (node.getOffset() >= start && node.getOffset() < start + length) {
					text.append(node.getText());
				}
			}
		}
		return text.toString();
	}

	public void clear() {
		mPageEntry = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mNeedDraw && mPageEntry != null) {
			drawPage(canvas, mPageEntry);
		}
	}

	/**
	 * Draws each character with the font of its block and each image scaled to its laid-out size.
	 */
	public static void drawPage(Canvas canvas, MebPageEntry page) {
		for (Object b : page.getChildrenToDraw()) {
			CustomizeNode block = (CustomizeNode) b;
			Paint paint = TextHelper.getPaint(block.getLayoutContext());
			for (Object line : block.getChildrenToDraw()) {
				for (Object o : ((LayoutableNode) line).getChildrenToDraw()) {
					CustomizeNode node = (CustomizeNode) o;
					LayoutInfo info = node.getLayoutInfo();
					if (node instanceof Image) {
						ImageObject image = (ImageObject) info.getGraphicsObjects().get(0);
						Bitmap bitmap = BitmapFactory.decodeFile(image.path);
						if (bitmap != null) {
							canvas.drawBitmap(bitmap, null, new RectF(info.getPosX(), info.getPosY(),
									info.getPosX() + info.getWidth(), info.getPosY() + info.getHeight()), paint);
						}
					} else {
						canvas.drawText(node.getText(), info.getPosX(), info.getPosY() + info.getAscent(), paint);
					}
				}
			}
		}
	}

	/**
	 * Marks the reader's notes, a list of SelectableRegion: a book digest is underlined, a footnote
	 * gets the footnote bitmap at the top right of its last rectangle. Other regions are skipped.
	 */
	public static void drawBookAnnotations(Canvas canvas, MebPageEntry page, List annotations) {
		Paint paint = new Paint();
		paint.setColor(0xFFCC3300);
		for (Object o : annotations) {
			SelectableRegion region = (SelectableRegion) o;
			RegionRect[] rects = region.getRects();
			if (rects == null || rects.length == 0) {
				continue;
			}
			if (SelectableRegion.footNoteFilter.matches(region)) {
				if (sFootNoteBitmap != null) {
					canvas.drawBitmap(sFootNoteBitmap, rects[rects.length - 1].right, rects[rects.length - 1].top, null);
				}
			} else if (SelectableRegion.bookDigestFilter.matches(region)) {
				for (RegionRect rect : rects) {
					canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
				}
			}
		}
	}

	private void setFloat(Parameter key, float value) {
		mContext.setParameter(key, new CommonFloatAttribute(key, value));
	}

	private float getFloat(Parameter key) {
		return (Float) mContext.getParameter(key).getValue();
	}
}
