/*
 * Stand-in for Realm's RealmResults (0.8x): the list of stored objects a query found. The objects
 * are the store's own, so setting a field on one changes what is stored; sort reorders this list.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Class<E> mClass;
    private final List<E> mObjects;

    RealmResults(Class<E> clazz, List<E> objects) {
        mClass = clazz;
        mObjects = objects;
    }

    @Override
    public E get(int location) {
        return mObjects.get(location);
    }

    @Override
    public int size() {
        return mObjects.size();
    }

    /** Sorts these results in place by the field; null values come first when ascending. */
    public void sort(String fieldName, boolean sortAscending) {
        final Field field = RealmQuery.field(mClass, fieldName);
        final int order = sortAscending ? 1 : -1;
        Collections.sort(mObjects, (a, b) -> {
            Object x = RealmQuery.get(field, a);
            Object y = RealmQuery.get(field, b);
            if (x == null || y == null) {
                return order * ((x == null ? 0 : 1) - (y == null ? 0 : 1));
            }
            return order * RealmQuery.compare(x, y);
        });
    }

    /** The sum, as a Long, of a whole-number field over these results. */
    public Number sum(String fieldName) {
        Field field = RealmQuery.field(mClass, fieldName);
        long sum = 0;
        for (E object : mObjects) {
            sum += ((Number) RealmQuery.get(field, object)).longValue();
        }
        return sum;
    }
}
