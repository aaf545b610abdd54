// Stands in for Realm's database, whose native library can't load on a JVM.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Conditions on the fields of one model class. Conditions in a row must all hold; or() starts
 * another group, and an object matches when any group holds, so a.b.or().c means (a AND b) OR c.
 */
public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object object);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final ModelInfo info;
    private final List<List<Condition>> groups = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.info = ModelInfo.of(clazz);
        groups.add(new ArrayList<Condition>());
    }

    private List<Condition> currentGroup() {
        return groups.get(groups.size() - 1);
    }

    private Field field(String fieldName, String kind, boolean fits) {
        Field field = info.field(fieldName);
        if (!fits) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is of type "
                    + field.getType().getSimpleName() + ", which can't be compared with " + kind + ".");
        }
        return field;
    }

    private RealmQuery<E> add(Condition condition) {
        currentGroup().add(condition);
        return this;
    }

    /**
     * A null value matches fields that are null.
     */
    public RealmQuery<E> equalTo(String fieldName, final String value) {
        final Field field = field(fieldName, "String", info.field(fieldName).getType() == String.class);
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Object actual = ModelInfo.get(object, field);
                return value == null ? actual == null : value.equals(actual);
            }
        });
    }

    /**
     * For whole-number fields. A null field differs from every number, and a null value matches
     * the fields that are not null.
     */
    public RealmQuery<E> notEqualTo(String fieldName, final Long value) {
        final Field field = field(fieldName, "Long", ModelInfo.isIntegral(info.field(fieldName).getType()));
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Object actual = ModelInfo.get(object, field);
                if (actual == null || value == null) {
                    return actual != value;
                }
                return ((Number) actual).longValue() != value;
            }
        });
    }

    /**
     * Matches string fields that hold the value anywhere; a null field never matches.
     */
    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        final Field field = field(fieldName, "String", info.field(fieldName).getType() == String.class);
        if (value == null) {
            throw new IllegalArgumentException("Non-null 'value' required for contains().");
        }
        final boolean ignoreCase = casing == Case.INSENSITIVE;
        final String needle = ignoreCase ? value.toLowerCase(Locale.ROOT) : value;
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                String actual = (String) ModelInfo.get(object, field);
                if (actual == null) {
                    return false;
                }
                return (ignoreCase ? actual.toLowerCase(Locale.ROOT) : actual).contains(needle);
            }
        });
    }

    public RealmQuery<E> or() {
        if (currentGroup().isEmpty()) {
            throw new IllegalStateException("Missing left-hand side of OR");
        }
        groups.add(new ArrayList<Condition>());
        return this;
    }

    private boolean matches(Object object) {
        for (List<Condition> group : groups) {
            boolean all = true;
            for (Condition condition : group) {
                if (!condition.matches(object)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private List<E> find(boolean firstOnly) {
        if (groups.size() > 1 && currentGroup().isEmpty()) {
            throw new IllegalStateException("Missing right-hand side of OR");
        }
        List<E> found = new ArrayList<>();
        for (RealmObject object : realm.rows(clazz)) {
            if (matches(object)) {
                found.add(clazz.cast(object));
                if (firstOnly) {
                    break;
                }
            }
        }
        return found;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, find(false));
    }

    /**
     * The first matching object in store order, or null when none matches.
     */
    public E findFirst() {
        List<E> found = find(true);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The largest value of a numeric field among the matching objects, as a Long for whole-number
     * fields and a Double otherwise; null when no matching object has a value there.
     */
    public Number max(String fieldName) {
        Class<?> type = info.field(fieldName).getType();
        final boolean integral = ModelInfo.isIntegral(type);
        Field field = field(fieldName, "a number", integral || ModelInfo.isFloating(type));
        Number max = null;
        for (E object : find(false)) {
            Number value = (Number) ModelInfo.get(object, field);
            if (value == null) {
                continue;
            }
            if (integral) {
                if (max == null || value.longValue() > max.longValue()) {
                    max = value.longValue();
                }
            } else if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value.doubleValue();
            }
        }
        return max;
    }
}
