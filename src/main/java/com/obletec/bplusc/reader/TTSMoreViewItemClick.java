/*
 * Handles a click by reading the clicked view's tag as a ReaderButtonType, setting it as the voice
 * gender, and reporting it through onButtonLongClick when a callback is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class TTSMoreViewItemClick implements View.OnClickListener {
	

	  @Override
	  public final  void onClick(final View v) {
		  
		  	view.setVoiceGender((ReaderButtonType)v.getTag());
			if (view.callback != null) {
				view.callback.onButtonLongClick((ReaderButtonType)v.getTag());
			}

		}
	  
	  TTSMoreViewItemClick(final TTSMoreView view)
	  {
		  this.view = view;
	  }
	  final TTSMoreView view;
	  

}
