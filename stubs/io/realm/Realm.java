// Stands in for Realm's database, whose native library can't load on a JVM.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A handle on the in-memory store that all Realm instances of the process share. Objects are
 * added, changed and deleted only inside a write transaction; a cancelled transaction, or one
 * whose body throws, restores the objects and rows it found.
 */
public class Realm {

    private static volatile Context applicationContext;

    /**
     * Asynchronous transactions run one after another on this background thread.
     */
    private static final ExecutorService ASYNC_WRITES = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RealmAsyncTransaction");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final RealmStore store;

    // State of the open write transaction; working is null outside one.
    private Map<Class<?>, List<RealmObject>> working;
    private Set<Class<?>> copiedRows;
    private Map<Class<?>, Map<Object, RealmObject>> keyIndex;
    private IdentityHashMap<RealmObject, Object[]> savedValues;
    private List<RealmObject> createdObjects;
    private List<RealmObject> deletedObjects;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * Must run once, usually in Application.onCreate, before the first getDefaultInstance.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Realm getDefaultInstance() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(RealmStore.DEFAULT);
    }

    public boolean isInTransaction() {
        return working != null;
    }

    /**
     * Waits while another Realm instance of the process has a write transaction open.
     */
    public void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        Map<Class<?>, List<RealmObject>> committed = store.committed();
        working = new HashMap<>(committed);
        copiedRows = new HashSet<>();
        keyIndex = new HashMap<>();
        savedValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : committed.entrySet()) {
            ModelInfo info = ModelInfo.of(entry.getKey());
            for (RealmObject object : entry.getValue()) {
                savedValues.put(object, info.read(object));
            }
        }
        createdObjects = new ArrayList<>();
        deletedObjects = new ArrayList<>();
    }

    public void commitTransaction() {
        checkInTransaction();
        Map<Class<?>, List<RealmObject>> next = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : working.entrySet()) {
            // Lists this transaction did not copy are the committed, already read-only ones.
            next.put(entry.getKey(), copiedRows.contains(entry.getKey())
                    ? Collections.unmodifiableList(entry.getValue()) : entry.getValue());
        }
        store.publish(Collections.unmodifiableMap(next));
        endTransaction();
    }

    /**
     * Puts back the field values of the objects stored before the transaction, revives the
     * objects it deleted and invalidates those it created.
     */
    public void cancelTransaction() {
        checkInTransaction();
        for (Map.Entry<RealmObject, Object[]> entry : savedValues.entrySet()) {
            ModelInfo.of(entry.getKey().getClass()).write(entry.getKey(), entry.getValue());
        }
        for (RealmObject object : deletedObjects) {
            object.removed = false;
        }
        for (RealmObject object : createdObjects) {
            object.removed = true;
        }
        endTransaction();
    }

    private void endTransaction() {
        working = null;
        copiedRows = null;
        keyIndex = null;
        savedValues = null;
        createdObjects = null;
        deletedObjects = null;
        store.writeLock.unlock();
    }

    /**
     * Runs the transaction and commits it; if it throws, the transaction is cancelled and the
     * exception passed on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Runs the transaction on a background thread with a Realm of its own. onSuccess or onError is
     * then posted to the looper of the calling thread. Without an onError, a failure is thrown on
     * that thread.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                       final Transaction.OnError onError) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null && (onSuccess != null || onError != null)) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. "
                    + "Async transactions with callbacks need a Looper.");
        }
        final Handler handler = looper == null ? null : new Handler(looper);
        ASYNC_WRITES.execute(new Runnable() {
            @Override
            public void run() {
                Realm background = new Realm(store);
                try {
                    background.executeTransaction(transaction);
                } catch (final Throwable e) {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (onError != null) {
                                    onError.onError(e);
                                } else {
                                    throw new RuntimeException("Async transaction failed", e);
                                }
                            }
                        });
                    }
                    return;
                }
                if (handler != null && onSuccess != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess.onSuccess();
                        }
                    });
                }
            }
        });
    }

    /**
     * Stores a copy of the object, or, when a stored object has the same primary key, copies the
     * object's values onto that one. Returns the stored object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (object.managedBy == store) {
            if (object.removed) {
                throw new IllegalArgumentException("Only valid managed objects can be copied.");
            }
            return object;
        }
        ModelInfo info = ModelInfo.of(object.getClass());
        if (info.primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + info.type.getSimpleName());
        }
        Object key = info.primaryKeyOf(object);
        RealmObject existing = index(info).get(key);
        if (existing != null) {
            info.write(existing, info.read(object));
            @SuppressWarnings("unchecked") E stored = (E) existing;
            return stored;
        }
        @SuppressWarnings("unchecked") E copy = (E) info.newInstance();
        info.write(copy, info.read(object));
        add(info, copy, key);
        return copy;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        if (objects == null) {
            return new ArrayList<>(0);
        }
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    /**
     * Stores a new object of the class with the given primary key and all other fields at their
     * defaults, and returns it; its setters then change the stored object.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        ModelInfo info = ModelInfo.of(clazz);
        if (info.primaryKey == null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName()
                    + "' does not have a primary key defined.");
        }
        E object = clazz.cast(info.newInstance());
        try {
            ModelInfo.set(object, info.primaryKey, primaryKeyValue);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Primary key value " + primaryKeyValue
                    + " does not fit field '" + info.primaryKey.getName() + "'.", e);
        }
        Object key = info.primaryKeyOf(object);
        if (index(info).containsKey(key)) {
            throw new IllegalArgumentException("Primary key value already exists: " + key + " .");
        }
        add(info, object, key);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * The objects of the class that this Realm sees: those of its own open transaction, or else
     * those last committed.
     */
    List<RealmObject> rows(Class<?> clazz) {
        Map<Class<?>, List<RealmObject>> state = working != null ? working : store.committed();
        List<RealmObject> list = state.get(clazz);
        return list != null ? list : Collections.<RealmObject>emptyList();
    }

    /**
     * Removes the given objects of one class from the store.
     */
    void delete(Class<?> clazz, Collection<? extends RealmObject> objects) {
        checkInTransaction();
        Set<RealmObject> doomed = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        for (RealmObject object : objects) {
            if (object.managedBy == store && !object.removed) {
                doomed.add(object);
            }
        }
        if (doomed.isEmpty()) {
            return;
        }
        ModelInfo info = ModelInfo.of(clazz);
        List<RealmObject> kept = new ArrayList<>();
        for (RealmObject object : rows(clazz)) {
            if (!doomed.contains(object)) {
                kept.add(object);
            }
        }
        working.put(clazz, kept);
        copiedRows.add(clazz);
        Map<Object, RealmObject> index = info.primaryKey == null ? null : keyIndex.get(clazz);
        for (RealmObject object : doomed) {
            object.removed = true;
            deletedObjects.add(object);
            if (index != null) {
                index.remove(info.primaryKeyOf(object));
            }
        }
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void add(ModelInfo info, RealmObject object, Object key) {
        if (!copiedRows.contains(info.type)) {
            working.put(info.type, new ArrayList<>(rows(info.type)));
            copiedRows.add(info.type);
        }
        working.get(info.type).add(object);
        object.managedBy = store;
        object.removed = false;
        createdObjects.add(object);
        if (info.primaryKey != null) {
            index(info).put(key, object);
        }
    }

    /**
     * Stored objects of the class by primary key, built on first use in a transaction.
     */
    private Map<Object, RealmObject> index(ModelInfo info) {
        Map<Object, RealmObject> index = keyIndex.get(info.type);
        if (index == null) {
            index = new HashMap<>();
            for (RealmObject object : rows(info.type)) {
                index.put(info.primaryKeyOf(object), object);
            }
            keyIndex.put(info.type, index);
        }
        return index;
    }

    /**
     * The body of a write transaction.
     */
    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
