/*
 * Callback interface that receives a SessionDetails value through onSessionChanged; DEFAULT is 0.
 */
package session;

public interface SessionListener {
    int DEFAULT = 0;

    void onSessionChanged(SessionDetails sessionDetails);
}
