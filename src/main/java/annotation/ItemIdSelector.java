/*
 * Maps an IssueType to its name. NotesAdapter passes the shared INSTANCE to joinToString to build
 * a row's tag text.
 */
package annotation;

import entity.IssueType;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ItemIdSelector extends Lambda implements Function1 {

    public static final ItemIdSelector INSTANCE = new ItemIdSelector(1);

    /**
     * Passes the arity on to Lambda. INSTANCE uses 1, which matches the single argument of invoke.
     */
    public ItemIdSelector(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        IssueType issueType = (IssueType) obj;
        return issueType.getName();
    }
}
