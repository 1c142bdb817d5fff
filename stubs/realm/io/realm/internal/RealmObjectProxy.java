package io.realm.internal;

/**
 * Part of the Realm stand-in: Realm's managed proxies implement this. The stand-in stores the
 * model objects themselves, so no object is ever a proxy.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
