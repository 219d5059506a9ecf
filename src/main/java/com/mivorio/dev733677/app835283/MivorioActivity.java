/*
 * Gives each screen a shared creation sequence and up navigation. Subclasses supply their pieces
 * through the abstract methods, and onCreate calls them in a fixed order: theme, platform setup,
 * layout, title, then the action bar. ImageLoader reads isAdEnabled to decide the ad slot.
 */
package com.mivorio.dev733677.app835283;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of both screens: applies the screen's theme before the window is built, then sets its
 * layout, title and home/up button. Home/up returns to the first class of getActivityClasses().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isAdEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void initLayout();

    protected abstract boolean isHomeEnabled();

    protected abstract String getScreenName();

    /**
     * The theme the manifest gives this activity, or the application's when it gives none.
     */
    protected int getActivityTheme() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when this component is not found in the package; the application's
            // theme is used instead.
            return getApplicationInfo().theme;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(getActivityTheme());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the subclass can set its content view; the title and action
        // bar below then act on what it built.
        initLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is shown only when the screen has an action bar and asks for it.
        if (actionBar != null && isHomeEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected final void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    public void refreshAds() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // getActivityClasses must hold at least one class name, and index 0 is the target;
            // from the detail screen that is the index screen, as IndexScreenTest checks.
            Intent intent = new Intent().setClassName(this, getActivityClasses()[0]);
            // If the target is already in the task, the activities above it are cleared and it is
            // brought forward instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Closes this screen even when the target was not below it in the task.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
