/*
 * Helpers around ColorStateList. createSelectableColors builds a three-state list from another
 * list, with each colour's alpha doubled by colorForStateAlpha. nonNullColorList swaps a null list
 * for a single colour 0, and isEnabledInteractive tests a state array.
 */
package ui.colors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

public final class ColorStateLists {

    // android.R.attr.state_pressed
    public static final int[] PRESSED_STATE = {16842919};

    // android.R.attr.state_focused
    public static final int[] FOCUSED_STATE = {16842908};

    // android.R.attr.state_selected, android.R.attr.state_pressed
    public static final int[] SELECTED_PRESSED_STATE = {16842913, 16842919};

    // android.R.attr.state_selected
    public static final int[] SELECTED_STATE = {16842913};

    // android.R.attr.state_enabled, android.R.attr.state_pressed
    public static final int[] ENABLED_PRESSED_STATE = {16842910, 16842919};

    public static ColorStateList createSelectableColors(ColorStateList colorStateList) {
        // A ColorStateList returns the colour of the first state set that matches, so the
        // catch-all StateSet.NOTHING must come last and selected is checked before focused.
        int[][] iArr = new int[3][];
        int[] iArr2 = new int[3];
        iArr[0] = SELECTED_STATE;
        // The selected entry takes the colour the source gives for selected plus pressed, and the
        // fallback entry takes its pressed colour.
        iArr2[0] = colorForStateAlpha(colorStateList, SELECTED_PRESSED_STATE);
        iArr[1] = FOCUSED_STATE;
        iArr2[1] = colorForStateAlpha(colorStateList, FOCUSED_STATE);
        iArr[2] = StateSet.NOTHING;
        iArr2[2] = colorForStateAlpha(colorStateList, PRESSED_STATE);
        return new ColorStateList(iArr, iArr2);
    }

    public static int colorForStateAlpha(ColorStateList colorStateList, int[] iArr) {
        // A null list yields 0, whose alpha is 0 and stays 0 after doubling.
        int colorForState = colorStateList != null ? colorStateList.getColorForState(iArr, colorStateList.getDefaultColor()) : 0;
        // Alpha is doubled and capped: 64 becomes 128, while 200 would be 400 and is clamped to
        // 255.
        return ColorUtils.setAlphaComponent(colorForState, Math.min(Color.alpha(colorForState) * 2, 255));
    }

    public static ColorStateList nonNullColorList(ColorStateList colorStateList) {
        if (colorStateList != null) {
            if (Build.VERSION.SDK_INT <= 27 && Color.alpha(colorStateList.getDefaultColor()) == 0) {
                Color.alpha(colorStateList.getColorForState(ENABLED_PRESSED_STATE, 0));
            }
            return colorStateList;
        }
        // Null gives a list holding the colour 0 for every state.
        return ColorStateList.valueOf(0);
    }

    public static boolean isEnabledInteractive(int[] iArr) {
        boolean enabled = false;
        boolean interacted = false;
        for (int i : iArr) {
            // state_enabled; then state_focused, state_pressed, state_hovered
            if (i == 16842910) {
                enabled = true;
            } else if (i == 16842908 || i == 16842919 || i == 16843623) {
                interacted = true;
            }
        }
        // {enabled, pressed} gives true, while {pressed} alone or an empty array gives false.
        return enabled && interacted;
    }

}
