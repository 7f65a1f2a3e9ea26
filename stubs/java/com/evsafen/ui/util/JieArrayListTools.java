// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class JieArrayListTools {

    public static <T> ArrayList<T> arrayToList(T[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    /** A copy of the list sorted by the public field "key", smallest first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> ArrayList<T> orderByKeyList(String key, ArrayList<T> list) {
        ArrayList<T> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparing(object -> (Comparable) getField(object, key)));
        return sorted;
    }

    /** The objects whose public field "key" equals value. */
    public static <T> ArrayList<T> getObjectArrayListByKey(String key, Object value, ArrayList<T> list) {
        ArrayList<T> result = new ArrayList<>();
        for (T object : list) {
            if (Objects.equals(getField(object, key), value)) {
                result.add(object);
            }
        }
        return result;
    }

    public static void swap(ArrayList<?> list, int index1, int index2) {
        Collections.swap(list, index1, index2);
    }

    private static Object getField(Object object, String key) {
        try {
            return object.getClass().getField(key).get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
