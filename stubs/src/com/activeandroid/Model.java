// Small working replacement for ActiveAndroid, written for this project (not the original library).
package com.activeandroid;

/**
 * Base class of the stored objects. Subclasses need a public no-arg constructor and mark their
 * stored fields with @Column; the class itself carries @Table.
 */
public abstract class Model {
    /** Row id, null until the object has been saved or when it was not loaded from the database. */
    Long id;

    public final Long getId() {
        return id;
    }

    /** Inserts the row, or updates it by Id when the object already has one. */
    public void save() {
        ActiveAndroid.save(this);
    }
}
