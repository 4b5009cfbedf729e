package com.obletec.bplusc.downloadmanager;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下载界面中下载项目对应的view的持有类
 *
 */
public final class ViewHolder {

	/**
	 * 封面蒙版图片
	 */
	ImageView coverImage;

	/**
	 * 封面图片
	 */
	ImageView bigLogo;

	/**
	 * 夜间模式覆盖层
	 */
	ImageView nightLogo;

	/**
	 * 下载项目标题
	 */
	TextView titleText;  

	/**
	 * 中间Layout部分（包含标题、二级标题、进度条）
	 */
	RelativeLayout centerLayout;

	/**
	 * 进度条布局
	 */
	RelativeLayout progressLayout; 

	/**
	 * 下载进度条
	 */
	ProgressBar progressBar;

	/**
	 * 下载进度百分比
	 */
	TextView percentText;

	/**
	 * 下载进度分割线
	 */
	ImageView progressSeparator;

	/**
	 * 副标题布局
	 */
	LinearLayout subtitleLayout;

	/**
	 * 第一行副标题
	 */
	TextView firstSubtitle; 

	/**
	 * 第二行副标题
	 */
	TextView secondSubtitle; 

	/**
	 * 第三行副标题
	 */
	TextView thirdSubtitle;  

	/**
	 * 发布时间
	 */
	TextView publishTimeText;

	/**
	 * 下载按钮旁的分割线
	 */
	ImageView bottomSeparator;

	/**
	 * 下载按钮
	 */
	ImageButton actionButton;

}
