package com.neusoft.reader.region;

/**
 * A region of the page text, from start up to end, with its text. Each kind names its type through
 * getTypeName.
 */
public abstract class Region2
{
	protected final int start;
	protected final int end;
	protected final String text;

	protected Region2(int start, int end, String text)
	{
		this.start = start;
		this.end = end;
		this.text = text;
	}

	public abstract String getTypeName();
}
