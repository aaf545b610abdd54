// Stands in for Realm's database, whose native library can't load on a JVM.
package io.realm;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The process-wide in-memory database: for each model class, its stored objects in insertion
 * order. A committed set of rows is never changed again; a write transaction builds the next one
 * and publishes it at commit, so other readers see which objects exist either before or after a
 * write, never half of it. Field values are changed on the stored objects themselves.
 */
final class RealmStore {

    static final RealmStore DEFAULT = new RealmStore();

    /**
     * Only one write transaction runs at a time, as in Realm.
     */
    final ReentrantLock writeLock = new ReentrantLock();

    private volatile Map<Class<?>, List<RealmObject>> rows = Collections.emptyMap();

    Map<Class<?>, List<RealmObject>> committed() {
        return rows;
    }

    void publish(Map<Class<?>, List<RealmObject>> next) {
        rows = next;
    }
}
