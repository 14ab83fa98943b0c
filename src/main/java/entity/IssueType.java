/*
 * Immutable value that holds an issue's category number, string id and display name, read through
 * getters. toString prints all three, e.g. IssueType(category=1, id=x, name=y).
 */
package entity;

/**
 * One row of issue_detail: an issue that a note can carry, of category 0 (ayah issue) or 1 (word
 * issue), with its display name.
 */
public final class IssueType {
    private final int category;
    private final String id;
    private final String name;

    public IssueType(int category, String id, String name) {
        this.category = category;
        this.id = id;
        this.name = name;
    }

    public final int getCategory() {
        return this.category;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final String toString() {
        return "IssueType(category=" + this.category + ", id=" + this.id + ", name=" + this.name + ")";
    }
}
