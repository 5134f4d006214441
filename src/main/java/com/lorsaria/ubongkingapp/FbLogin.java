/*
 * Shows a shop web page in a WebView when a network is active and an offline layout otherwise, as
 * the target of the Facebook login button. onCreateView checks connectivity, inflates the home
 * layout, and configures the WebView with JavaScript and fit-to-width zoom. It wires the fb and gm
 * buttons to open fresh FbLogin or GmailLogin fragments, then loads its URL. Listeners on the
 * WebView hide the progress bar after the first finished page, route Back through page history,
 * and inject extra taps when a down follows soon after the previous up.
 */
package com.lorsaria.ubongkingapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

public class FbLogin extends Fragment {
    /**
     * Set only when the device reports a usable network; otherwise it stays null.
     */
    WebView mainWebView;

    /**
     * Looked up in the home layout and hidden by MyCustomWebViewClient after a page finishes.
     */
    private ProgressBar progressBar;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = null;
        ConnectivityManager con = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network and selects the notnetwork layout.
        NetworkInfo info = con.getActiveNetworkInfo();
        if (info != null)
        {
            // Non-null info that matches none of the three tests leaves rootview null, and null is
            // what onCreateView then returns.
            if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE || info.isConnected())
            {
                rootview = inflater.inflate(R.layout.home, null);

                mainWebView = (WebView) rootview.findViewById(R.id.mainWebView);
                progressBar = (ProgressBar) rootview.findViewById(R.id.pro);

                WebSettings webSettings = mainWebView.getSettings();
                // JavaScript is enabled here, ahead of loadUrl, so scripts run on the first page.
                webSettings.setJavaScriptEnabled(true);

                mainWebView.setWebViewClient(new MyCustomWebViewClient());
                mainWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // Scale 1 with overview mode and a wide viewport opens the page zoomed out to its
                // full width.
                mainWebView.setInitialScale(1);
                mainWebView.getSettings().setLoadWithOverviewMode(true);
                mainWebView.getSettings().setUseWideViewPort(true);

                Button fb = (Button) rootview.findViewById(R.id.fb);
                Button gm = (Button) rootview.findViewById(R.id.gm);

                // Pressing fb while this fragment is shown pushes another FbLogin on top of it via
                // the back stack, so each press adds one Back step.
                fb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Fragment loginFragment = new FbLogin();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.containerView, loginFragment, null);
                        fragmentTransaction.addToBackStack("add_to_back");
                        fragmentTransaction.commit();

                    }
                });
                // Replaces the content of containerView with GmailLogin and records the change, so
                // Back restores this fragment.
                gm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Fragment loginFragment = new GmailLogin();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.containerView, loginFragment, null);
                        fragmentTransaction.addToBackStack("add_to_back");
                        fragmentTransaction.commit();

                    }
                });

                mainWebView.loadUrl("https://shop.example/about-uk/");

                // Both callbacks only defer to the default WebChromeClient handling.
                mainWebView.setWebChromeClient(new WebChromeClient() {
                    public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
                    {
                        return super.onJsAlert(view, url, message, result);
                    }

                    public void onProgressChanged(WebView view, int newProgress) {

                        super.onProgressChanged(view, newProgress);
                    }
                });

                // Only key down is handled: Back goes back in the WebView history while it can and
                // consumes the key. Otherwise false passes Back on to the activity.
                mainWebView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keycode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            WebView webview = (WebView) v;

                            switch (keycode) {
                                case KeyEvent.KEYCODE_BACK:
                                    if (webview.canGoBack()) {
                                        webview.goBack();
                                        return true;
                                    }
                                    break;
                            }
                        }

                        return false;
                    }
                });

                // Dispatches synthetic taps when a touch follows quickly after the previous one
                mainWebView.setOnTouchListener(new View.OnTouchListener() {

                    // The -1000 defaults mean no previous touch; with lastUp at -1000, a down is
                    // quick only when its time plus 1000 is below the threshold.
                    private long lastUp=-1000;
                    private float lastDownX=-1000;
                    private float lastDownY=-1000;
                    // All three stay 0 until the first touch; dtTime being 0 is the signal to load
                    // them from ViewConfiguration.
                    private int dtDistance = 0;
                    private int dtDistanceSquared = 0;
                    private long dtTime = 0;

                    // Sends a down and an up at the same time and point.
                    // Each event is recycled back to the pool after dispatch.
                    private void performTap(View v, int x, int y, long t) {
                        MotionEvent e_down = MotionEvent.obtain(t,t,MotionEvent.ACTION_DOWN,x,y,0);
                        v.dispatchTouchEvent(e_down);
                        e_down.recycle();
                        MotionEvent e_up   = MotionEvent.obtain(t,t,MotionEvent.ACTION_UP,x,y,0);
                        v.dispatchTouchEvent(e_up);
                        e_up.recycle();
                    }

                    // Returns 0 for x beyond the slop plus one half, else twice the slop plus one.
                    // For a slop of 100, x = 40 gives 201 and x = 250 gives 0.
                    private int getRemoteX(float x) { return Math.round((x > dtDistance+0.5)? 0.0F:dtDistance*2+1); }

                    // Avoids a square root by comparing squared values. With a slop of 100, (0,
                    // -1) against (30, 20) gives 900 + 441 = 1341 ≤ 10000, which is true.
                    private boolean inRadius(int x0,int y0, float x1, float y1) {
                        return (((x0-x1)*(x0-x1))+((y0-y1)*(y0-y1))) <= dtDistanceSquared;
                    }

                    public boolean onTouch(View v, MotionEvent event) {
                        // The injected events use y = -1, so this guard stops them from triggering
                        // more taps; false lets the WebView still receive them.
                        if (event.getY() < 0)
                            return false;

                        if( dtTime == 0 ) {
                            dtDistance = ViewConfiguration.get(v.getContext()).getScaledDoubleTapSlop();
                            dtDistanceSquared = dtDistance * dtDistance;
                            dtTime     = ViewConfiguration.getDoubleTapTimeout();
                        }

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP: {
                                lastUp = event.getEventTime();
                                break;
                            }
                            case MotionEvent.ACTION_DOWN: {
                                long t = event.getEventTime();
                                // Quick means under four thirds of the double-tap timeout since
                                // the last up. A 300 ms timeout yields 300*4/3 = 400 ms in long
                                // math.
                                if( t-lastUp < dtTime*4/3 ) {
                                    int x = getRemoteX(event.getX());
                                    // A second tap at the previous down's mapped x is sent only
                                    // when the current mapped point is within the slop of that
                                    // down. Both taps use this event's time.
                                    if (inRadius(x, -1, lastDownX, lastDownY)) {
                                        performTap(v, getRemoteX(lastDownX), -1, t);
                                    }
                                    performTap(v, x, -1, t);
                                }
                                // Updated on every down so the next quick-tap check compares
                                // against this touch.
                                lastDownX = event.getX();
                                lastDownY = event.getY();
                                break;
                            }
                        }
                        // false keeps the WebView's own handling of the real touch.
                        return false;
                    }
                });
            }
        }
        else
        {
            // Inflated with the container for layout params, but not attached, since the fragment
            // manager adds the returned view.
            rootview=inflater.inflate(R.layout.notnetwork, container, false);
        }
        return rootview;
    }

    /**
     * Reaches the fragment's progressBar as an inner class; onPageStarted is left empty.
     */
    private class MyCustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar only while it is visible, so only the first finished page has an
            // effect.
            if (progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }
    }
}
