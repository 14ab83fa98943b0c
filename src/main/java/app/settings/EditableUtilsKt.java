/*
 * Turns a string into a new Editable from the shared Editable.Factory instance, after checking
 * that the string is not null.
 */
package app.settings;

import android.text.Editable;

import kotlin.jvm.internal.Intrinsics;

public final class EditableUtilsKt {
    public static final Editable toEditable(String text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        Editable editable = Editable.Factory.getInstance().newEditable(text);
        Intrinsics.checkNotNullExpressionValue(editable, "newEditable(...)");
        return editable;
    }
}
