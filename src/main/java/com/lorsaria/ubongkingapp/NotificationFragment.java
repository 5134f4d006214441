/*
 * Shows a web page named in the fragment's arguments when a usable network exists, and a
 * no-network layout otherwise. onCreateView reads the title argument and loads it only if it is an
 * http or https URL; the msg argument is read and dropped. The WebView setup matches the other
 * screens: JavaScript on, a page client that hides the shared progress bar on finish, a back key
 * that walks page history, and a touch listener that injects synthetic taps between quick repeated
 * taps.
 */
package com.lorsaria.ubongkingapp;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class NotificationFragment extends Fragment {
   
	WebView mainWebView;
	private ProgressBar progressBar;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootview = null;
        
        // Runs through getActivity(), so the fragment must be attached when its view is created.
        ConnectivityManager con=(ConnectivityManager)getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
		 
		 NetworkInfo info=con.getActiveNetworkInfo();
		 
		 if(info!=null)
		 {
		
			 // Wi-Fi and mobile pass before connecting. A non-null info that fails this leaves
			 // rootview null, so no view is shown.
			 if (info.getType()==ConnectivityManager.TYPE_WIFI ||info.getType()==ConnectivityManager.TYPE_MOBILE || info.isConnected())
			 {
				 rootview = inflater.inflate(R.layout.home, null);
				    // The creator must have set arguments carrying title; this code reads them
				    // without a check.
				    Bundle bundle = this.getArguments();
					    bundle.getString("msg");
					    // title, not msg, is the value used as the page address below.
					    String tit = bundle.getString("title");
				 		
				 		
				 		mainWebView = (WebView)rootview.findViewById(R.id.mainWebView);
						progressBar =(ProgressBar)rootview.findViewById(R.id.pro);
						
						

				        mainWebView.getSettings().setJavaScriptEnabled(true);
				        mainWebView.setWebViewClient(new MyCustomWebViewClient());
				        mainWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				        mainWebView.setInitialScale(1);
				        mainWebView.getSettings().setLoadWithOverviewMode(true);
				        mainWebView.getSettings().setUseWideViewPort(true); 
				        
				        // Non-http(s) values leave the WebView blank while the rest of the setup
				        // still runs.
				        if (URLUtil.isNetworkUrl(tit))
				        {
				        	mainWebView.loadUrl(tit);
				        }
				        mainWebView.setWebChromeClient(new WebChromeClient()
				        {
				         public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
				         {
				            return super.onJsAlert(view, url, message, result);
				         }
				        
				        public void onProgressChanged(WebView view, int newProgress)
				        {
				        	super.onProgressChanged(view, newProgress);
				        }
				        });
				        
				/*
				 * Listener for key Capturing
				 * listener for pressing hard back button
				 */
				        mainWebView.setOnKeyListener(new View.OnKeyListener()
						{
										@Override
										public boolean onKey(View v, int keycode,   KeyEvent event)
										{
												
												        if (event.getAction() == KeyEvent.ACTION_DOWN)
												        {                   
												            WebView webview = (WebView) v; 
												            switch (keycode)
												            {
												                case KeyEvent.KEYCODE_BACK:
												                    // When the history is empty, the press is not
												                    // consumed and falls through to the activity, which
												                    // can pop the back stack.
												                    if (webview.canGoBack())
												                    {
												                        webview.goBack();
												                        return true;
												                    }
												            }
												        }
												        return false;
										
										}
							});
				  
				
				/*
				 * Take Care of Double Tapping.
				 */
				mainWebView.setOnTouchListener(new View.OnTouchListener() {
				    private long lastUp = -1000;
				    private float lastDownX = -1000;
				    private float lastDownY = -1000;
				    private int dtDistance = 0;
				    private int dtDistanceSquared = 0;
				    // Zero until the first real touch, which loads the slop and timeout from
				    // ViewConfiguration.
				    private long dtTime = 0;
			
				    private void performTap(View v, int x, int y, long t) {
				        MotionEvent e_down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
				        v.dispatchTouchEvent(e_down);
				        e_down.recycle();
				        MotionEvent e_up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
				        v.dispatchTouchEvent(e_up);
				        e_up.recycle();
				    }
			
				    private int getRemoteX(float x) {
				        // Maps x to a fixed point more than one slop away. With a slop of 20, x =
				        // 50 gives 0 and x = 15 gives 41.
				        return Math.round((x > dtDistance + 0.5f) ? 0 : ((2 * dtDistance) + 1));
				    }
			
				    private boolean inRadius(int x0, int y0, float x1, float y1) {
				        return (((x0 - x1) * (x0 - x1)) + ((y0 - y1) * (y0 - y1))) <= dtDistanceSquared;
				    }
			
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
				        // Synthetic taps carry y = -1. Returning here keeps them from feeding back
				        // into the tap state.
				        if (event.getY() < 0) {
				            return false;
				        }
				        if (dtTime == 0) {
				            dtDistance = ViewConfiguration.get(v.getContext()).getScaledDoubleTapSlop();
				            dtDistanceSquared = dtDistance * dtDistance;
				            dtTime = ViewConfiguration.getDoubleTapTimeout();
				        }
				        switch (event.getAction()) {
				            case MotionEvent.ACTION_UP:
				                lastUp = event.getEventTime();
				                break;
				            case MotionEvent.ACTION_DOWN:
				                long t = event.getEventTime();
				                // The window is four thirds of the double-tap timeout, so a 300 ms
				                // timeout allows 400 ms.
				                if (t - lastUp < (dtTime * 4) / 3) {
				                    int x = getRemoteX(event.getX());
				                    // Sends an extra tap first when the previous down lies within
				                    // the slop of the new tap point. The comparison uses squared
				                    // distances, inclusive at the bound.
				                    if (inRadius(x, -1, lastDownX, lastDownY)) {
				                        performTap(v, getRemoteX(lastDownX), -1, t);
				                    }
				                    performTap(v, x, -1, t);
				                }
				                lastDownX = event.getX();
				                lastDownY = event.getY();
				        }
				        return false;
				    }
				});
					
				}
	}
	   
else
{		
	rootview = inflater.inflate(R.layout.notnetwork, container, false);
}
        
return rootview;
    }
	
	
	/**
	 * onPageStarted is empty, so the bar is only ever hidden, once, by the first finished page.
	 */
	private class MyCustomWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
        }
        public void onPageFinished(WebView view, String url)
		{
        	if (progressBar.isShown()) 
        	{
        		progressBar.setVisibility(View.GONE);
        	}
			super.onPageFinished(view, url);	
		}       
    }
	
}
