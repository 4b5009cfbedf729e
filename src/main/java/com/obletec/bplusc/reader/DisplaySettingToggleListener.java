/*
 * Click handler that expands the display settings panel by swapping the more-settings entry for
 * the extra settings rows.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class DisplaySettingToggleListener implements View.OnClickListener
{
	final ReaderDisplaySettingView view;

	DisplaySettingToggleListener(ReaderDisplaySettingView ctlRef)
	{
		this.view = ctlRef;
	}

	@Override
	public final void onClick(View view)
	{
		// The entry, its divider and bottom use GONE so they give up their layout space; the extra
		// row, divider, panel and footer are then shown.
		this.view.moreSettingEntry.setVisibility(View.GONE);
		this.view.moreSettingDivider.setVisibility(View.GONE);
		this.view.moreSettingBottom.setVisibility(View.GONE);
		this.view.extraSettingRow.setVisibility(View.VISIBLE);
		this.view.extraSettingDivider.setVisibility(View.VISIBLE);
		this.view.extraSettingPanel.setVisibility(View.VISIBLE);
		this.view.extraSettingFooter.setVisibility(View.VISIBLE);
	}
}
