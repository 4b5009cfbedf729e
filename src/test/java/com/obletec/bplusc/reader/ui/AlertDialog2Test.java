/*
 * Shows an AlertDialog2 in its one-button mode. The title comes from a string and the message from
 * a resource. The test checks that the divider row is shown while the two-button row is hidden,
 * and that the single OK button runs the listener given to setOkButton.
 */
package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class AlertDialog2Test {

    @Test
    public void showsTitleMessageAndTheOneButtonOfItsMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An array lets the lambda record the click, since a local boolean could not be assigned
        // from inside it.
        final boolean[] clicked = {false};
        AlertDialog2 dialog = new AlertDialog2(activity, AlertDialog2.BUTTON_MODE_ONE_BUTTON)
                .showTitleText("Title").setMessage(R.string.connection_error)
                .setOkButton(R.string.button_confirm, v -> clicked[0] = true);
        dialog.show();
        // Runs what show posted to the main looper, so the dialog's content is in place before its
        // views are looked up.
        ShadowLooper.idleMainLooper();

        TextView title = dialog.findViewById(R.id.title);
        TextView message = dialog.findViewById(R.id.message);
        assertEquals("Title", title.getText().toString());
        assertEquals(activity.getString(R.string.connection_error), message.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.line_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.buttons_layout).getVisibility());
        Button single = dialog.findViewById(R.id.single_btn_ok);
        single.performClick();
        assertEquals(true, clicked[0]);
    }
}
