/*
 * Connects the Hilt runtime to the app in a chain. BaseApplication creates ApplicationC, whose
 * builders make an ActivityRetainedC, which builds one ActivityC per activity, which builds one
 * FragmentC per fragment. Each child keeps a final reference to its parent, so every level reaches
 * the Application. View models take a separate path: the activity and fragment components return a
 * factory from internalFactoryFactory, whose builder makes a ViewModelC for each view model.
 */
package base;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import org.dranerix.quranmemoriser.data.db.QuranDb;
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The app's Hilt components, written by hand in place of what Hilt's code generator makes: the
 * application component (held by App through BaseApplication), the activity-retained, activity,
 * fragment and view-model components. Each implements the entry points that the Hilt runtime
 * asks for and the injector interfaces that the app's Hilt base classes cast their component to.
 * No class of the app has fields to inject, so the inject calls set nothing; the view-model
 * component makes the view models whose constructors take arguments.
 */
public final class HiltComponents {

    private HiltComponents() {
    }

    /**
     * Names of the view models that the view-model component makes (Hilt's view-model key set).
     */
    static Set<String> viewModelKeys() {
        // Kept in step with ViewModelC.getHiltViewModelMap, which stores its maker under this same
        // class name; as a singleton set, QuranViewModel is the only name in it.
        return Collections.singleton(QuranViewModel.class.getName());
    }

    /**
     * The root of the chain, one per BaseApplication; it supplies the retained-component builder
     * and the fragment getContext flag to the runtime.
     */
    public static final class ApplicationC implements GeneratedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            FragmentGetContextFix.FragmentGetContextFixEntryPoint {

        final Application application;

        ApplicationC(Application application) {
            this.application = application;
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // A new builder on every call; each build() makes a fresh ActivityRetainedC with its
            // own ActivityRetainedLifecycle, linked back to this application component.
            return () -> new ActivityRetainedC(this);
        }

        /**
         * No module binds the flag, so the runtime keeps its default.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return Collections.emptySet();
        }
    }

    /**
     * Spans the configuration changes of one activity, in Hilt's retained scope; it builds
     * ActivityC instances and reports its lifecycle to the runtime.
     */
    public static final class ActivityRetainedC implements ActivityRetainedComponent, GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

        final ApplicationC applicationC;
        /**
         * Told by the runtime when the activity is finished for good.
         */
        private final ActivityRetainedLifecycle lifecycle = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

        ActivityRetainedC(ApplicationC applicationC) {
            this.applicationC = applicationC;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each call returns a separate builder, so two activities never share its activity
            // field; activity() must come before build(), or ActivityC is made with a null
            // activity.
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    return this;
                }

                @Override
                public dagger.hilt.android.components.ActivityComponent build() {
                    // ActivityRetainedC.this passes the enclosing retained component, so every
                    // ActivityC built from it reaches the same application component through
                    // retainedC.
                    return new ActivityC(ActivityRetainedC.this, activity);
                }
            };
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }
    }

    /**
     * Implements every injector and entry-point interface that the app's Hilt bases cast the
     * activity component to; without one, that cast would throw ClassCastException.
     */
    public static final class ActivityC implements dagger.hilt.android.components.ActivityComponent, GeneratedComponent,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            DefaultViewModelFactories.ActivityEntryPoint,
            viewer.Refreshable,
            annotation.ActivityInjector,
            app.alriren.HifzEntryPoint,
            app.alriren.HifzTrackerEntryPoint,
            app.alriren.ActionCallback,
            app.ayah.match.ActivityComponent {

        final ActivityRetainedC retainedC;
        final Activity activity;

        ActivityC(ActivityRetainedC retainedC, Activity activity) {
            this.retainedC = retainedC;
            this.activity = activity;
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Same pattern as the activity builder: fragment() stores the fragment, and build()
            // pairs it with this ActivityC, so a FragmentC always reaches its activity's
            // component.
            return new FragmentComponentBuilder() {
                private Fragment fragment;

                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    this.fragment = fragment;
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentC(ActivityC.this, fragment);
                }
            };
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Built from the application component alone, with no part of the activity's own
            // state, so activities and fragments get the same view model makers.
            return internalFactoryFactory(retainedC.applicationC);
        }

        // The activities' inject calls: none of them has a field to set.
        @Override
        public void refresh() {
        }

        @Override
        public void inject() {
        }

        @Override
        public void injectHifz() {
        }

        @Override
        public void injectHifzTracker() {
        }

        @Override
        public void execute() {
        }
    }

    /**
     * One per fragment; like ActivityC, it lists the interfaces the fragment bases cast to, with
     * empty inject and refresh bodies.
     */
    public static final class FragmentC implements FragmentComponent, GeneratedComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            annotation.FragmentInjector,
            annotation.NotesRefreshable,
            app.alriren.Refreshable,
            app.alriren.HiltInjector,
            app.alriren.FragmentInjector,
            app.ayah.match.FragmentInjector,
            app.ayah.match.TestFragmentComponent,
            app.progress.SuraJuzListInjector {

        final ActivityC activityC;
        final Fragment fragment;

        FragmentC(ActivityC activityC, Fragment fragment) {
            this.activityC = activityC;
            this.fragment = fragment;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Walks from the fragment through the activity and retained components up to the
            // application component.
            return internalFactoryFactory(activityC.retainedC.applicationC);
        }

        // The fragments' inject calls: none of them has a field to set.
        @Override
        public void inject() {
        }

        @Override
        public void refresh() {
        }
    }

    /**
     * Made by the builder in internalFactoryFactory, once per view model, with that view model's
     * SavedStateHandle.
     */
    public static final class ViewModelC implements ViewModelComponent, GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {

        final ApplicationC applicationC;
        final SavedStateHandle savedStateHandle;

        ViewModelC(ApplicationC applicationC, SavedStateHandle savedStateHandle) {
            this.applicationC = applicationC;
            this.savedStateHandle = savedStateHandle;
        }

        /**
         * A maker for each view model named in viewModelKeys().
         */
        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            Map<String, Provider<ViewModel>> map = new HashMap<>();
            // A fresh map on every call; each get() of the provider constructs a new
            // QuranViewModel with the database that QuranDb.provider returns for the application.
            map.put(QuranViewModel.class.getName(),
                    () -> new QuranViewModel(QuranDb.provider.getInstance(applicationC.application)));
            return map;
        }
    }

    /**
     * Hands DefaultViewModelFactories the application, the key set and a builder.
     * savedStateHandle() stores a handle, and build() turns it into a ViewModelC tied to
     * applicationC. Every call creates a new factory and a new builder.
     */
    static DefaultViewModelFactories.InternalFactoryFactory internalFactoryFactory(ApplicationC applicationC) {
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                applicationC.application, viewModelKeys(), new ViewModelComponentBuilder() {
                    private SavedStateHandle handle;

                    @Override
                    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
                        this.handle = handle;
                        return this;
                    }

                    @Override
                    public ViewModelComponent build() {
                        return new ViewModelC(applicationC, handle);
                    }
                });
    }
}
