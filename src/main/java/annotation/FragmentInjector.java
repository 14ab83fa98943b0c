/*
 * Component interface whose inject InjectableFragment calls once per fragment on attach.
 */
package annotation;

public interface FragmentInjector {
    void inject();
}
