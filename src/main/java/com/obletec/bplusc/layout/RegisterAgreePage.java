/*
 * Shows the new-user registration agreement as scrollable text under a title bar whose bookshelf
 * button is hidden. onCreate builds the whole agreement from numbered string resources into one
 * StringBuilder and puts it in the view, then applies the theme text color through
 * updateUIResource. The Back key and the title bar's back button both lead out of the page, and
 * onDestroy empties the builder.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.solritra.client.R;

/**
 * @功能简述 展示新用户注册协议页面
 */
public class RegisterAgreePage extends GestureActivity implements
		UiRefreshable {
	private Button backButton;
	private TextView titleView;
	private TextView agreementView;
	private StringBuilder agreementText;
	/**
	 * Put before every body line so that the paragraphs under each heading appear indented;
	 * headings are appended without it.
	 */
	private String indent = "　　";
	
	/**
	 * Returns true for every key event, so no key reaches default handling; only Back on its
	 * release (ACTION_UP) finishes the page, so one press finishes it once rather than on both
	 * down and up.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			this.finish();
		}
		return true;
	}

	@Override
	protected void doItBeforeFinish() {
		// 无动作
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before super.onCreate and setContentView add
		// content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// 设置view
		setContentView(R.layout.register_argee_page);
		
		//生成同意协议的文本段落
		agreementText = new StringBuilder(500);
		// Builds five sections, with headings from texts 1, 7, 12, 18 and 22, each followed by its
		// indented lines (2–6, 8–11, 13–17, 19–21, 23); later sections are preceded by two
		// newlines, giving a blank line. The 500 is only the initial capacity, and the builder
		// grows as needed.
		agreementText.append(this.getString(R.string.register_argee_text_1))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_2))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_3))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_4))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_5))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_6))
		
		.append("\n").append("\n").append(this.getString(R.string.register_argee_text_7))
		
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_8))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_9))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_10))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_11))
		
		.append("\n").append("\n").append(this.getString(R.string.register_argee_text_12))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_13))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_14))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_15))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_16))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_17))
		
		.append("\n").append("\n").append(this.getString(R.string.register_argee_text_18))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_19))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_20))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_21))

		.append("\n").append("\n").append(this.getString(R.string.register_argee_text_22))
		.append("\n").append(indent).append(this.getString(R.string.register_argee_text_23));
		
		findViewById(R.id.secondary_title_bookshelf_button).setVisibility(
				View.INVISIBLE);

		titleView = (TextView) findViewById(R.id.secondary_title_text);
		titleView.setText(getResources().getString(R.string.register_agree_tittle));
		agreementView = (TextView) findViewById(R.id.register_argee_textview);
		agreementView.setMovementMethod(ScrollingMovementMethod.getInstance());
		agreementView.setText(agreementText.toString());
		backButton = (Button) findViewById(R.id.secondary_title_back_button);
		backButton.setOnClickListener(new RegisterAgreePageCloseListener(this));
		
		// Must stay after agreementView is assigned, since updateUIResource uses it.
		updateUIResource();
	}

	@Override
	protected void onDestroy() {
		agreementText.delete(0, agreementText.length());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void updateUIResource() {
		// The color resource id comes from ThemeHelper.getModeResourceId, so the text color
		// follows whatever that helper returns for the current mode.
		int registerArgeeTextColor = this.getResources().getColor(ThemeHelper.getModeResourceId(R.color.black, "color", "black"));
		agreementView.setTextColor(registerArgeeTextColor);
	}
}
