/*
 * Radio group listener for the page turn animation choices, matching the checked id against the
 * display view's smooth, simulate and translate buttons.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;

import com.solritra.client.R;

final class PageModeCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final DisplayView view;

	PageModeCheckListener(DisplayView ctlRef)
	{
		this.view = ctlRef;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Each case reads the tag of its radio button; an unknown id takes no case, and the
		// listener check after the switch runs for every id.
		switch(checkedId)
		{
			case R.id.reader_display_setting_pagemode_smooth :
			{
				view.pageModeSmooth.getTag();
				break;
			}

			case R.id.reader_display_setting_pagemode_simulate :
			{
				view.pageModeSimulate.getTag();
				break;
			}

			case R.id.reader_display_setting_pagemode_translate :
			{
				view.pageModeTranslate.getTag();
				break;
			}

		}
		if(view.displayState != null)
		{
			ReaderSettingListener listener = view.displayState;
		}
	}
}
