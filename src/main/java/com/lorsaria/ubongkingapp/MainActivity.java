/*
 * Shows one page fragment at a time in containerView and switches between them through the options
 * menu. Each menu title's position in R.array.pages is also its index in PAGES, so a picked item
 * maps back to its page class. A start with a "msg" extra opens NotificationFragment instead of
 * Home.
 */
package com.lorsaria.ubongkingapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Main screen that SplashScreen opens: shows the pages in containerView and offers them in the
 * options menu. Started with a notification's extras, it shows NotificationFragment first.
 */
public class MainActivity extends FragmentActivity {

    // In the order of the titles in R.array.pages.
    private static final Class<?>[] PAGES = {Home.class, Fragment1.class, Fragment4.class,
            Fragment5.class, Fragment6.class, Fragment7.class, Fragment8.class, Fragment9.class,
            CartFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // A saved state means the fragment manager restores the shown page itself, so the first
        // page is chosen only on a fresh start.
        if (savedInstanceState == null) {
            Fragment first = new Home();
            if (getIntent().hasExtra("msg")) {
                first = new NotificationFragment();
                // All of the intent's extras become the fragment's arguments, so it reads "msg"
                // and any other extra from there.
                first.setArguments(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.containerView, first, null).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] titles = getResources().getStringArray(R.array.pages);
        for (int i = 0; i < titles.length; i++) {
            // Item id Menu.FIRST + i and order i tie title i to PAGES[i]; for example, the third
            // title gets id Menu.FIRST + 2 and opens Fragment4.
            menu.add(Menu.NONE, Menu.FIRST + i, i, titles[i]);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Subtracting Menu.FIRST undoes the id given in onCreateOptionsMenu, so R.array.pages must
        // hold no more titles than PAGES has entries.
        Fragment page = Fragment.instantiate(this, PAGES[item.getItemId() - Menu.FIRST].getName());
        getSupportFragmentManager().beginTransaction().replace(R.id.containerView, page, null).commit();
        return true;
    }
}
