/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public abstract interface MainScreenCallback
{
}
