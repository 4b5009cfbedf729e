/*
 * Turns a navigation-map XML document into a sorted list of ContentEntry objects, one for each
 * navPoint nested inside another navPoint. A pull-parser loop keeps the names of open elements on
 * tagStack. The enclosing top-level navPoint supplies the id and label text shared by its
 * children, and each nested navPoint collects its own id, playOrder, label text and content
 * elements as MebChapter children. Afterwards the list is sorted and neighbouring entries are
 * linked by copying each other's id and label. Parse state lives in fields reset at each call, so
 * one instance must not parse two inputs at once.
 */
package com.obletec.bplusc.download;

import android.util.Xml;

import com.obletec.bplusc.download.meb.ContentEntry;
import com.obletec.bplusc.download.meb.MebChapter;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Stack;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public final class ChapterParser {
    
    /**
     * Set when a nested navPoint creates currentNav. Its closing tag adds the entry only while
     * this is set.
     */
    private boolean readyForAdd;
    private ContentEntry currentNav;
    /**
     * Names of open elements from navMap down. It is null outside parseNavMap.
     */
    private Stack tagStack;
    /**
     * Id of the enclosing top-level navPoint, copied into each child entry's path.
     */
    private String currentId;
    /**
     * Counts nested entries in document order, and each entry keeps its number in size.
     */
    private int navCounter;
    /**
     * Label text of the enclosing top-level navPoint, which becomes each child entry's fileName.
     */
    private String navTitle;
    
    /**
     * Returns the element just below the top of the stack, which is the parent of the tag just
     * pushed, or null when fewer than two elements are open.
     */
    private String parentTag() {
        return tagStack.size() > 1 ? (String)tagStack.elementAt(tagStack.size() - 2) : null;
    }

    /**
     * Fields are reused as next and previous links. Take entries A (bookName "a1", author "One")
     * and B ("b2", "Two"): A.md5 becomes "b2" and A.version "Two", while B.format becomes "a1" and
     * B.url "One". The last entry gets no next link and the first no previous one. With fewer than
     * two entries, last is 0 or less and nothing changes.
     */
    private static void linkNavPoints(final Vector vNavList) {
        if (vNavList == null) return;
        
        for (int i = 0, cnt = vNavList.size(), last = cnt - 1; i < last; i++) {
            ContentEntry nav = (ContentEntry)vNavList.elementAt(i);
            ContentEntry next = (ContentEntry)vNavList.elementAt(i + 1);
            nav.md5 = next.bookName;
            nav.version = next.author;
            next.format = nav.bookName;
            next.url = nav.author;
        }
        return;
    }
    public final Vector parseNavMap(byte[] input) {
        final Vector vNavList = new Vector();
        
        XmlPullParser parser;
        InputStreamReader reader;
        
        // Resets all parse state so a previous call leaves nothing behind.
        tagStack = new Stack();
        readyForAdd = false;
        navCounter = 0;
        currentNav = null;
        
        reader = null;
        ByteArrayInputStream in = new ByteArrayInputStream(input);
        parser = Xml.newPullParser();
        
        try {
            // Characters are decoded as UTF-8 whatever the XML declaration says, because the
            // parser is given a Reader.
            reader = new InputStreamReader(in, "utf-8");
            parser.setInput(reader);

            // Stops at the end of the document or right after the first navMap closes. Elements
            // before navMap are ignored.
            for (boolean navMap = false, done = false; parser.getEventType() != XmlPullParser.END_DOCUMENT && !done; parser.next()) {
                switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if (tag.equals("navMap")) {
                        tagStack.push(tag);
                        navMap = true;
                    } else if (navMap) {
                        tagStack.push(tag);
                        
                        try {
                            if (tag.equals("navPoint")) {
                                String parent = parentTag();
                                String id = parser.getAttributeValue(null, "id");
                                String order = parser.getAttributeValue(null, "playOrder");
                                
                                // A top-level navPoint only records its id. Entries are created
                                // for navPoints whose parent is itself a navPoint.
                                if (parent.equals("navMap")) {
                                    currentId = id;
                                    
                                } else if (parent.equals("navPoint")) {
                                    currentNav = new ContentEntry();
                                    currentNav.fileName = navTitle;
                                    currentNav.path = currentId;
                                    currentNav.bookName = id;
                                    currentNav.sortOrder = StringUtils.parseInt(order, -1); // chapter seq id
                                    // Numbers entries 0, 1, 2… in the order they open, before
                                    // sorting.
                                    currentNav.size = navCounter++;
                                    readyForAdd = true;
                                }
                            } else if (tag.equals("content")) {
                            	MebChapter child = new MebChapter();
                            	child.name = parser.getAttributeValue(null, "src");
                            	String offset = parser.getAttributeValue(null, "offset");
                            	// A missing or blank offset or len leaves the MebChapter default.
                            	// A non-numeric value throws into the catch below, so that content
                            	// is dropped.
                            	if (offset != null && offset.trim().length() != 0) {
                            		child.offset = Integer.parseInt(offset);
                            	}
                            	String len= parser.getAttributeValue(null, "len");
                            	if (len != null && len.trim().length() != 0) {
                            		child.size = Integer.parseInt(len);
                            	}
                            	// A content element with no current entry throws here. The inner
                            	// catch prints it and parsing continues with the next event.
                            	currentNav.children.addElement(child);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (tag.equals("navMap")) {
                        navMap = false;
                        tagStack.clear();
                        // Ends the loop, so any later navMap is not read.
                        done = true;
                        
                    } else if (navMap) {
                        if (tag.equals("navPoint")) {
                            String parent = parentTag();
                            
                            if (parent.equals("navMap")) {
                                // Closing a top-level navPoint clears the id and label shared by
                                // its children.
                                currentId = navTitle = null;
                                
                            } else if (parent.equals("navPoint")) {
                                if (readyForAdd) {
                                    vNavList.addElement(currentNav);
                                    readyForAdd = false;
                                    currentNav = null;
                                    
                                } else
                                	Logger.debug("ChapterParser", "Error not matched,  readyForAddToArray="
                                			+ Boolean.toString(readyForAdd));
                            }
                        }
                        // Pops each element closed inside navMap, keeping the stack in step with
                        // the pushes made at start tags.
                        tagStack.pop();
                    }
                    break;
                case XmlPullParser.TEXT:
                    if (navMap) {
                        String text = parser.getText();
                        // The top of the stack is the text element, and four back is its
                        // great-grandparent. For navMap > navPoint > navLabel > text (size 4),
                        // str1 is navMap, so the text is a top-level label. One level deeper (size
                        // 5), str1 is navPoint.
                        String str0 = (tagStack.size() > 0) ?
                                (String)tagStack.elementAt(tagStack.size() - 1) : null;
                        String str1 = (tagStack.size() > 3) ?
                                (String)tagStack.elementAt(tagStack.size() - 4) : null;
                                
                        if (str0 != null && str1 != null && str0.equals("text") && str1.equals("navMap"))
                            navTitle = text;
                        
                        if (currentNav != null && str0 != null && str1 != null) {
                            if (str0.equals("text") && str1.equals("navMap")) {
                                navTitle = text;
                                
                            } else if (str0.equals("text") && str1.equals("navPoint")) {
                                currentNav.author = text;
                            }
                        }
                    }
                    break;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        tagStack = null;
        // Uses ContentEntry's natural ordering.
        Collections.sort(vNavList);
        // Linking runs after sorting so that neighbours follow the sorted order.
        linkNavPoints(vNavList);
        return vNavList;
    }
}
