package com.lorsaria.ubongkingapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the app under Robolectric as the launcher would, waits
 * out the splash, opens the main screen from the splash's intent and prints what it shows.
 * Not part of the test suite (surefire runs it only when named with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        // This polls every 100 ms for at most 100 rounds, about 10 s, and stops at the first
        // started intent.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Building from the splash's own intent keeps any extras the splash passed along, as a
        // real launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Main screen shows: "
                + main.getSupportFragmentManager().findFragmentById(R.id.containerView).getClass().getSimpleName());
        WebView web = (WebView) main.findViewById(R.id.mainWebView);
        System.out.println("Its page loaded: " + shadowOf(web).getLastLoadedUrl());
        Menu menu = shadowOf(main).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
    }
}
