// Stands in for Realm's database, whose native library can't load on a JVM.
package io.realm;

/**
 * Base class of the stored models. An object is unmanaged until a Realm stores it; the stored
 * object itself is then the managed one, shared by every Realm instance of the process.
 */
public abstract class RealmObject {

    /**
     * The store that keeps this object, or null while it is unmanaged. Transient, so Gson never
     * writes it.
     */
    transient RealmStore managedBy;

    /**
     * Set when the object is deleted from its store.
     */
    transient boolean removed;

    /**
     * An unmanaged object is always valid; a managed one until it is deleted.
     */
    public final boolean isValid() {
        return managedBy == null || !removed;
    }
}
