package app.alriren;

/**
 * Entry point that inject() in HifzTrackerBaseActivity calls to inject the tracker activity.
 */
public interface HifzTrackerEntryPoint {
    void injectHifzTracker();
}
