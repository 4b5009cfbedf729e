/*
 * Draws the header revealed above a pull-to-refresh list and runs its state machine.
 * PullRefreshLayout calls setState as the finger moves: IDLE to DOWN shows the down arrow and the
 * time since the last update, UP turns an arrow and asks the user to let go, LOADING spins the
 * loading icon and posts a message that RefreshHandler2 turns into the listener's
 * pullRefreshStart, and IDLE stops the spinner. markUpdateTime stores the time the next pull
 * reports, and updateUIResource applies themed colours and arrows on construction and whenever the
 * layout is re-themed.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

public final class PullRefreshHeaderView extends RelativeLayout implements UiRefreshable {
	// 切换刷新icon 用的
	private final RotateAnimation iconUpAnim;
	/**
	 * iconDownAnim and iconUpAnim are identical half turns; fillAfter keeps the arrow turned after
	 * the 250 ms run ends.
	 */
	private final RotateAnimation iconDownAnim;
	/**
	 * Spins one full turn per second, restarting until the IDLE branch of setState clears it.
	 */
	private final RotateAnimation loadingAnim;
	private PullState state = PullState.STATE_IDLE;
	private Context context;
	private ImageView arrowUpIcon;
	private ImageView arrowDownIcon;
	private ImageView loadingIcon;

	private TextView tipText;
	private TextView lastUpdateText;

	private final int mode = 1;

	/**
	 * Bound to the looper of the thread that builds this view, so pullRefreshStart runs there
	 * after setState has returned.
	 */
	private Handler handler = new RefreshHandler2(this);

	/**
	 * 0 means no update was ever marked; setState then leaves the last-update text empty.
	 */
	private long lastUpdateTime = 0; // 下拉的时候更新的时间(单位 毫秒)

	/**
	 * May be null; RefreshHandler2 then skips the refresh call.
	 */
	PullRefreshListener listener;

	public PullRefreshHeaderView(Context context, PullRefreshListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		iconDownAnim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		iconDownAnim.setInterpolator(new LinearInterpolator());
		iconDownAnim.setDuration(250);
		iconDownAnim.setFillAfter(true);

		iconUpAnim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		iconUpAnim.setInterpolator(new LinearInterpolator());
		iconUpAnim.setDuration(250);
		iconUpAnim.setFillAfter(true);

		// 不断旋转
		loadingAnim = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		loadingAnim.setInterpolator(new LinearInterpolator());
		loadingAnim.setDuration(1000);
		loadingAnim.setRepeatMode(Animation.RESTART);
		loadingAnim.setRepeatCount(Animation.INFINITE);

		// 设置背景颜色
		this.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

		// 加载控件
		int tipIconLength = (int) getResources().getDimension(R.dimen.pull_refresh_view_operation_tip_icon_sidelength);
		int leftMargin = (int) getResources().getDimension(R.dimen.pull_refresh_view_operation_tip_icon_margin_left);
		int textTopMargin = (int) getResources().getDimension(R.dimen.pull_refresh_view_operation_tip_text_margin_top);
		int timeTopMargin = (int) getResources().getDimension(R.dimen.pull_refresh_view_last_update_time_text_margin_top);

		// 左边的箭头
		LayoutParams imageParams = new LayoutParams(tipIconLength, tipIconLength);
		// Both arrows share this one params object, so they sit stacked at the same spot on the
		// left.
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageParams.setMargins(leftMargin, 0, 0, 0);
		arrowDownIcon = new ImageView(this.context);
		arrowDownIcon.setLayoutParams(imageParams);
		arrowDownIcon.setBackgroundResource(R.drawable.header_view_icon_down);

		arrowUpIcon = new ImageView(this.context);
		arrowUpIcon.setLayoutParams(imageParams);
		arrowUpIcon.setBackgroundResource(R.drawable.header_view_icon_up);
		arrowUpIcon.setVisibility(View.INVISIBLE);

		// loading中菊花一样的
		LayoutParams loadingParams = new LayoutParams(tipIconLength, tipIconLength);
		loadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		loadingParams.setMargins(leftMargin, 0, 0, 0);
		// The size given to the constructor is replaced here by the loading icon's own dimension,
		// used for both width and height.
		loadingParams.width = (int) getResources().getDimension(R.dimen.pull_loading_icon_width);
		loadingParams.height = (int) getResources().getDimension(R.dimen.pull_loading_icon_width);

		loadingIcon = new ImageView(this.context);
		loadingIcon.setLayoutParams(loadingParams);
		loadingIcon.setBackgroundResource(R.drawable.logion_flip01);
		loadingIcon.setVisibility(View.INVISIBLE);

		// "下拉刷新"以及"上拉刷新"
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textParams.setMargins(0, textTopMargin, 0, 0);

		tipText = new TextView(this.context);
		// The id lets lastUpdateText be placed BELOW this view.
		tipText.setId(1);
		tipText.setLayoutParams(textParams);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(getResources().getString(R.string.pull_refresh_operation_tip_pulldown));

		// 更新"上次更新时间"
		LayoutParams lastUpdateTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lastUpdateTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lastUpdateTextParams.addRule(RelativeLayout.BELOW, tipText.getId());
		lastUpdateTextParams.setMargins(0, timeTopMargin, 0, 0);

		lastUpdateText = new TextView(this.context);
		lastUpdateText.setLayoutParams(lastUpdateTextParams);
		lastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// This is the last view created, and updateUIResource, called next, dereferences the
		// arrows and both texts, so it cannot run any earlier.
		lastUpdateText.setVisibility(View.INVISIBLE);

		// 更换皮肤
		this.updateUIResource();

		// 将控件加入父容器
		this.addView(arrowUpIcon);
		this.addView(arrowDownIcon);
		this.addView(loadingIcon);
		this.addView(tipText);
		this.addView(lastUpdateText);

	}

	/**
	 * 标记加载的时间。
	 */
	public final void markUpdateTime() {
		// Read on the next IDLE to DOWN change to format how long ago the list was refreshed.
		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * 设置headerView的状态
	 */
	public final void setState(PullState state) {
		// 不要自己切换自己的状态
		if (this.state != state) {
			// 如果当前状态是刷新中，而新的状态不是idle，而是其他，我们不接受
			if (!(this.state == PullState.STATE_LOADING && state != PullState.STATE_IDLE)) {
				// PullRefreshLayout calls this on every move event, so the guards above turn
				// repeated DOWN or UP calls, and any pull during loading, into no-ops.
				switch (state) {
				case STATE_DOWN:
					// The arrow and the time text are set only when a pull starts from IDLE, not
					// on every DOWN.
					if (this.state == PullState.STATE_IDLE) {
						// 从无刷新 到 下拉刷新
						arrowDownIcon.setVisibility(View.VISIBLE);

						// With no recorded update the text is cleared and keeps its initial
						// INVISIBLE state.
						if (lastUpdateTime == 0) {
							lastUpdateText.setText(null);
						} else {
							lastUpdateText.setVisibility(View.VISIBLE);
							// Bands: up to 60000 ms gives the default text; above that and under
							// an hour, whole minutes, e.g. 150000 ms gives 2 plus the minute unit
							// and suffix; under 24 hours, whole hours, e.g. 7500000 ms gives 2;
							// beyond that, whole days. Integer division truncates, so 119000 ms
							// still reads 1 minute.
							long elapsed = System.currentTimeMillis() - lastUpdateTime;
							lastUpdateText.setText(elapsed <= 60 * 1000 ? getResources()
									.getString(R.string.pull_refresh_last_update_time_default)
									: elapsed > 60 * 1000
											&& elapsed < 3600 * 1000 ? ((int) (elapsed / (1000 * 60)) + getResources()
											.getString(R.string.pull_refresh_last_update_time_unit_minute) + getResources()
											.getString(R.string.pull_refresh_last_update_time_suffix))
											: elapsed >= 3600 * 1000
													&& elapsed < 3600 * 1000 * 24 ? ((int) (elapsed / (1000 * 3600)) + getResources()
													.getString(R.string.pull_refresh_last_update_time_unit_hour) + getResources()
													.getString(R.string.pull_refresh_last_update_time_suffix))
													: ((int) (elapsed / (1000 * 3600 * 24)) + getResources()
															.getString(R.string.pull_refresh_last_update_time_unit_day) + getResources()
															.getString(R.string.pull_refresh_last_update_time_suffix)));
						}
					} else if (this.state == PullState.STATE_UP) {
						// 从loose状态到 下拉刷新
						arrowDownIcon.clearAnimation();
						// Leaving UP for DOWN: the down arrow, turned by iconDownAnim, is hidden
						// and the up arrow is shown with its own half turn.
						arrowDownIcon.setVisibility(View.INVISIBLE);

						arrowUpIcon.setVisibility(View.VISIBLE);
						arrowUpIcon.startAnimation(iconUpAnim);
					}
					tipText.setText(getResources().getString(R.string.pull_refresh_operation_tip_pulldown));
					break;
				case STATE_UP:
					// Entering UP: the up arrow is hidden and the down arrow is shown with a half
					// turn.
					arrowUpIcon.clearAnimation();
					arrowUpIcon.setVisibility(View.INVISIBLE);

					arrowDownIcon.setVisibility(View.VISIBLE);
					arrowDownIcon.startAnimation(iconDownAnim);

					tipText.setText(getResources().getString(R.string.pull_refresh_operation_tip_loosen));
					break;

				case STATE_LOADING:
					arrowDownIcon.clearAnimation();
					arrowDownIcon.setVisibility(View.INVISIBLE);

					loadingIcon.setVisibility(View.VISIBLE);
					loadingIcon.startAnimation(loadingAnim);

					// The message posted below is handled on a later loop pass, so the listener
					// runs only after this method has stored the LOADING state.
					tipText.setText(getResources().getString(R.string.pull_refresh_operation_tip_refreshing));

					/** 真正的刷新操作 */
					handler.sendEmptyMessage(0);
					break;
				case STATE_IDLE:
					// 切换到idle状态就看这个步骤
					loadingIcon.clearAnimation();
					loadingIcon.setVisibility(View.INVISIBLE);
					break;
				}
				// 更新状态
				this.state = state;
			}
		}
	}

	public final PullState getState() {
		return state;
	}

	@Override
	public final void updateUIResource() {
		Logger.info("zc", "pullrefreshHeaderView...272...");
		// 设置背景颜色
		this.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));

		// Arrows are re-read from the theme on each call, replacing the drawables set in the
		// constructor.
		arrowDownIcon.setBackgroundDrawable(ThemeHelper.getThemeDrawable(R.drawable.header_view_icon_down));
		arrowUpIcon.setBackgroundDrawable(ThemeHelper.getThemeDrawable(R.drawable.header_view_icon_up));

		tipText.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		lastUpdateText.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));

	}
}
