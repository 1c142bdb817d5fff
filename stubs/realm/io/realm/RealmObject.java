package io.realm;

/**
 * Part of the Realm stand-in: base class of the stored models. An object belongs to a store once
 * it, or an object linking to it, has been stored.
 */
public abstract class RealmObject {
    transient RealmStore store;

    /**
     * Removes the object from its store and from every stored list that holds it.
     */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("This object is not stored in a Realm.");
        }
        store.remove(this);
    }
}
