package viewer;

/** Called once on the activity's component when its context becomes available. */
public interface Refreshable {
    /**
     * Runs at most once per activity, because ViewerBaseActivity.inject guards against repeat calls.
     */
    void refresh();
}
