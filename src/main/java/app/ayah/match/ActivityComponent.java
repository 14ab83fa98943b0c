/*
 * Single-method contract that HiltActivityBase casts its generated component to, then calls once.
 */
package app.ayah.match;

public interface ActivityComponent {
    void inject();
}
