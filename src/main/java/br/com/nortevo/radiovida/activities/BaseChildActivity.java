package br.com.nortevo.radiovida.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import br.com.nortevo.radiovida.sl.SLTrackableActivity;

/**
 * Sets the subclass layout as content view and lets fragments change the action bar title.
 */
public abstract class BaseChildActivity extends SLTrackableActivity {

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
    }

    public void changeTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
