/*
 * Keeps the active subtitle views and shows, hides or destroys each one by comparing the current
 * position with its start and end times. seekTo moves the position and re-evaluates every view;
 * add applies the same test to a new view.
 */
package com.obletec.bplusc.reader.playmedia;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleScheduler
{
	private int position;
	private List subtitles;

	public SubtitleScheduler()
	{
		position = 0; 
		subtitles = new ArrayList();
	}

	public final void clear()
	{
		for (int i = 0, j = subtitles.size(); i < j; ++i)
		{
			SubtitleView subtitleview = (SubtitleView)subtitles.get(i);
			subtitleview.clearText();
			subtitleview.destroy();
		}

		subtitles.clear();
	}

	public final void seekTo(int i)
	{
		position = i;
		// Expired views are removed one at a time, and the scan restarts from 0 with the new size,
		// so removals never skip an entry.
		for (int j = 0, k = subtitles.size(); j < k;)
		{
			SubtitleView subtitleview = (SubtitleView)subtitles.get(j);
			if (position >= subtitleview.getEndTime())
			{
				subtitleview.clearText();
				subtitleview.destroy();
				subtitles.remove(j);
				j = 0;
				k = subtitles.size();
			}
			else
			{
				j++;
			}
		}

		for (int l = 0, i1 = subtitles.size(); l < i1; ++l)
		{
			SubtitleView subtitleview1 = (SubtitleView)subtitles.get(l);
			if (position >= subtitleview1.getStartTime())
			{
				subtitleview1.show();
			}
			else
			{
				subtitleview1.hide();
			}
		}
	}

	public final void add(SubtitleView subtitleview)
	{
		subtitles.add(subtitleview);
		// A view already past its end is destroyed but stays in the list until the next seekTo
		// removes it.
		if (position >= subtitleview.getEndTime())
		{
			subtitleview.clearText();
			subtitleview.destroy();
		}
		else
		if (position >= subtitleview.getStartTime())
		{
			subtitleview.show();
		}
	}
}
