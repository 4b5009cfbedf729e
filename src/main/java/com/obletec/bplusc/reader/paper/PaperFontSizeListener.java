package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.DisplaySettingListener;
import com.obletec.bplusc.reader.ReaderButtonType;

/**
 * Display-setting listener for {@link MnPaperReader}: steps the font level
 * between 1 and 5 on the font buttons and forwards the light buttons to
 * {@code reader.adjustBrightness(buttonType)}.
 */
final class PaperFontSizeListener implements DisplaySettingListener {
    final MnPaperReader reader;

    /**
     * @param reader the {@link MnPaperReader} whose font state this listener changes.
     */
    PaperFontSizeListener(MnPaperReader reader) {
        this.reader = reader;
    }

    /** Adjusts the font level on the +/- buttons, then commits the preferences. */
    @Override
    public final void onSettingChanged(ReaderButtonType buttonType) {
        switch (buttonType) {
        case FONTINCREASE:
            // The pre-increment writes the field first, then min clamps it. For example, at level
            // 5 this gives 6 and then 5, so extra presses keep the level at 5.
            reader.fontLevel = Math.min(++reader.fontLevel, 5);/* 对字体等级进行修改 */
            reader.updateFontLevel();/* 修改字体大小 */
            break;
        case FONTDECREASE:
            // The same applies at the lower end: at level 1 this gives 0 and then 1.
            reader.fontLevel = Math.max(--reader.fontLevel, 1);/* 对字体等级进行修改 */
            reader.updateFontLevel();/* 修改字体大小 */
            break;
        default:
            break;
        }

        // The commit runs for every button type, including ones the switch ignores.
        ReaderPreferences.commitPrefs();
    }

    /** Forwards the button to {@code reader.adjustBrightness}. */
    @Override
    public final void onLightChanged(ReaderButtonType buttonType) {
        reader.adjustBrightness(buttonType);
    }
}
