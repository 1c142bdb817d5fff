package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Part of the Realm stand-in: conditions over a table or a list. Conditions are joined by AND;
 * or() starts another group of them, and an object matches when any group does.
 */
public class RealmQuery<E> {
    final RealmStore store;
    final Supplier<List<E>> source;
    final List<List<Predicate<Object>>> groups = new ArrayList<>();

    RealmQuery(RealmStore store, Supplier<List<E>> source) {
        this.store = store;
        this.source = source;
        groups.add(new ArrayList<>());
    }

    RealmQuery<E> condition(Predicate<Object> condition) {
        groups.get(groups.size() - 1).add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(o -> {
            Object field = RealmStore.value(o, fieldName);
            return field instanceof Number && ((Number) field).doubleValue() == value.doubleValue();
        });
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(o -> value.equals(RealmStore.value(o, fieldName)));
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return condition(o -> {
            Object field = RealmStore.value(o, fieldName);
            return field instanceof Number && ((Number) field).doubleValue() > value;
        });
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    List<E> evaluate() {
        List<E> matches = new ArrayList<>();
        for (E object : source.get()) {
            for (List<Predicate<Object>> group : groups) {
                if (group.stream().allMatch(condition -> condition.test(object))) {
                    matches.add(object);
                    break;
                }
            }
        }
        return matches;
    }

    /** Live results: each read runs the query against the store as it is then. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> matches = evaluate();
        return matches.isEmpty() ? null : matches.get(0);
    }

    /** The largest value of the field, or null when nothing matches. */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : evaluate()) {
            Number value = (Number) RealmStore.value(object, fieldName);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        return max;
    }
}
