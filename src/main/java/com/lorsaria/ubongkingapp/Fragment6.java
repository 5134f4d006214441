/*
 * Presents a web page in a WebView when a network is active, and an offline layout when none is.
 * onCreateView inspects the active network, inflates the web layout, sets up the WebView, attaches
 * two buttons that replace the container with FbLogin or GmailLogin on the back stack, and begins
 * loading. Listeners on the WebView route Back through the page history and inject off-screen taps
 * so rapid second touches do not zoom. onCreateView sets progressBar before loading, and
 * MyCustomWebViewClient hides it when a page finishes.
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

public class Fragment6 extends Fragment {


    WebView mainWebView;
    private ProgressBar progressBar;

    /**
     * Returns null when the active network is neither Wi-Fi, mobile nor connected, the web layout
     * for Wi-Fi, mobile or a connected network, and the offline layout when no network is active.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootview = null;

        ConnectivityManager con=(ConnectivityManager)  getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When no network is active this is null and the offline layout is inflated at the end.
        NetworkInfo info = con.getActiveNetworkInfo();


        if(info != null) {
            // The null return needs all three tests to fail, so a Wi-Fi or mobile network reaches
            // the web layout even when isConnected() is false.
            if (!(info.getType() == ConnectivityManager.TYPE_WIFI) && !(info.getType() == ConnectivityManager.TYPE_MOBILE) && !info.isConnected())
                return rootview;
            else {

                // With a null parent the layout root's layout_ parameters are not applied, unlike
                // the offline layout below, which uses the container.
                rootview = inflater.inflate(R.layout.home, null);


                mainWebView = (WebView) rootview.findViewById(R.id.mainWebView);
                progressBar = (ProgressBar) rootview.findViewById(R.id.pro);
                WebSettings webSettings = mainWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // In place before loadUrl so its onPageFinished sees the first page and hides the
                // progress bar.
                this.mainWebView.setWebViewClient(new MyCustomWebViewClient());
                mainWebView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);

                mainWebView.setInitialScale(1);

                mainWebView.getSettings().setLoadWithOverviewMode(true);
                mainWebView.getSettings().setUseWideViewPort(true);



                Button fb = (Button)rootview.findViewById(R.id.fb);
                Button gm = (Button)rootview.findViewById(R.id.gm);


                fb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each click creates a new login fragment; the back-stack entry lets Back
                        // undo the replace and bring this fragment back.
                        Fragment loginFragment = new FbLogin();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.containerView,loginFragment, null);
                        fragmentTransaction.addToBackStack("add_to_back");
                        fragmentTransaction.commit();


                    }
                });

                gm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same transaction as the fb button, with GmailLogin placed in the
                        // container.
                        Fragment loginFragment = new GmailLogin();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.containerView,loginFragment, null);
                        fragmentTransaction.addToBackStack("add_to_back");
                        fragmentTransaction.commit();


                    }
                });



                mainWebView.loadUrl("https://community-site.example/all-events/");
                // Both overrides only call the defaults; installing a WebChromeClient is what lets
                // the page's JavaScript alerts appear.
                mainWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message,
                                             final JsResult result) {
                        return super.onJsAlert(view, url, message, result);
                    }

                    public void onProgressChanged(WebView view, int progress) {



                        super.onProgressChanged(view, progress);}
                });



                mainWebView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            WebView webView = (WebView) v;

                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    // Back is consumed only when the page has history; otherwise
                                    // false passes it on to the default Back handling.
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


                // On a quick second touch, extra taps are injected off-screen so the
                // WebView does not recognise a double tap and zoom.
                mainWebView.setOnTouchListener(new View.OnTouchListener() {
                    // Start values lie far in the past and far off-screen, so the first touch is
                    // not counted as a quick second touch.
                    private long lastUp = -1000;
                    private float lastDownX = -1000;
                    private float lastDownY = -1000;

                    private int dtDistance = 0;
                    private int dtDistanceSquared = 0;

                    private long dtTime = 0;

                    // Dispatches a synthetic down and then up at one point and time directly to
                    // the view, recycling each event after use.
                    private void performTap(View v, int x, int y, long time) {
                        MotionEvent e_down = MotionEvent.obtain(time,
                                time,
                                MotionEvent.ACTION_DOWN,
                                x, y,
                                0);
                        v.dispatchTouchEvent(e_down);
                        e_down.recycle();

                        MotionEvent e_up = MotionEvent.obtain(time,
                                time,
                                MotionEvent.ACTION_UP,
                                x, y,
                                0);
                        v.dispatchTouchEvent(e_up);
                        e_up.recycle();
                    }

                    // Produces an x at least one slop from the input: 0 when x > slop + 0.5, else
                    // 2·slop + 1. With a slop of 100, x = 400 yields 0 and x = 50 yields 201.
                    private int getRemoteX(float x) {
                        return Math.round(x > dtDistance + 0.5 ? 0 : dtDistance * 2 + 1);
                    }

                    private boolean inRadius(int x0, int y0, float x1, float y1) {
                        return (x0 - x1) * (x0 - x1)
                                + (y0 - y1) * (y0 - y1) <= dtDistanceSquared;
                    }

                    public boolean onTouch(View v, MotionEvent e) {
                        // Injected taps use y = -1 and re-enter this listener; this early return
                        // keeps them from altering the timing and position fields.
                        if (e.getY() < 0)
                            return false;

                        if (dtTime == 0) {
                            dtDistance = ViewConfiguration
                                    .get(v.getContext())
                                    .getScaledDoubleTapSlop();
                            dtDistanceSquared = dtDistance * dtDistance;

                            dtTime = ViewConfiguration.getDoubleTapTimeout();
                        }

                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                long time = e.getEventTime();
                                // The window is four thirds of the double-tap timeout in integer
                                // math, so a 300 ms timeout allows 400 ms after the last real up.
                                if (time - lastUp < dtTime * 4 / 3) {
                                    int x = getRemoteX(e.getX());
                                    // When this touch's injected point sits within slop of the
                                    // previous down, a tap at the previous down's injected point
                                    // is dispatched first.
                                    if (inRadius(x, -1, lastDownX, lastDownY))
                                        performTap(v, getRemoteX(lastDownX), -1, time);
                                    performTap(v, x, -1, time);
                                }
                                // Stored after the injection so that the next down compares
                                // against this touch, not an older one.
                                lastDownX = e.getX();
                                lastDownY = e.getY();
                                break;

                            case MotionEvent.ACTION_UP:
                                lastUp = e.getEventTime();
                                break;
                        }

                        // Returning false leaves each real touch to the WebView's normal handling.
                        return false;
                    }
                });



            }
        }

        else{

            rootview = inflater.inflate(R.layout.notnetwork, container, false);


        }


        return rootview;
    }






    /**
     * Once the bar is GONE, isShown is false and onPageStarted does nothing, so the bar stays
     * hidden for every later page.
     */
    private class MyCustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) { }
        @Override
        public void onPageFinished(WebView view, String url) {

            if (progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);}

            super.onPageFinished(view, url);
        }
    }




}
