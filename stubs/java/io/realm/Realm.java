/*
 * Stand-in for Realm (0.8x), whose native core can't run here: a process-wide in-memory store with
 * one insertion-ordered list of model objects per class, per configuration path. Queries read the
 * model fields by reflection. createObject and copyToRealmOrUpdate put the store's own objects in
 * the lists, and queries hand those objects out, so what a caller sets on them is what is stored.
 */
package io.realm;

import android.os.Handler;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.ColumnInfo;
import io.realm.internal.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, List<RealmObject>>> sStores = new HashMap<>();
    private static RealmConfiguration sDefaultConfiguration;

    private final RealmConfiguration mConfiguration;
    private final Map<Class<?>, List<RealmObject>> mStore;
    private boolean mClosed;

    /** A write transaction run by executeTransaction; its Callback hears the result on the calling thread. */
    public interface Transaction {
        void execute(Realm realm);

        class Callback {
            public void onSuccess() {
            }

            public void onError(Exception e) {
            }
        }
    }

    private Realm(RealmConfiguration configuration) {
        mConfiguration = configuration;
        synchronized (sStores) {
            Map<Class<?>, List<RealmObject>> store = sStores.get(configuration.mPath);
            if (store == null) {
                store = new HashMap<>();
                sStores.put(configuration.mPath, store);
            }
            mStore = store;
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    /** Before any setDefaultConfiguration this opens "default.realm" at schema version 0. */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = sDefaultConfiguration;
        if (configuration == null) {
            configuration = new RealmConfiguration(RealmConfiguration.DEFAULT_REALM_NAME, 0, null);
        }
        return new Realm(configuration);
    }

    public String getPath() {
        return mConfiguration.mPath;
    }

    public void checkIfValid() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    public void close() {
        mClosed = true;
    }

    /*
     * Writes go into the store at once and are never rolled back, so a transaction has nothing
     * to hold: begin may be nested, and a Realm may be closed without a commit.
     */
    public void beginTransaction() {
        checkIfValid();
    }

    public void commitTransaction() {
        checkIfValid();
    }

    /** Ends a transaction without its commit; what it wrote stays, as the store keeps no undo. */
    public void cancelTransaction() {
        checkIfValid();
    }

    /**
     * Runs transaction in a Realm of its own on this thread, then posts callback's onSuccess, or
     * onError with what execute threw, to this thread's Looper.
     */
    public void executeTransaction(Transaction transaction, final Transaction.Callback callback) {
        Handler handler = new Handler();
        Exception error = null;
        Realm realm = new Realm(mConfiguration);
        try {
            transaction.execute(realm);
        } catch (Exception e) {
            error = e;
        } finally {
            realm.close();
        }
        final Exception failure = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(failure);
                }
            }
        });
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, rows(clazz));
    }

    /** Every stored object of the class, in the order they were added. */
    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        return where(clazz).findAll();
    }

    /** Adds a new object with the class's default values and returns it for the caller to fill in. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        List<RealmObject> rows = rows(clazz);
        E object = newObject(clazz);
        synchronized (rows) {
            rows.add(object);
        }
        return object;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = createObject(clazz);
        RealmQuery.set(primaryKey(clazz), object, primaryKeyValue);
        return object;
    }

    /**
     * Copies object's fields onto the stored object with the same @PrimaryKey value, or onto a new
     * one added to the store, and returns the stored object. object itself stays outside the store.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Class<E> clazz = (Class<E>) object.getClass();
        Field key = primaryKey(clazz);
        Object keyValue = RealmQuery.get(key, object);
        List<RealmObject> rows = rows(clazz);
        synchronized (rows) {
            E stored = null;
            for (RealmObject row : rows) {
                if (keyValue.equals(RealmQuery.get(key, row))) {
                    stored = (E) row;
                    break;
                }
            }
            if (stored == null) {
                stored = newObject(clazz);
                rows.add(stored);
            }
            for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        RealmQuery.set(field, stored, RealmQuery.get(field, object));
                    }
                }
            }
            return stored;
        }
    }

    /** DataBaseMigration's table access; the store has no tables and never migrates. */
    public Table getTable(Class<? extends RealmObject> clazz) {
        throw new UnsupportedOperationException("The in-memory Realm keeps objects, not tables");
    }

    /** The generated proxies' column access; the store has no columns and makes no proxies. */
    public ColumnInfo getColumnInfo(Class<? extends RealmObject> clazz) {
        throw new UnsupportedOperationException("The in-memory Realm keeps objects, not columns");
    }

    private List<RealmObject> rows(Class<? extends RealmObject> clazz) {
        checkIfValid();
        synchronized (mStore) {
            List<RealmObject> rows = mStore.get(clazz);
            if (rows == null) {
                rows = new ArrayList<>();
                mStore.put(clazz, rows);
            }
            return rows;
        }
    }

    private static <E extends RealmObject> E newObject(Class<E> clazz) {
        try {
            return clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-argument constructor", e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey field");
    }
}
