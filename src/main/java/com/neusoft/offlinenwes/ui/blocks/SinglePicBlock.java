/*
 * A list block view that shows one news item as a large picture with a title, a reply count and a
 * night-mode overlay over the picture. Callers get an empty holder from createHolder and pass it
 * to initViews to find, size and theme the child views. They then pass it to bindData to fill it
 * from a NewsBlock, and bindData relies on holder fields that only initViews sets. Sizes are read
 * from AppSettings once, in the constructor.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.neusoft.offlinenwes.NewsBlock;
import com.solritra.client.R;

public final class SinglePicBlock extends LinearLayout implements BlockView
{
    private Context context;
    private int viewType;
    private int pictureWidth;
    private int pictureHeight;
    private int spacing;
    private int titleMaxWidth;
    private int imageWidth;
    private int imageHeight;

    /**
     * Every size is read once here, so a block keeps the values it was built with. The image width
     * is the picture width, and only the image height has its own setting.
     */
    public SinglePicBlock(Context context, int viewType)
    {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.block_sigle_pic, this);
        this.viewType = viewType;
        pictureWidth = AppSettings.getInstance(context).getPictureWidth();
        pictureHeight = AppSettings.getInstance(context).getPictureHeight();
        spacing = AppSettings.getInstance(context).getSpacing();
        titleMaxWidth = AppSettings.getInstance(context).getTitleMaxWidth();
        imageWidth = pictureWidth;
        imageHeight = AppSettings.getInstance(context).getSinglePicImageHeight();
    }
    
    /**
     * Resolves each color and drawable through ThemeHelper.getModeResourceId from the default
     * resource id plus its type and name, and sets the overlay's visibility for the mode. Storing
     * the night mode index in themeId lets bindData tell whether this holder was themed for the
     * current mode.
     */
    private void applyTheme(SinglePicHolder holder)
    {
        holder.layout.setBackgroundColor(this.getResources().getColor(ThemeHelper.getModeResourceId(R.color.white, "color", "white")));
    	holder.title.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.block_title_color, "color", "block_title_color")));
    	holder.replyCount.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.block_digest_color, "color", "block_digest_color")));
    	holder.replyIcon.setImageResource(ThemeHelper.getModeResourceId(R.drawable.block_reply_icon, "drawable", "block_reply_icon"));
    	holder.nightPicture.setVisibility(ThemeHelper.getNightModeVisibility());
    	holder.themeId = ThemeHelper.getNightModeIndex();
    }

    @Override
    public final View getView()
    {
        return this;
    }

    @Override
    public final void initViews(Object holder, Object state, View view, int position)
    {
        final SinglePicHolder singlePicHolder = (SinglePicHolder) holder;
        singlePicHolder.layout = (RelativeLayout) findViewById(R.id.singlepic_block);
        // The cast assumes the block layout sits in a LinearLayout, and its size is overwritten
        // with the picture dimensions.
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) singlePicHolder.layout.getLayoutParams();
        params.width = pictureWidth;
        params.height = pictureHeight;

        // Every block but the first gets a top margin of half the spacing, so spacing 20 gives a
        // 10 pixel gap. Integer division makes spacing 15 give 7.
        if (position != 0)
        {
            params.setMargins(0, spacing / 2, 0, 0);
        }
        
        singlePicHolder.layout.setLayoutParams(params);
        RelativeLayout description = (RelativeLayout) findViewById(R.id.singlepic_block_description_layout);
        android.widget.RelativeLayout.LayoutParams descriptionLayout = (android.widget.RelativeLayout.LayoutParams) description.getLayoutParams();
        descriptionLayout.width = pictureWidth;
        // The description strip is as tall as one spacing unit and as wide as the picture.
        descriptionLayout.height = spacing;
        description.setLayoutParams(descriptionLayout);
        singlePicHolder.title = (TextView) view.findViewById(R.id.singlepic_title);
        singlePicHolder.title.setMaxWidth(titleMaxWidth);
        singlePicHolder.replyCount = (TextView) view.findViewById(R.id.singlepic_replycount);
        singlePicHolder.replyIcon = (ImageView) view.findViewById(R.id.singlepic_replyicon);
        singlePicHolder.picture = (ImageView) view.findViewById(R.id.singlepic_iv);
        ViewGroup.LayoutParams imP = singlePicHolder.picture.getLayoutParams();
        imP.width = imageWidth;
        imP.height = imageHeight;
        singlePicHolder.picture.setLayoutParams(imP);
        singlePicHolder.nightPicture = (ImageView) view.findViewById(R.id.singlepic_iv_night);
        // The night overlay shares the picture's params object, so both get the same size.
        singlePicHolder.nightPicture.setLayoutParams(imP);
        applyTheme(singlePicHolder);
    }

    @Override
    public final Object createHolder()
    {
        return new SinglePicHolder();
    }

    @Override
    public final void bindData(Object holder, Object dataObject, View view, int position)
    {
        SinglePicHolder singlePicHolder = (SinglePicHolder) holder;
        NewsBlock newsBlock = (NewsBlock) dataObject;
        singlePicHolder.title.setText(newsBlock.getFirstTitle());
        singlePicHolder.replyCount.setText(newsBlock.getFirstCommentCount());	
        // The first image is requested with the cached image width and height.
        MainScreen.getImageLoader().loadImage(newsBlock.getFirstImgSrc(), singlePicHolder.picture, imageWidth,
                imageHeight);
        // The theme is reapplied only when night mode has changed since this holder was last
        // themed, so a reused holder catches up after a mode switch.
        if (singlePicHolder.themeId != ThemeHelper.getNightModeIndex())
		{
			applyTheme(singlePicHolder);
		}
    }
}
