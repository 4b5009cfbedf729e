package com.obletec.bplusc.reader.playmedia;

import android.content.DialogInterface;

/** Dialog listener that stores the chosen mode and passes it to the player */
final class QualityDialogListener implements android.content.DialogInterface.OnClickListener
{
    final PEPlayerActivity activity;

    QualityDialogListener(PEPlayerActivity peplayeractivity)
    {
    	activity = peplayeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    	// The chosen log level is stored before the player is updated; the dialog opens on it
    	// next time.
    	activity.settings.setSeekPosition(i);
        // Index 0 maps to 15, 1 to 14, 2 to 12 and 3 to 8. Any other index is only stored. The
        // player must be non-null here.
        switch (i)
        {
        case 0:
        	activity.player.PEPlayer_SetParam(375723424, 15);
        	break;
        case 1:
        	activity.player.PEPlayer_SetParam(375723424, 14);
        	break;
        case 2:
           	activity.player.PEPlayer_SetParam(375723424, 12);
           	break;
        case 3:
        	activity.player.PEPlayer_SetParam(375723424, 8);
        	break;
        }
    }
}
