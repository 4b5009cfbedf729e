/*
 * Receives the face a flip now shows: 0 front, 1 back.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public interface FlipListener {
    void onFaceChanged(int face);
}
