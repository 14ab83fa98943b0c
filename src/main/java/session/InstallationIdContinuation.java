/*
 * Continuation for the suspending getFirebaseInstallationId in SessionFirelogPublisherImpl: on
 * resume, i stores the result, marks label, and calls SessionFirelogPublisherImpl.b again with
 * itself.
 */
package session;

@h8.e_2(c = "com.google.firebase.sessions.SessionFirelogPublisherImpl", f = "SessionFirelogPublisher.kt", l = 111, m = "getFirebaseInstallationId")
public final class InstallationIdContinuation extends h8.c_2 {

    public Object result;

    public int label;

    public final SessionFirelogPublisherImpl publisher;

    public InstallationIdContinuation(SessionFirelogPublisherImpl publisher, f8.d_2<? super InstallationIdContinuation> continuation) {
        super((f8.d_2) continuation);
        this.publisher = publisher;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets only the top bit, so a label of 1 becomes 0x80000001 and
        // keeps its low bits.
        this.label |= Integer.MIN_VALUE;
        return SessionFirelogPublisherImpl.b(this.publisher, this);
    }
}
