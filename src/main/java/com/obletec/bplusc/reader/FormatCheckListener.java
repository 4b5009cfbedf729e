/*
 * Radio group listener for the line spacing choices in the display view, matching the checked id
 * against its standard, compact and loose buttons.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;

import com.solritra.client.R;

final class FormatCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final DisplayView view;

	FormatCheckListener(DisplayView ctlRef)
	{
		this.view = ctlRef;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Each case reads the tag of its radio button; an id outside the three takes no case, and
		// the listener check below runs for every id.
		switch(checkedId)
		{
			case R.id.reader_display_setting_format_standard :
			{
				view.formatStandard.getTag();
				break;
			}

			case R.id.reader_display_setting_format_compact :
			{
				view.formatCompact.getTag();
				break;
			}

			case R.id.reader_display_setting_format_loose :
			{
				view.formatLoose.getTag();
				break;
			}
		}
		if(view.displayState != null)
		{
			ReaderSettingListener listener = view.displayState;
		}
	}
}
