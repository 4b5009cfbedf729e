/*
 * Full-screen activity that shows the push messages from the GexinItemData extra in a
 * NewsPaperView, and closes at once when that list is missing or empty.
 */
package com.obletec.bplusc.gexin;

import android.os.Bundle;
import android.view.Window;

import com.obletec.bplusc.app.CMActivity;

import java.util.List;

public class GexinMulNewsPaperActivity extends CMActivity{

	private NewsPaperView paperView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The extra is the LinkedList that PushNewsLauncher sends through GexinWakeup, which is
		// why the cast is unchecked.
		List<PushMessage> data = (List<PushMessage>) this.getIntent()
				.getSerializableExtra("GexinItemData");

		if (data != null && data.size() != 0) {
			paperView = new NewsPaperView(this, data);
			this.setContentView(paperView);
		} else {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// 没有数据时onCreate中直接finish，paperView未创建
		if (paperView != null) {
			paperView.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
