/*
 * Injection hook; HiltHifzFragment calls inject() once per fragment.
 */
package app.alriren;

public interface HiltInjector
{
    void inject();
}
