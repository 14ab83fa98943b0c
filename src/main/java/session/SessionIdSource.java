/*
 * Interface with a getter for the stored session id and a setter; DEFAULT is 0.
 */
package session;

public interface SessionIdSource {
    int DEFAULT = 0;

    String getCurrentSessionIdFromDataStore();

    void setSessionId(String str);
}
