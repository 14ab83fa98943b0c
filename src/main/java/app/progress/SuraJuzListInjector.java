/*
 * A single no-argument inject hook, run on the fragment's component.
 */
package app.progress;

/**
 * The fragment component is cast to this when HiltFragment is first attached.
 */
public interface SuraJuzListInjector {
    void inject();
}
