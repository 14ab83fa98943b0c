package app.alriren;

/**
 * Created in the activity constructor; a() runs that activity's one-time injection.
 */
public final class HiltActivityCallback implements c.b_2 {
    public final HiltBaseActivity activity;

    public HiltActivityCallback(HiltBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.inject();
    }
}
