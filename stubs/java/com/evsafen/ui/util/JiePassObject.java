// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

/** Objects handed from a caller to a page or a callback, by position. */
public class JiePassObject {

    private final Object[] objects;

    public JiePassObject(Object... objects) {
        this.objects = objects;
    }

    public boolean contains(int index) {
        return index < objects.length && objects[index] != null;
    }

    public Object getObject(int index) {
        return contains(index) ? objects[index] : null;
    }
}
