package annotation;

import entity.IssueType;

/**
 * Maps an IssueType to its name; NotesAdapter uses this to label tags.
 */
public final class ItemIdSelector extends o8.j_2 implements n8.l_2 {

    public static final ItemIdSelector INSTANCE = new ItemIdSelector(1);

    public ItemIdSelector(int i) {
        super(i);
    }

    @Override // n8.l_2
    public final Object m(Object obj) {
        IssueType issueType = (IssueType) obj;
        return issueType.getName();
    }
}
