/*
 * Application base that owns the root Hilt component and starts Firebase. generatedComponent
 * creates HiltComponents.ApplicationC lazily, and onCreate initialises Firebase after the
 * superclass.
 */
package base;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Stands where Hilt's generated application base would: it holds the application component,
 * which every activity, fragment and view model component of the app is built from.
 */
public abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {

    /**
     * The lambda runs only at the first generatedComponent call, so ApplicationC receives this
     * application fully constructed rather than still inside its constructor.
     */
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(() -> new HiltComponents.ApplicationC(this));

    /**
     * Built once, on first use.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is started from its resources (google_app_id, ...) before App uses it; where
        // Firebase's own start-up provider has already done so, this returns the app it made.
        FirebaseApp.initializeApp(this);
    }
}
