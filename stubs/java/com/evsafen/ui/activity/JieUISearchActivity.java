// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.activity;

import android.widget.SearchView;

import com.evsafen.ui.util.JiePassObject;

/** A page with a search box above its contents; its text changes and submits reach the page. */
public class JieUISearchActivity extends JieUIActivity {

    public SearchView searchView = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        searchView = new SearchView(this);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                JieUISearchActivity.this.onQueryTextSubmit(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                JieUISearchActivity.this.onQueryTextChange(query);
                return true;
            }
        });
        rootLayout.addView(searchView, 0);
    }

    protected void onQueryTextChange(String query) {
    }

    protected void onQueryTextSubmit(String query) {
    }
}
