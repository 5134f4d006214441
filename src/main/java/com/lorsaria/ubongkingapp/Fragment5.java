/*
 * Loads a web page into a WebView when a network is active, or shows an offline layout when none
 * is. onCreateView tests the active network, inflates the web layout, configures the WebView,
 * hooks two buttons that replace the container with FbLogin or GmailLogin on the back stack, and
 * starts loading. Listeners on the WebView send Back through its history and inject off-screen
 * taps so quick second touches do not zoom. The progressBar field is assigned in onCreateView and
 * hidden by MyCustomWebViewClient once a page finishes.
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

public class Fragment5 extends Fragment {


    WebView mainWebView;
    private ProgressBar progressBar;

    /**
     * Returns null when the active network is neither Wi-Fi, mobile nor connected, the web layout
     * for Wi-Fi, mobile or a connected network, and the offline layout when no network is active.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootview = null;

        ConnectivityManager con=(ConnectivityManager)  getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network and leads to the offline layout in the else
        // branch.
        NetworkInfo info = con.getActiveNetworkInfo();


        if(info != null) {
            // All three tests must fail for null to be returned, so a Wi-Fi or mobile network
            // loads the page even when isConnected() is false.
            if (!(info.getType() == ConnectivityManager.TYPE_WIFI) && !(info.getType() == ConnectivityManager.TYPE_MOBILE) && !info.isConnected())
                return rootview;
            else {

                // A null parent means the root's layout_ parameters are ignored; the offline
                // layout is inflated against the container instead.
                rootview = inflater.inflate(R.layout.home, null);


                    mainWebView = (WebView) rootview.findViewById(R.id.mainWebView);
                progressBar = (ProgressBar) rootview.findViewById(R.id.pro);
                WebSettings webSettings = mainWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // Installed before loadUrl so onPageFinished fires for the first page and hides
                // the progress bar.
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

                        // A fresh login fragment per click; the back-stack entry lets Back reverse
                        // the replace and return here.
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

                        Fragment loginFragment = new GmailLogin();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.containerView,loginFragment, null);
                        fragmentTransaction.addToBackStack("add_to_back");
                        fragmentTransaction.commit();


                    }
                });


                mainWebView.loadUrl("https://community-site.example/shop/");
            // Both overrides defer to the defaults; having a WebChromeClient installed is what
            // lets the page show JavaScript alerts.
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
                                // Back is consumed only when the page has history to return to;
                                // otherwise false passes the key on to the default Back handling.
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
                // Initial values lie far in the past and far off-screen, so the first touch is not
                // treated as a quick second touch.
                private long lastUp = -1000;
                private float lastDownX = -1000;
                private float lastDownY = -1000;

                private int dtDistance = 0;
                private int dtDistanceSquared = 0;

                private long dtTime = 0;

                // Sends a synthetic down then up at the same point and time directly to the view,
                // recycling each event once dispatched.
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

                // Gives an x at least one slop from the input: 0 when x > slop + 0.5, otherwise
                // 2·slop + 1. A slop of 100 maps x = 400 to 0 and x = 50 to 201.
                private int getRemoteX(float x) {
                    return Math.round(x > dtDistance + 0.5 ? 0 : dtDistance * 2 + 1);
                }

                private boolean inRadius(int x0, int y0, float x1, float y1) {
                    return (x0 - x1) * (x0 - x1)
                            + (y0 - y1) * (y0 - y1) <= dtDistanceSquared;
                }

                public boolean onTouch(View v, MotionEvent e) {
                    // Injected taps carry y = -1 and pass back through this listener; returning
                    // here keeps them from changing the stored state.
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
                            // Integer math sets the window at four thirds of the timeout: 300 ms
                            // becomes 400 ms between the last real up and this down.
                            if (time - lastUp < dtTime * 4 / 3) {
                                int x = getRemoteX(e.getX());
                                // If this touch's injected point falls within slop of the previous
                                // down, a tap at the previous down's injected point is sent before
                                // it.
                                if (inRadius(x, -1, lastDownX, lastDownY))
                                    performTap(v, getRemoteX(lastDownX), -1, time);
                                performTap(v, x, -1, time);
                            }
                            lastDownX = e.getX();
                            lastDownY = e.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            lastUp = e.getEventTime();
                            break;
                    }

                    // False lets the WebView handle every real touch as usual.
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
     * After the bar is GONE, isShown is false and onPageStarted is empty, so later pages never
     * show it again.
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
