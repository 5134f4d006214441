package com.lorsaria.ubongkingapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;

/**
 * Entry screen that animates the splash image and icon, then hands over to MainActivity.
 */
public class SplashScreen extends Activity
{
	KenBurnsView kbv ;
	ImageView iconsplash;
	Animation anim;
	TextView splashtext;
	Thread sleepThread;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		kbv = (KenBurnsView) findViewById(R.id.image);

		iconsplash = (ImageView) findViewById(R.id.iconsplash);

		anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.topcenter);

		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		// Keeps the icon at the animation's end position instead of snapping back.
		anim.setFillAfter(true);
		iconsplash.setAnimation(anim);


		kbv.setTransitionListener(new KenBurnsView.TransitionListener() {
			@Override
			public void onTransitionStart(Transition transition) {
			}

			@Override
			public void onTransitionEnd(Transition transition) {
			
			}
		});
		// Show the splash for a fixed time, then open the main screen
		sleepThread = new Thread()
		{

			@Override
			public void run()
			{

				try
				{
					// Fixed delay of 6000 ms, about six seconds, regardless of whether the Ken
					// Burns transition or the icon animation has finished.
					sleep(6000);
				}
				catch (InterruptedException e)
				{
					// onDestroy interrupted the sleep: the user left the splash screen
					interrupt();
				}
				finally
				{


					// Runs on the worker thread, so startActivity and finish are called from off
					// the UI thread; the main screen opens unless the sleep was interrupted.
					if (!isInterrupted())
					{
						Intent intent = new Intent(SplashScreen.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		};
		sleepThread.start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		sleepThread.interrupt();
	}
}
