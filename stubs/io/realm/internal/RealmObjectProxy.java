// Stands in for Realm's database, whose native library can't load on a JVM.
package io.realm.internal;

/**
 * Marks a managed proxy subclass of a model. The stand-in store keeps the model objects
 * themselves, so no class implements this and the models' constructors never call it.
 */
public interface RealmObjectProxy {

    /**
     * Ties a freshly built proxy to the Realm it belongs to.
     */
    void realm$injectObjectContext();
}
