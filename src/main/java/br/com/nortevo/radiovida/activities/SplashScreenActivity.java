/*
 * Splash screen that downloads the advertisements, shows the splash advert image for up to five
 * seconds and then replaces itself with MainActivity. When there is no splash advert or the
 * download fails, it goes straight to MainActivity. Leaving the screen interrupts the waiting
 * thread, which ends the wait early and still opens MainActivity.
 */
package br.com.nortevo.radiovida.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.helper.AdvertiseHelper;
import br.com.nortevo.radiovida.listeners.AdvertiseListener;
import br.com.nortevo.radiovida.models.Advertise;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class SplashScreenActivity extends Activity implements AdvertiseListener {
	public static final String TAG = "SplashScreenActivity";

	private ImageView imageView;
	private Thread splashScreenThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_screen);

		imageView = (ImageView) findViewById(R.id.image_splash_screen);

		// Registered before the download starts so that either the finished or the error callback
		// reaches this activity.
		AdvertiseHelper.getInstance().addListener(this);
		AdvertiseHelper.getInstance().downloadAdvertise(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (splashScreenThread != null) {
			splashScreenThread.interrupt();
		}
	}

	// region AdvertiseListener
	@Override
	public void onAdvertisesDownloadFinished() {
		Advertise advertise = AdvertiseHelper.getInstance().getSplashScreenAdvertise();

		if (advertise != null) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			UrlImageViewHelper.setUrlDrawable(imageView, advertise.getImage());

			startSplashScreenThread();
		} else {
			Log.e(TAG, "Can't download advertise, jumping splash screen");
			finishSplashScreen();
		}
	}

	@Override
	public void onErrorDownloadingAdvertises() {
		finishSplashScreen();
	}
	// endregion

	private void startSplashScreenThread() {
		splashScreenThread = new Thread() {
			@Override
			public void run() {
				try {
					// wait needs the thread's own monitor; wait(5000) returns after five seconds
					// or when onPause interrupts, and in both cases the splash finishes.
					synchronized (this) {
						// Wait given period of time
						wait(5000);
					}
				} catch (InterruptedException ex) {
				}

				finishSplashScreen();
			}
		};

		splashScreenThread.start();
	}

	private void finishSplashScreen() {
		// Finishing first removes the splash from the back stack, so Back from MainActivity does
		// not return here.
		finish();
		// Run next activity
		Intent i = new Intent();
		i.setClass(SplashScreenActivity.this, MainActivity.class);
		startActivity(i);
	}

}
