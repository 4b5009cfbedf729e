/*
 * A list block view that shows one news item with a title, three pictures, source, formatted time,
 * reply count, a corner badge and a subject marker, each picture with a night-mode overlay.
 * createHolder gives an empty holder, and initViews finds, sizes and themes its views. bindData
 * then fills them from a NewsBlock and shows or hides the badge and the subject marker according
 * to the block's tip flags. Sizes are read from AppSettings once, in the constructor, and
 * dateFormat is kept only for formatting the time.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.neusoft.offlinenwes.NewsBlock;
import com.solritra.client.R;

public final class ThreePicBlock extends LinearLayout implements BlockView
{
   private Context context;
   private int viewType;
   private String dateFormat;
   private int imageWidth;
   private int imageHeight;
   private int contentHeight;

   /**
    * Caches the image size and content height from AppSettings once. dateFormat is passed on to
    * NewsTimeFormatter on every bind.
    */
   public ThreePicBlock(Context context, int viewType, String dateFormat)
   {
      super(context);
      this.viewType = viewType;
      this.context = context;
      this.dateFormat = dateFormat;
      LayoutInflater.from(context).inflate(R.layout.block_three_pic, this);
      imageWidth = AppSettings.getInstance(context).getImageWidth();
      imageHeight = AppSettings.getInstance(context).getImageHeight();
      contentHeight = AppSettings.getInstance(context).getContentHeight();
   }
   /**
    * Reapplies colors and drawables for the current mode through ThemeHelper.getModeResourceId and
    * sets the visibility of the picture, subject and reply overlays. It resets the corner image to
    * the plain corner mark, so any hot or recommend badge has to be set after it runs.
    */
   private void applyTheme(ThreePicHolder holder)
   {
      holder.layout.setBackgroundColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.block_background_color, "color", "block_background_color")));
      holder.title.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.block_title_color, "color", "block_title_color")));
      holder.source.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.block_digest_color, "color", "block_digest_color")));
      holder.time.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.block_digest_color, "color", "block_digest_color")));
      holder.corner.setImageResource(ThemeHelper.getModeResourceId(R.drawable.block_corner_mark, "drawable", "block_corner_mark"));
      holder.subjectIcon.setImageResource(ThemeHelper.getModeResourceId(R.drawable.block_dissertation, "drawable", "block_dissertation"));
      holder.replyCount.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.block_digest_color, "color", "block_digest_color")));
      holder.replyIcon.setImageResource(ThemeHelper.getModeResourceId(R.drawable.block_reply_icon, "drawable", "block_reply_icon"));
      holder.subjectIconNight.setVisibility(ThemeHelper.getNightModeVisibility());
      holder.pic1Night.setVisibility(ThemeHelper.getNightModeVisibility());
      holder.pic2Night.setVisibility(ThemeHelper.getNightModeVisibility());
      holder.pic3Night.setVisibility(ThemeHelper.getNightModeVisibility());
      holder.replyIconNight.setVisibility(ThemeHelper.getNightModeVisibility());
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
      final ThreePicHolder threepicHolder = (ThreePicHolder) holder;
      // A new params object with MATCH_PARENT (-1) width and the cached content height replaces
      // the one from the layout file, so any rules or margins set there no longer apply.
      android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, contentHeight);
      LinearLayout mainInfo = (LinearLayout) view.findViewById(R.id.threepic_content_layout);
      mainInfo.setLayoutParams(params);
      threepicHolder.layout = (RelativeLayout) view.findViewById(R.id.threepic_layout);
      threepicHolder.title = (TextView) view.findViewById(R.id.threepic_title);
      threepicHolder.pic1 = (ImageView) view.findViewById(R.id.threepic_pic1);
      // Pic1's params, cast as FrameLayout params, get the cached image size, and this one object
      // is then given to all six picture and overlay views. They all share its size and any
      // gravity or margins, and a later change to it affects every one of them.
      FrameLayout.LayoutParams imP = (FrameLayout.LayoutParams) threepicHolder.pic1.getLayoutParams();
      imP.width = imageWidth;
      imP.height = imageHeight;
      threepicHolder.pic1.setLayoutParams(imP);
      threepicHolder.pic1Night = (ImageView) view.findViewById(R.id.threepic_pic1_night);
      threepicHolder.pic1Night.setLayoutParams(imP);
      threepicHolder.pic2 = (ImageView) view.findViewById(R.id.threepic_pic2);
      threepicHolder.pic2.setLayoutParams(imP);
      threepicHolder.pic2Night = (ImageView) view.findViewById(R.id.threepic_pic2_night);
      threepicHolder.pic2Night.setLayoutParams(imP);
      threepicHolder.pic3 = (ImageView) view.findViewById(R.id.threepic_pic3);
      threepicHolder.pic3.setLayoutParams(imP);
      threepicHolder.pic3Night = (ImageView) view.findViewById(R.id.threepic_pic3_night);
      threepicHolder.pic3Night.setLayoutParams(imP);
      threepicHolder.source = (TextView) view.findViewById(R.id.threepic_source);
      threepicHolder.time = (TextView) view.findViewById(R.id.threepic_time);
      threepicHolder.cornerLayout = (FrameLayout) findViewById(R.id.corner_layout);
      threepicHolder.subjectLayout = (RelativeLayout) findViewById(R.id.subject_layout);
      threepicHolder.corner = (ImageView) view.findViewById(R.id.corner);
      threepicHolder.cornerNight = (ImageView) view.findViewById(R.id.corner_night);
      threepicHolder.subjectIcon = (ImageView) view.findViewById(R.id.subject_icon);
      threepicHolder.subjectIconNight = (ImageView) view.findViewById(R.id.subject_icon_night);
      threepicHolder.replyCount = (TextView) view.findViewById(R.id.threepic_replycount);
      threepicHolder.replyIcon = (ImageView) view.findViewById(R.id.threepick_replyicon);
      threepicHolder.replyIconNight = (ImageView) view.findViewById(R.id.replyicon_night);
      applyTheme(threepicHolder);
   }
   @Override
   public final Object createHolder()
   {
      return new ThreePicHolder();
   }
   @Override
   public final void bindData(Object holder, Object dataObject, View view, int position)
   {
      NewsBlock newsBlock = (NewsBlock)dataObject;
      ThreePicHolder threepicHolder = (ThreePicHolder) holder;
      threepicHolder.title.setText(newsBlock.getFirstTitle());
      // The three pictures come from image sources 0, 1 and 2 of the block and are loaded without
      // an explicit target size.
      MainScreen.getImageLoader().loadImage(newsBlock.getImgSrc(0), threepicHolder.pic1);
      MainScreen.getImageLoader().loadImage(newsBlock.getImgSrc(1), threepicHolder.pic2);
      MainScreen.getImageLoader().loadImage(newsBlock.getImgSrc(2), threepicHolder.pic3);
      threepicHolder.source.setText(newsBlock.getSource());
      // Both the publish time and the display time are passed, with the format given to the
      // constructor.
      threepicHolder.time.setText(NewsTimeFormatter.formatTime(context, newsBlock.getPublishTime(), newsBlock.getDisplayTime(), dateFormat));
      // The theme is reapplied before the badge is chosen because applyTheme resets the corner
      // image. Running it after the tip checks would replace a hot or recommend badge with the
      // plain mark.
      if (threepicHolder.themeId != ThemeHelper.getNightModeIndex())
      {
         applyTheme(threepicHolder);
      }
      // Tip 1 is checked before tip 2, so a block with both gets the hot corner. With neither, the
      // whole corner layout is hidden.
      if (newsBlock.hasFirstTip(1))
      {
    	  threepicHolder.cornerLayout.setVisibility(View.VISIBLE);
    	  threepicHolder.corner.setImageResource(R.drawable.block_corner_hot);
      }
      else if (newsBlock.hasFirstTip(2))
      {
    	  threepicHolder.cornerLayout.setVisibility(View.VISIBLE);
    	  threepicHolder.corner.setImageResource(R.drawable.block_corner_recommend);
      }
      else
      {
    	  threepicHolder.cornerLayout.setVisibility(View.GONE);
      }
      // The subject marker depends only on tip 4, independent of the corner badge.
      if (newsBlock.hasFirstTip(4))
      {
    	  threepicHolder.subjectLayout.setVisibility(View.VISIBLE);
      }
      else
      {
    	  threepicHolder.subjectLayout.setVisibility(View.GONE);
      }
      threepicHolder.replyCount.setText(newsBlock.getFirstCommentCount());
   }

}
