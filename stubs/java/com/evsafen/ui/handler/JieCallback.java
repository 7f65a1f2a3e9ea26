// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.handler;

import com.evsafen.ui.util.JiePassObject;

/** A callback; the objects given to the constructor reach onComplete as its pass object. */
public abstract class JieCallback {

    private final JiePassObject passObject;

    public JieCallback(Object... objects) {
        passObject = new JiePassObject(objects);
    }

    public abstract void onComplete(Object object, JiePassObject passObject);

    public void onComplete(Object object) {
        onComplete(object, passObject);
    }

    public void onComplete() {
        onComplete(null, passObject);
    }
}
