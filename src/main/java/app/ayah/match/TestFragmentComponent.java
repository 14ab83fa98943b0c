/*
 * Contract HiltTestFragmentBase casts its generated component to, calling inject during attach.
 */
package app.ayah.match;

public interface TestFragmentComponent {
    void inject();
}
