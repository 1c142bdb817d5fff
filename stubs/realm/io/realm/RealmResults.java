package io.realm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

/**
 * Part of the Realm stand-in: the live results of a query, as the store is at each read.
 */
public class RealmResults<E> extends AbstractList<E> {
    final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.evaluate().get(index);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    @Override
    public Iterator<E> iterator() {
        return query.evaluate().iterator();
    }

    public E first() {
        List<E> matches = query.evaluate();
        if (matches.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return matches.get(0);
    }

    public void deleteFromRealm(int index) {
        ((RealmObject) get(index)).deleteFromRealm();
    }

    /** The listener is told, on this thread's looper, after each committed write. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.store.addChangeListener(() -> listener.onChange(this));
    }
}
