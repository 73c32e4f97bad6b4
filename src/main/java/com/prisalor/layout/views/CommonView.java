/*
 * Every screen's onCreate sets the layout from getLayoutId before it sets the title, so subclasses
 * can look up views right after super.onCreate. The progress dialog helpers and cacher are shared
 * by subclasses that load data in the background.
 */
package com.prisalor.layout.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.prisalor.layout.R;
import com.prisalor.utils.Cacher;

/**
 * Base of every screen: sets the screen's layout, its title from the TAB_LABEL extra, and shows a
 * progress dialog while data loads.
 */
public abstract class CommonView extends Activity {

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        String label = getIntent().getStringExtra("TAB_LABEL");
        // Without the extra, the title stays the activity's default.
        if (label != null) {
            setTitle(label);
        }
    }

    protected abstract int getLayoutId();

    protected void showProgressBar() {
        // Shows an indeterminate spinner with no title. Each call replaces the stored dialog, so
        // stopProgressBar dismisses only the most recent one.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
    }

    protected void stopProgressBar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected Cacher cacher() {
        // Every screen gets the same process-wide Cacher.
        return Cacher.getInstance(this);
    }
}
