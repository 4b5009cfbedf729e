/*
 * Handles a click by forwarding the clicked view's ReaderButtonType tag to onButtonClick when a
 * callback is set, without changing any voice setting itself.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class TTSMoreViewSelectClick implements View.OnClickListener {
	

	  @Override
	  public final  void onClick(final View v) {
		  if (view.callback != null) {
							view.callback.onButtonClick((ReaderButtonType)v.getTag());
						}

		}
	  
	  TTSMoreViewSelectClick(final TTSMoreView view)
	  {
		  this.view = view;
	  }
	  final TTSMoreView view;
	  

}
