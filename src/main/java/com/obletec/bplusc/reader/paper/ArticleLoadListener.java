/*
 * Receives a loaded article entry for an MnPaperReader and closes its dialogs. Once the page is
 * ready, it adds the entry to contentList and shows that list; before that, it shows the single
 * entry.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.download.meb.ContentEntry;

import java.util.ArrayList;

final class ArticleLoadListener implements ArticleLoadListenerBase
{
  private final MnPaperReader reader;
  
  ArticleLoadListener(MnPaperReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public void onArticleLoaded(ContentEntry content, String name)
  {
    reader.dismissDialogs();
    if (reader.pageReady) {
      reader.contentList.add(content);
      // The list is shown only when this entry's bookName matches the last pageList entry at index
      // pageCount - 1. This needs pageCount of at least 1.
      if (((ContentEntry) reader.pageList.get(reader.pageCount - 1)).bookName.equals(content.bookName)) {
        reader.showPaperList((ArrayList)reader.contentList, "file:///android_asset/");
      }
    } else {
      reader.showPaperContent(content, name, "file:///android_asset/");
    }
  }

}
