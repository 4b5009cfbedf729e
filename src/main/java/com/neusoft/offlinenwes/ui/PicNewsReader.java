/*
 * Activity that shows a set of news pictures in a swipeable pager, with a caption, a page index
 * and a comment-count bar. It takes its setup from intent extras. In local mode it builds the
 * picture list from a JSON array of objects with a src field and sets up the pager at once.
 * Otherwise it requests the news detail through NewsLoader, and ResponseHandler calls setupPager
 * when the data arrives. The helper classes reach back into this activity's package-level fields,
 * such as viewPager, newsData, zooming and the bars.
 */
package com.neusoft.offlinenwes.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.web.SimpleWebPage;
import com.neusoft.offlinenwes.NewsLoader;
import com.neusoft.offlinenwes.NewsRequest;
import com.neusoft.offlinenwes.NewsType;
import com.neusoft.offlinenwes.PicNewsData;
import com.neusoft.offlinenwes.PicNewsHelper;
import com.neusoft.offlinenwes.image.CacheDirs;
import com.neusoft.offlinenwes.image.ImageLoader;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicNewsReader extends GestureActivity implements View.OnClickListener {
	private String requestUrl;
	private ImageLoader imageLoader;
	private TextView commentCountView;
	Context context;
	String newsId;
	private String commentCount;
	private String commentListUrl;
	/**
	 * Built as the activity is constructed, so responses are delivered on the thread that created
	 * the activity.
	 */
	private Handler responseHandler = new ResponseHandler(this);
	Animation bottomAnimIn, bottomAnimOut, topAnimIn, topAnimOut;
	ViewPager viewPager;
	View topBar, bottomBar;
	TextView pageIndexView;
	PicNewsData newsData;
	PicPagerAdapter pagerAdapter;
	ScrollView descriptionScroll;
	TextSwitcher titleSwitcher;

	/* 顶部和底部栏是否显示 */
	boolean barsVisible = true;
	/**
	 * Set by ScaleListener for the length of a pinch; while it is true, ImageTouchListener stops
	 * passing events to the pager.
	 */
	boolean zooming = false;

	/* 是否是本地阅读模式 */
	private boolean localMode = false;

	private boolean fromToutiao;

	/**
	 * Zero-based page to open; it stays 0 when pic_index can't be parsed.
	 */
	private int startIndex;

	ScaleGestureDetector scaleDetector;
	TouchView gestureDetector;

	/**
	 * 加载图片
	 */
	private void loadNews() {
		// 获得图片的索引
		String image_idx = getIntent().getExtras().getString("pic_index");
		// pic_index is 1-based; values below 1 clamp to page 0, and a parse failure is swallowed.
		try {
			startIndex = Integer.parseInt(image_idx) - 1;
			if (startIndex < 0) {
				startIndex = 0;
			}
		} catch (Exception e) {
		}
		localMode = getIntent().getExtras().getBoolean("pic_islocal", false);
		/* 如果是本地图片浏览模式 */
		if (localMode) {
			commentCountView.setVisibility(View.GONE);
			// 获得图片json
			String json = getIntent().getExtras().getString("pic_json");
			newsData = new PicNewsData();
			// Each item is a map with only a src entry; array entries that are not objects are
			// skipped.
			ArrayList listItems = new ArrayList();

			try {
				JSONArray array = new JSONArray(json);
				for(int j=0;j<array.length();j++){
					JSONObject object = array.optJSONObject(j);
					if(object != null){
						HashMap item = new HashMap();
						item.put("src", object.optString("src"));

						listItems.add(item);
					}
				}

				newsData.setExtra(listItems);
				// Reached only if the whole array parsed; a JSONException leaves the pager
				// unbuilt.
				setupPager();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			String detailUrl = getIntent().getExtras().getString("detail_url");
			newsId = getIntent().getExtras().getString("newsid");
			commentCount = getIntent().getExtras().getString("comment_count");
			commentListUrl = getIntent().getExtras().getString("comment_list_url");

			fromToutiao = getIntent().getExtras().getBoolean("TOUTIAO_NEWS", false);

			commentCountView.setText(commentCount + "评论");
			requestUrl = PicNewsHelper.setUrlParam(detailUrl, "vt", "9");
			NewsRequest request = new NewsRequest(requestUrl, newsId, NewsType.PIC_NEWS, responseHandler);
			// The intent flag read above picks device-info headers; without it the request carries
			// cookie headers.
			if(fromToutiao){
				request.setHeaders(PicNewsHelper.buildDeviceInfo(this, getWindow()));
			}else{
				request.setHeaders(PicNewsHelper.getCookieHeaders(context));
			}
			// The result comes back through responseHandler, which builds the pager.
			NewsLoader.getInstance().execute(request);
		}
	}

	/**
	 * 设置图片的frgamePager
	 */
	final void setupPager() {
		// Needs newsData to be set; the page count is fixed from it here.
		pagerAdapter = new PicPagerAdapter(this, getSupportFragmentManager(), newsData.getCount());
		viewPager = (ViewPager)findViewById(R.id.picnews_viewpage);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(((int) getResources().getDimension(R.dimen.picnews_pager_margin)));
		// Keeps up to two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		titleSwitcher.setText(newsData.getDescription(0));
		pageIndexView.setText("1/" + newsData.getCount());
		viewPager.setOnPageChangeListener(new PagerChangeListener(this));

        // Gesture support
        if (Build.VERSION.SDK_INT >= 7) {
            // The pinch detector is only created on API level 7 or higher, and ImageTouchListener
            // checks the same level before using it.
            scaleDetector = new ScaleGestureDetector(this, new ScaleListener(this));
        }

        gestureDetector = new TouchView(this,
                new ReaderGestureListener(this));

        // This listener forwards events to the pager itself only when the image has no bitmap, or
        // when no pinch runs and the image does not overflow both sides.
        viewPager.setOnTouchListener(new ImageTouchListener(this));
		viewPager.setCurrentItem(startIndex, false);
	}

	/**
	 * Any exception, such as the adapter not being built yet or the position being absent from the
	 * map, yields null, and callers check for it.
	 */
	final PicNewsImageView currentImageView() {
		PicNewsImageView view = null;
		 try {
			 view = (PicNewsImageView)((PicNewsFragment)pagerAdapter.fragments.get(viewPager.getCurrentItem())).getImageView();
	        } catch (Exception e) {

	        }
	        return view;
	}

	public final ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	protected void doItBeforeFinish() {
	}

	@Override
	public void finish() {
		// The exit transition is set after super.finish so that it applies to this activity
		// closing.
		super.finish();
		// 退场动画
		overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_right_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.picnews_back_layout:
			finish();
			break;
			// 评论列表
		case R.id.picnews_commonlist_layout:
			// The comment list URL is only read from the intent in network mode.
			Intent intent = new Intent(context, SimpleWebPage.class);
			intent.putExtra("URL", commentListUrl);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mParentGestureEnable = false;
		context = this;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // 图片缓存尺寸设为长边的尺寸
        int cacheSize = screenHeight <= screenWidth ? screenWidth : screenHeight;
        imageLoader = new ImageLoader(this, cacheSize);
        imageLoader.setCacheDir(CacheDirs.getDir(this, "images"));
        // The loader is started here, resumed in onResume and released in onDestroy.
        imageLoader.start();
		// 界面布局
		setContentView(R.layout.picnews_reader_layou);
		 descriptionScroll = (ScrollView) findViewById(R.id.picnews_description_layout);
		// 图片index索引
		pageIndexView = (TextView) findViewById(R.id.picnews_picindex);

		titleSwitcher = (TextSwitcher) findViewById(R.id.picnews_description);
		Animation fade_in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		Animation fade_out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		titleSwitcher.setInAnimation(fade_in);
		titleSwitcher.setOutAnimation(fade_out);
		titleSwitcher.setFactory(new TextViewFactory(this));

		topBar = findViewById(R.id.picnews_toptitle);
		bottomBar = findViewById(R.id.picnews_bottom_layout);

		bottomAnimIn = AnimationUtils.loadAnimation(context, R.anim.bottom_anim_in);
		bottomAnimOut = AnimationUtils.loadAnimation(context, R.anim.bottom_anim_exit);
		topAnimIn = AnimationUtils.loadAnimation(context, R.anim.top_anim_in);
		topAnimOut = AnimationUtils.loadAnimation(context, R.anim.top_anim_exit);

		// Fill-after keeps each bar where its animation ends, so hidden bars stay out of view
		// until the matching in animation runs.
		bottomAnimIn.setFillAfter(true);
		bottomAnimOut.setFillAfter(true);
		topAnimIn.setFillAfter(true);
		topAnimOut.setFillAfter(true);

		/* 评论数量 */
		commentCountView = (TextView) findViewById(R.id.picnews_commonlist);

		findViewById(R.id.picnews_back_layout).setOnClickListener(this);
		findViewById(R.id.picnews_commonlist_layout).setOnClickListener(this);

		// Runs last because it uses commentCountView, and in local mode setupPager needs the views
		// found above.
		loadNews();

	}

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.release();
	}
}
