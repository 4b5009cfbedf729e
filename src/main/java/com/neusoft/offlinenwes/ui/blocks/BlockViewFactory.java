/*
 * Chooses the BlockView class for a news block from its numeric type and builds it with the
 * context, the type and, for most classes, the channel id.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.content.Context;

import com.neusoft.offlinenwes.NewsBlock;

public final class BlockViewFactory {
    /**
     * block must not be null. Types 4, 8, 9, 11 and 12 and any other unlisted value fall back to
     * the plain text block, so a view is always returned.
     */
    public static BlockView createBlockView(Context context, NewsBlock block, String cid) {
        BlockView blockView = null;
        int type = block.getType();
        switch (type) {
            // 文本新闻
            case 1:
            	blockView = new NormalTextBlock(context, type, cid);
                break;
            // 图文新闻
            case 2:
            	blockView = new PicTextBlock(context, type, cid);
                break;
            // 单张图片新闻
            case 3:
            	// This class and the two mixed-picture classes take no channel id.
            	blockView = new SinglePicBlock(context, type);
                break;
            // 多图新闻
            case 5:
            	blockView = new ThreePicBlock(context, type, cid);
                break;
            // 图文混排
            case 6:
            	blockView = new MixedPicLeftBlockView(context, type);
                break;
            // 图文混排
            case 7:
            	blockView = new MixedPicRightBlockView(context, type);
                break;
            // 轮显
            case 10:
            	blockView = new RollingPicBlock(context, type, cid);
                break;
            // 下载专版
            case 13:
            	blockView = new PicDownloadBlock(context, type, cid);
                break;

            default:
            	blockView = new NormalTextBlock(context, type, cid);
                break;
        }
        return blockView;
    }
}
