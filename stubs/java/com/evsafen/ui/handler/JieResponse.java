// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.handler;

import com.evsafen.ui.util.JiePassObject;

/** The answer of a request: success with its data, or failure with a message. */
public abstract class JieResponse {

    public abstract void onSuccess(Object object, JiePassObject passObject);

    public abstract void onFailure(String error, JiePassObject passObject);

    public void onSuccess(Object object) {
        onSuccess(object, new JiePassObject());
    }

    public void onFailure(String error) {
        onFailure(error, new JiePassObject());
    }
}
