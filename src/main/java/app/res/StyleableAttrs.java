/*
 * Holds two constant int arrays, attrs and themeAttrs; the class has no behavior.
 */
package app.res;

public final class StyleableAttrs {
    public static final int[] attrs = {2130969259, 2130969742};
    public static final int[] themeAttrs = {16842931, 2130969271, 2130969272, 2130969273, 2130969322, 2130969333, 2130969334};
}
