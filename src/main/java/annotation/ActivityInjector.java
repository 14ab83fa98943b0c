/*
 * A single no-argument hook that AnnotationBaseActivity runs on its activity component.
 */
package annotation;

/**
 * The activity component is cast to this in AnnotationBaseActivity.inject.
 */
public interface ActivityInjector {
    void inject();
}
