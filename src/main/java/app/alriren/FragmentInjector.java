/*
 * Its one inject method takes no arguments and returns nothing, leaving the work to the component.
 */
package app.alriren;

/**
 * The fragment component is cast to this when HiltTabFragment is first attached.
 */
public interface FragmentInjector {
    void inject();
}
