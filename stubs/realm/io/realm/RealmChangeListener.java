package io.realm;

/**
 * Part of the Realm stand-in: told after a committed write.
 */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
