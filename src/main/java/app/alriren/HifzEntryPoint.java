package app.alriren;

/**
 * Entry point that ActivityInjectListener calls to inject the hifz activity.
 */
public interface HifzEntryPoint {
    void injectHifz();
}
