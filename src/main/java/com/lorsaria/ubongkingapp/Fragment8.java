/*
 * Shows a fixed web page inside a fragment when a network is available, and an offline layout
 * otherwise. onCreateView reads the active network, inflates the page layout, enables JavaScript
 * and zoomed-out wide pages on its WebView, and loads one address. Two buttons on the layout
 * replace this fragment with an FbLogin or GmailLogin fragment in the activity's container. The
 * WebView gets back-key and touch listeners, and the private client hides the progress bar after a
 * page finishes, using the progressBar field assigned in onCreateView.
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

public class Fragment8 extends Fragment {
    /**
     * Assigned only when the page layout is inflated; null when the offline layout or no view is
     * returned.
     */
    WebView mainWebView;
    /**
     * Needed by MyCustomWebViewClient in onPageFinished, so it is assigned before the page starts
     * loading.
     */
    private ProgressBar progressBar;
    /**
     * Builds the web page view only when the active network is Wi-Fi, mobile data or another
     * connected network; with no active network it shows the offline layout instead.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = null;

        ConnectivityManager con = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which leads to the offline layout.
        NetworkInfo info = con.getActiveNetworkInfo();

        if (info != null) {
            // Wi-Fi and mobile types pass even while still connecting; other types pass only when
            // connected. An active network failing all three tests leaves rootview null, so no
            // view is returned.
            if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE || info.isConnected()) {
                // Inflated with no parent, so the root element's layout parameters are not
                // resolved against a container here.
                rootview = inflater.inflate(R.layout.home, null);
                mainWebView = (WebView) rootview.findViewById(R.id.mainWebView);
                progressBar = (ProgressBar) rootview.findViewById(R.id.pro);
                WebSettings webSettings = mainWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // With default URL handling, a WebViewClient keeps link navigation inside this
                // WebView; this subclass also hides the progress bar when loading ends.
                mainWebView.setWebViewClient(new MyCustomWebViewClient());
                mainWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                // With overview mode and a wide viewport, the page is laid out at its full width
                // and opened zoomed out to fit the screen.
                mainWebView.setInitialScale(1);
                mainWebView.getSettings().setLoadWithOverviewMode(true);
                mainWebView.getSettings().setUseWideViewPort(true);


                Button fb = (Button) rootview.findViewById(R.id.fb);
                Button gm = (Button) rootview.findViewById(R.id.gm);

                fb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment  loginFragment = new FbLogin();
                        FragmentTransaction fragmentTransaction=getActivity ().getSupportFragmentManager ().beginTransaction ();
                        // Swaps a new FbLogin into containerView; the back-stack entry lets the
                        // back key bring this fragment back, and its view is then rebuilt by
                        // onCreateView, repeating the network check and page load.
                        fragmentTransaction.replace (R.id.containerView, loginFragment,null);
                        fragmentTransaction.addToBackStack ("add_to_back");
                        fragmentTransaction.commit ();
                    }
                });
                gm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment  loginFragment = new GmailLogin();
                        FragmentTransaction fragmentTransaction=getActivity ().getSupportFragmentManager ().beginTransaction ();
                        // Same transaction as the first button, with a new GmailLogin fragment.
                        fragmentTransaction.replace (R.id.containerView, loginFragment,null);
                        fragmentTransaction.addToBackStack ("add_to_back");
                        fragmentTransaction.commit ();
                    }
                });

                mainWebView.loadUrl("https://webapp.example/profile/login/");
                // Both overrides only delegate to the base class, leaving alerts and progress on
                // default handling.
                mainWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        return super.onJsAlert(view, url, message, result);
                    }

                    public void onProgressChanged(WebView view, int progress) {
                        super.onProgressChanged(view, progress);
                    }
                });


                mainWebView.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only key-down is handled, so one back press steps back once rather than
                        // twice.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            WebView webView = (WebView) v;

                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    // Goes back one page and consumes the key; with no page
                                    // history the method returns false and the key is left to
                                    // other handlers.
                                    if (webView.canGoBack()) {
                                        webView.goBack();
                                        return true;
                                    }
                                    break;
                            }
                        }

                        return false;
                    }

                });

                // On a quick second touch, injects extra taps at y = -1 so the WebView does not see a double tap
                mainWebView.setOnTouchListener(new View.OnTouchListener() {
                    // Set far in the past so the first real touch never falls in the quick-touch
                    // window: t - lastUp is then at least 1000 ms, while a 300 ms timeout gives a
                    // 400 ms window. The -1000 coordinates keep inRadius false until a real touch
                    // is stored.
                    private long lastUp = -1000;
                    private float lastDownX = -1000;
                    private float lastDownY = -1000;

                    // Zero until the first real touch, since the slop is read from the view's
                    // context; dtTime == 0 signals that loading is still due.
                    private int dtDistance = 0, dtDistanceSquared = 0;
                    private long dtTime = 0;

                    // Dispatches a synthetic down and up at one point through the view, which runs
                    // this listener again; each event is recycled right after it is sent.
                    private void performTap(View v, int x, int y, long time) {
                        MotionEvent e_down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
                        v.dispatchTouchEvent(e_down);
                        e_down.recycle();

                        MotionEvent e_up = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0);
                        v.dispatchTouchEvent(e_up);
                        e_up.recycle();
                    }

                    // Chooses an x more than the slop away from x: 0 normally, or 2 * slop + 1
                    // when x is within slop + 0.5 of the left edge. With a slop of 100 px, x = 250
                    // maps to 0 and x = 50 maps to 201.
                    private int getRemoteX(float x) {
                        return Math.round(x > dtDistance + 0.5 ? 0 : (2 * dtDistance + 1));
                    }

                    // Squared distance against squared slop, so no square root is needed.
                    private boolean inRadius(int x0, int y0, float x1, float y1) {
                        return ((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1) <= dtDistanceSquared);
                    }

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Injected taps have y = -1 and come back through this listener; this
                        // check keeps them from updating state or injecting further taps.
                        if (event.getY() >= 0) {
                            if (dtTime == 0) {
                                dtDistance = ViewConfiguration.get(v.getContext()).getScaledDoubleTapSlop();
                                dtDistanceSquared = dtDistance * dtDistance;
                                dtTime = ViewConfiguration.getDoubleTapTimeout();
                            }
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    long t = event.getEventTime();
                                    // Quick means the touch starts within four thirds of the
                                    // double-tap timeout after the last real lift.
                                    if (t - lastUp < dtTime * 4 / 3) {
                                        int x = getRemoteX(event.getX());
                                        // If the injected point would land within slop of the
                                        // previous touch, a tap far from that touch is injected
                                        // first, then the tap at x.
                                        if (inRadius(x, -1, lastDownX, lastDownY))
                                            performTap(v, getRemoteX(lastDownX), -1, t);
                                        performTap(v, x, -1, t);
                                    }
                                    // Stored on every real down so the following touch is measured
                                    // against this one.
                                    lastDownX = event.getX();
                                    lastDownY = event.getY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Reached only by real lifts, because injected ones fail the y
                                    // check.
                                    lastUp = event.getEventTime();
                            }
                        }
                        // Returning false leaves the real touch to the WebView, which receives it
                        // after any injected taps.
                        return false;
                    }
                });
            }
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            rootview = inflater.inflate(R.layout.notnetwork, container, false);
        }
        return rootview;
    }

    /**
     * Reads the enclosing fragment's progressBar; onPageStarted is empty, so nothing is shown when
     * a load starts.
     */
    private class MyCustomWebViewClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {

        }
        public void onPageFinished(WebView view, String url) {
            // No code here shows the bar again, so once the first page finishes, later loads skip
            // this branch.
            if (progressBar.isShown())
            {
                progressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);

        }

    }

}
