/*
 * Robolectric tests that start SplashScreen, MainActivity and NotificationActivity and check which
 * fragment fills containerView and which URL the shadow WebView last loaded. The PAGES table ties
 * each menu position to its title, fragment class and URL. The helpers pick and forEachPage walk
 * that table through the real menu path. After each fragment change they run the main looper so
 * that the commit has happened before anything is asserted. Network state is faked on the shadow
 * ConnectivityManager before an activity starts. The key and touch listeners a page installs are
 * called directly, because the shadow WebView has no engine to pass events on.
 */
package com.lorsaria.ubongkingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ObjIntConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    // Menu title, page class and URL, in the menu's order.
    private static final Object[][] PAGES = {
            {"Home", Home.class, "https://company.example/"},
            {"Book", Fragment1.class, "https://shop.example/book-uk/"},
            {"Community contact", Fragment4.class, "https://community-site.example/community-app/contact/"},
            {"Shop", Fragment5.class, "https://community-site.example/shop/"},
            {"Events", Fragment6.class, "https://community-site.example/all-events/"},
            {"Resource library", Fragment7.class, "https://webapp.example/resource-library/"},
            {"Login", Fragment8.class, "https://webapp.example/profile/login/"},
            {"Register", Fragment9.class, "https://webapp.example/profile/register/"},
            {"Cart", CartFragment.class, "https://shop.example/cart/"}};

    /**
     * setup() drives the activity through create, start and resume. A null intent carries no "msg"
     * extra, so MainActivity opens on Home.
     */
    private static MainActivity startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /**
     * Searches the activity's whole view tree, so it finds the WebView of whichever fragment is
     * shown. Offline pages have no WebView, so it returns null there.
     */
    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.mainWebView);
    }

    /**
     * Fragment commits are queued on the main looper; without this, shown() would still return the
     * previous page.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(MainActivity main, int index) {
        Menu menu = shadowOf(main).getOptionsMenu();
        // Checking the title first proves that the menu order matches PAGES before the item is
        // selected.
        assertEquals(PAGES[index][0], menu.getItem(index).getTitle().toString());
        // This is the framework's own route for a menu pick, and it reaches
        // MainActivity.onOptionsItemSelected.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(index));
        idle();
    }

    // Opens each page through the menu and runs the check on it.
    private static void forEachPage(MainActivity main, ObjIntConsumer<WebView> check) {
        for (int i = 0; i < PAGES.length; i++) {
            pick(main, i);
            check.accept(web(main), i);
        }
    }

    // The text of the single view in a fragment's or activity's frame.
    private static String textIn(View frame) {
        return ((TextView) ((ViewGroup) frame).getChildAt(0)).getText().toString();
    }

    // Robolectric's WebView hands key events to no engine, so Back goes to the page's key
    // listener as the engine would pass it on.
    private static boolean pressBack(WebView web) {
        // View has no getter for its key listener, so it is read from View's private listener
        // holder.
        Object listeners = ReflectionHelpers.getField(web, "mListenerInfo");
        View.OnKeyListener keys = ReflectionHelpers.getField(listeners, "mOnKeyListener");
        // Returns whether the page's listener consumed Back; false leaves Back to the activity.
        return keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    // Touches the page at each of the given times and returns the y of every event its touch
    // listener saw; the listener must leave every event to the WebView.
    private static List<Float> touch(WebView web, long... downTimes) {
        // The page's listener is kept so the wrapper can call it and so it can be put back
        // afterwards.
        final View.OnTouchListener page = shadowOf(web).getOnTouchListener();
        final List<Float> seen = new ArrayList<>();
        web.setOnTouchListener((v, e) -> {
            seen.add(e.getY());
            assertFalse(page.onTouch(v, e));
            return false;
        });
        for (long t : downTimes) {
            // Every tap is at (300, 300), so any y other than 300 in the result is an event that
            // the page's listener dispatched itself. The up event comes 50 ms after the down event
            // and shares its downTime.
            web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
            web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 300, 0));
        }
        // Restores the page's listener so later taps in the same test reach it unwrapped.
        web.setOnTouchListener(page);
        return seen;
    }

    private static void setActiveNetwork(NetworkInfo info) {
        ConnectivityManager con = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only activities started after this call see the faked network.
        shadowOf(con).setActiveNetworkInfo(info);
    }

    @Test
    public void splashOpensMainScreenAfterItsDelayAndFinishes() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotNull(splash.findViewById(R.id.image));
        assertNotNull(splash.findViewById(R.id.iconsplash).getAnimation());
        // Nothing starts at once; the splash opens MainActivity only after its delay.
        assertNull(shadowOf(splash).getNextStartedActivity());

        Intent next = null;
        // Polls with real sleeps, at most 150 × 100 ms = 15 s, until an intent has been seen and
        // the splash is finishing. getNextStartedActivity removes the intent it returns, which is
        // why it is read only while next is still null.
        for (int i = 0; i < 150 && (next == null || !splash.isFinishing()); i++) {
            Thread.sleep(100);
            if (next == null) {
                next = shadowOf(splash).getNextStartedActivity();
            }
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsHomeAndEachMenuPickShowsItsPage() {
        MainActivity main = startMain(null);
        assertTrue(shown(main) instanceof Home);
        assertEquals("https://company.example/", shadowOf(web(main)).getLastLoadedUrl());

        assertEquals(PAGES.length, shadowOf(main).getOptionsMenu().size());
        // Going from Cart down to Home means every pick changes the page, and Home is also reached
        // through the menu, not only at start.
        for (int i = PAGES.length - 1; i >= 0; i--) {
            pick(main, i);
            assertSame(PAGES[i][1], shown(main).getClass());
            assertEquals(PAGES[i][2], shadowOf(web(main)).getLastLoadedUrl());
            assertTrue(web(main).getSettings().getJavaScriptEnabled());
        }
    }

    @Test
    public void loginButtonsOpenTheirPagesAndBackReturnsToThePage() {
        MainActivity main = startMain(null);
        // Home keeps the fb button hidden, which is why the loop below skips it on page 0.
        assertEquals(View.GONE, main.findViewById(R.id.fb).getVisibility());
        forEachPage(main, (web, i) -> {
            Object[][] buttons = {{R.id.fb, FbLogin.class, "https://shop.example/about-uk/"},
                    {R.id.gm, GmailLogin.class, "https://company.example/contact/"}};
            // Home hides fb, so on Home only gm is tapped.
            for (int b = i == 0 ? 1 : 0; b < buttons.length; b++) {
                // Each row of buttons gives the view id, the fragment class it should open and the
                // URL that fragment should load.
                main.findViewById((Integer) buttons[b][0]).performClick();
                idle();
                assertSame(buttons[b][1], shown(main).getClass());
                assertEquals(buttons[b][2], shadowOf(web(main)).getLastLoadedUrl());
                // Back must bring the page's fragment back into containerView with its own URL
                // loaded again.
                main.onBackPressed();
                idle();
                assertSame(PAGES[i][1], shown(main).getClass());
                assertEquals(PAGES[i][2], shadowOf(web(main)).getLastLoadedUrl());
            }
        });
    }

    @Test
    public void backStepsThroughThePageHistoryThenIsLeftToTheActivity() {
        forEachPage(startMain(null), (web, i) -> {
            ShadowWebView shadow = shadowOf(web);
            // With two history entries, the first Back consumes the key and calls goBack once.
            // That leaves one entry, so the second Back finds no history, calls no goBack and
            // returns false.
            shadow.pushEntryToHistory((String) PAGES[i][2]);
            shadow.pushEntryToHistory(PAGES[i][2] + "next/");
            assertTrue(pressBack(web));
            assertEquals(1, shadow.getGoBackInvocations());
            assertFalse(pressBack(web));
            assertEquals(1, shadow.getGoBackInvocations());
        });
    }

    @Test
    public void withNoNetworkEveryPageShowsTheOfflineScreen() {
        // No active network counts as offline.
        setActiveNetwork(null);
        MainActivity main = startMain(null);
        String offline = main.getString(R.string.no_network);
        forEachPage(main, (web, i) -> {
            assertSame(PAGES[i][1], shown(main).getClass());
            // Offline, a page builds no WebView; its frame holds a single TextView with the
            // no_network text.
            assertNull(web);
            assertEquals(offline, textIn(shown(main).getView()));
        });

        // The same offline text must show both in NotificationActivity and in MainActivity when it
        // is started with a "msg" extra.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("msg", "https://company.example/news/").putExtra("title", "News");
        Activity page = Robolectric.buildActivity(NotificationActivity.class, notification).setup().get();
        assertNull(web(page));
        assertEquals(offline, textIn(page.findViewById(android.R.id.content)));

        // setClass keeps the extras, so "msg" and "title" carry over to MainActivity.
        Fragment fragment = shown(startMain(notification.setClass(main, MainActivity.class)));
        assertTrue(fragment instanceof NotificationFragment);
        assertEquals(offline, textIn(fragment.getView()));
    }

    @Test
    public void onAnotherConnectedNetworkTypeCartAndFbLoginShowTheirPages() {
        // A connected network that is neither mobile nor Wi-Fi must still let Cart and the fb page
        // load.
        setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = startMain(null);
        pick(main, PAGES.length - 1);
        assertEquals("https://shop.example/cart/", shadowOf(web(main)).getLastLoadedUrl());
        main.findViewById(R.id.fb).performClick();
        idle();
        assertEquals("https://shop.example/about-uk/", shadowOf(web(main)).getLastLoadedUrl());
    }

    @Test
    public void notificationActivityLoadsMsgOnlyWhenItIsAWebUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("msg", "https://company.example/news/").putExtra("title", "News");
        Activity page = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertEquals("https://company.example/news/", shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(web(page).getSettings().getJavaScriptEnabled());

        // Plain text in "msg" must leave the WebView with nothing loaded.
        intent.putExtra("msg", "Sale starts today");
        page = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertNull(shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void mainScreenStartedFromANotificationShowsNotificationFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("msg", "Sale starts today").putExtra("title", "https://shop.example/sale/");
        MainActivity main = startMain(intent);
        Fragment fragment = shown(main);
        assertTrue(fragment instanceof NotificationFragment);
        assertEquals("Sale starts today", fragment.getArguments().getString("msg"));
        assertEquals("https://shop.example/sale/", shadowOf(web(main)).getLastLoadedUrl());

        // A "title" that is not a web URL loads nothing.
        intent.putExtra("title", "Sale");
        assertNull(shadowOf(web(startMain(intent))).getLastLoadedUrl());
    }

    @Test
    public void progressBarHidesWhenThePageFinishesAndStaysHidden() {
        MainActivity main = startMain(null);
        forEachPage(main, (web, i) -> {
            View bar = main.findViewById(R.id.pro);
            // The progress bar is visible after each pick until that page's first load finishes.
            assertEquals(View.VISIBLE, bar.getVisibility());
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onPageFinished(web, (String) PAGES[i][2]);
            assertEquals(View.GONE, bar.getVisibility());
            // A later page start and finish on the same WebView must not show the bar again.
            client.onPageStarted(web, PAGES[i][2] + "next/", null);
            client.onPageFinished(web, PAGES[i][2] + "next/");
            assertEquals(View.GONE, bar.getVisibility());
        });
    }

    @Test
    public void onlyAQuickSecondTouchSendsExtraTapsOffThePage() {
        forEachPage(startMain(null), (web, i) -> {
            // Two taps 200 ms apart give 4 real events plus 2 events with y -1 dispatched by the
            // page, 6 in all.
            List<Float> quick = touch(web, 1000, 1200);
            assertEquals(6, quick.size());
            assertTrue(quick.contains(-1f));

            // Taps 1000 ms apart give only the 4 real events.
            List<Float> slow = touch(web, 5000, 6000);
            assertEquals(4, slow.size());
            assertFalse(slow.contains(-1f));
        });
    }
}
