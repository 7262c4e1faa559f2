package com.google.android.material.badge;

import java.util.List;
import java.util.function.Predicate;

/**
 * List.removeIf (API 24) for the server list filters.
 */
public abstract class a_2 {

    public static boolean w(List list, Predicate predicate) {
        return list.removeIf(predicate);
    }

    public static boolean x(List list, Predicate predicate) {
        return list.removeIf(predicate);
    }
}
