/*
 * Contract HiltFragmentBase casts its generated component to and calls during attach.
 */
package app.ayah.match;

public interface FragmentInjector {
    void inject();
}
