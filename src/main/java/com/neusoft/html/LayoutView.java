/*
 * Empty marker interface; MebReadPannel implements it with no members.
 */
package com.neusoft.html;

public interface LayoutView {

}
