/*
 * The two display modes of the top title: normal, or with weather details.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

enum TopTitleMode
{
  TOP_TITLE_MODE_NORMAL,  TOP_TITLE_MODE_WEATHER;
  
  private TopTitleMode() {}
}
