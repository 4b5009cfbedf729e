package com.obletec.bplusc.reader;

import android.view.View;

final class TTSMoreViewActionClick implements View.OnClickListener {
	

	  @Override
	  public final  void onClick(final View v) {
		  
		  // The voice source is set before the callback, which is notified through onButtonClick only
		  // if set.
		  view.setVoiceSource((ReaderButtonType)v.getTag());
					if (view.callback != null) {
						view.callback.onButtonClick((ReaderButtonType)v.getTag());
					}

		}
	  
	  TTSMoreViewActionClick(final TTSMoreView view)
	  {
		  this.view = view;
	  }
	  final TTSMoreView view;
	  

}
