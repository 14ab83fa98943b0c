package app.ayah.match;

import org.dranerix.quranmemoriser.ui.test.TestActivity;

import app.ui.click.ActivityBase;

public abstract class HiltActivityBase extends ActivityBase {
    public boolean injected = false;

    public HiltActivityBase() {
        // Registered at construction, so injection runs whenever the callback fires.
        addContextCallback(new ActivityInjectCallback(this));
    }

    @Override
    public final void injectIfNeeded() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ActivityComponent component = (ActivityComponent) get();
        // Only TestActivity may extend this; any other subclass fails this cast.
        TestActivity testActivity = (TestActivity) this;
        component.inject();
    }
}
