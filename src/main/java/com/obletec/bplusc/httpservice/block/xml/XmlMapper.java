/*
 * Converts a dom4j document into nested plain maps keyed by element name. toMap walks the root's
 * direct children and passes each child that has children of its own to parseElement, which
 * recurses downward. Leaf elements become their text and parent elements become maps. Unlike
 * toMap, parseElement gathers a name repeated under one parent into an ArrayList, so a value may
 * be a String, a Map or a List.
 */
package com.obletec.bplusc.httpservice.block.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public final class XmlMapper {

    /**
     * A null document gives an empty map. Each element from the iterator becomes one entry: a
     * nested map when its elements() list is non-empty, otherwise its getText() value. A repeated name at this
     * level overwrites the earlier entry.
     */
    public static Map toMap(Document document) {
        Map nodemap = new java.util.HashMap();
        if (document != null) {
            @SuppressWarnings("unchecked")
            Iterator itr = document.getRootElement().elementIterator();

            while (itr.hasNext()) {
                Element e = (Element) itr.next();
                @SuppressWarnings("unchecked")
                List list = e.elements();
                if (list.size() > 0) {
                    Map hm = parseElement(e);
                    nodemap.put(e.getName(), hm);
                } else {
                    nodemap.put(e.getName(), e.getText());
                }
            }
            return nodemap;
        } else {
            return nodemap;
        }
    }

    /**
     * Builds the map for one parent element. Each child's value is a recursive map if the child
     * has children, otherwise its text. When the name is already present, the old value is wrapped
     * with the new one in a new ArrayList, or the new value is appended if the old one is already
     * an ArrayList. Example: <a><b>1</b><b>2</b><b>3</b></a> gives {b=[1,2,3]}, because 1 is
     * stored first, then [1,2] is built, then 3 is appended.
     */
    @SuppressWarnings("unchecked")
    private static Map parseElement(Element e) {
        Map map = new HashMap();
        List list = e.elements();

        // If the element itself has no children, the else branch maps the element's own name to
        // its text, giving a one-entry map.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Element iter = (Element) list.get(i);
                List mapList = new ArrayList();

                if (iter.elements().size() > 0) {
                    Map m = parseElement(iter);
                    if (map.get(iter.getName()) != null) {
                        Object obj = map.get(iter.getName());

                        // The test compares the exact runtime class name, so only a
                        // java.util.ArrayList counts as a list. Any other earlier value, including
                        // a Map from one earlier child, becomes the first element of a new list.
                        if (!obj.getClass().getName().equals(
                                "java.util.ArrayList")) {
                            mapList = new ArrayList();
                            mapList.add(obj);
                            mapList.add(m);
                        }

                        if (obj.getClass().getName().equals(
                                "java.util.ArrayList")) {
                            mapList = (List) obj;
                            mapList.add(m);
                        }
                        map.put(iter.getName(), mapList);
                    } else {
                        map.put(iter.getName(), m);
                    }
                } else {
                    if (map.get(iter.getName()) != null) {
                        Object obj = map.get(iter.getName());

                        if (!obj.getClass().getName().equals(
                                "java.util.ArrayList")) {
                            mapList = new ArrayList();
                            mapList.add(obj);
                            mapList.add(iter.getText());
                        }

                        if (obj.getClass().getName().equals(
                                "java.util.ArrayList")) {
                            mapList = (List) obj;
                            mapList.add(iter.getText());
                        }
                        map.put(iter.getName(), mapList);
                    } else {
                        map.put(iter.getName(), iter.getText());
                    }
                }
            }
        } else
            map.put(e.getName(), e.getText());
        return map;
    }

}
