/*
 * Stand-in for Realm's RealmQuery (0.8x): conditions on model fields, read by reflection, that
 * findAll applies to the store's objects of one class. Each condition call adds to this query,
 * whether or not its return value is used.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> mClass;
    private final List<RealmObject> mRows;
    private final List<Predicate<RealmObject>> mConditions = new ArrayList<>();

    RealmQuery(Class<E> clazz, List<RealmObject> rows) {
        mClass = clazz;
        mRows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, value, c -> c == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        return add(fieldName, value, c -> c == 0);
    }

    public RealmQuery<E> notEqualTo(String fieldName, long value) {
        return add(fieldName, value, c -> c != 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return add(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return add(fieldName, value, c -> c <= 0);
    }

    /** The stored objects that meet every condition, in the order they were added. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (mRows) {
            for (RealmObject row : mRows) {
                if (matches(row)) {
                    found.add((E) row);
                }
            }
        }
        return new RealmResults<>(mClass, found);
    }

    /** A field that holds null meets no condition. */
    private RealmQuery<E> add(String fieldName, Object value, IntPredicate comparisonHolds) {
        Field field = field(mClass, fieldName);
        mConditions.add(row -> {
            Object fieldValue = get(field, row);
            return fieldValue != null && comparisonHolds.test(compare(fieldValue, value));
        });
        return this;
    }

    private boolean matches(RealmObject row) {
        for (Predicate<RealmObject> condition : mConditions) {
            if (!condition.test(row)) {
                return false;
            }
        }
        return true;
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Numbers compare by value (an int field against a long), others by their natural order. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
