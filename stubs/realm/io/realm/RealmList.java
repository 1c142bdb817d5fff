package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the Realm stand-in: a list field of a model. Once its owner is stored, what is added to
 * it is stored too; removing an element only unlinks it.
 */
public class RealmList<E> extends AbstractList<E> {
    final List<E> items = new CopyOnWriteArrayList<>();
    transient RealmStore store;

    public RealmList() {
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, E element) {
        items.add(index, store == null ? element : store.adopt(element, RealmStore.identityMap()));
        modCount++;
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, store == null ? element : store.adopt(element, RealmStore.identityMap()));
    }

    @Override
    public E remove(int index) {
        modCount++;
        return items.remove(index);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(store, () -> new ArrayList<>(items));
    }

    public void deleteFromRealm(int index) {
        ((RealmObject) items.get(index)).deleteFromRealm();
    }

    public void deleteAllFromRealm() {
        for (E element : new ArrayList<>(items)) {
            ((RealmObject) element).deleteFromRealm();
        }
    }
}
