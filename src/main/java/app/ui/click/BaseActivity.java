/*
 * Base for the app's screens, with three jobs. onCreate applies the chosen theme before the
 * superclass builds anything. setupToolbar looks views up, so subclasses call it after setting
 * their layout; it installs the toolbar and mirrors the title into toolbarTitle.
 * generatedComponent lazily makes the activity component that the view-model factory and injection
 * read from.
 */
package app.ui.click;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import org.dranerix.quranmemoriser.R;

import app.util.ThemeColors;

/**
 * The activity every screen of the app extends: it wears the theme the user chose, sets up the
 * layout's toolbar, and holds the activity's Hilt component.
 */
public abstract class BaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

    /**
     * Set by setupToolbar; null while it has not run or when the layout has none.
     */
    public Toolbar toolbar;
    public TextView toolbarTitle;

    /**
     * volatile and componentLock together let generatedComponent build the manager once even when
     * threads race, and let readers see it fully built.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before any view is made.
        setTheme(ThemeColors.getThemeResId());
        super.onCreate(savedInstanceState);
    }

    /**
     * Makes the layout's toolbar the action bar. The title is shown in the toolbar's own title
     * view, which starts with the activity's title.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The action bar's own title is hidden so that the title appears only once, in
                // toolbarTitle.
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
        if (toolbarTitle != null) {
            toolbarTitle.setText(getTitle());
        }
    }

    /**
     * A title set after setupToolbar shows in the toolbar's title view too.
     */
    @Override
    public void setTitle(CharSequence title) {
        // super runs first to keep getTitle in step; before setupToolbar has run, toolbarTitle is
        // null and only the activity title changes.
        super.setTitle(title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    /**
     * The activity's component, built on first use from the application's.
     */
    @Override
    public Object generatedComponent() {
        // The unlocked check skips the lock once the manager exists; the second check, inside the
        // lock, stops two threads that both saw null from making two managers.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    /**
     * Run once the activity's context is available by the Hilt bases that register for it.
     */
    public void inject() {
    }

    /**
     * View models named by the view-model component are made by it; others by the default
     * factory.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
