/*
 * Runs the home screen: on creation it builds an exit confirmation dialog, animates the title and
 * the create button, and logs a "home" event, and on each resume it puts the home banner into the
 * ad layout. Tapping create opens the frame selection screen and turns the button off for two
 * seconds. Back presses are passed to the shared ad object and logged, and ads are released when
 * the activity is destroyed.
 */
package com.solsalin.christmasframes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appio.application.AdsApplication;

import app.resources.BaseActivity;
import app.utils.AppHelper;

public class ActivityHome extends BaseActivity {
	
	protected ActivityHome homeActivity;
	boolean isLaunching;
	private Dialog exitDialog;
	private LinearLayout adLayout;
	private WindowManager.LayoutParams dialogLayoutParams;
	private LinearLayout createButton;
	
	/**
	 * Requires homeActivity to be set first, because AppHelper is built from it.
	 */
	private void createExitDialog() {
		exitDialog = new Dialog(ActivityHome.this);
		exitDialog.requestWindowFeature(1);
		exitDialog.setContentView(R.layout.dialog_exit_alert);
		TextView txt = (TextView) exitDialog
				.findViewById(R.id.tv_dialog_alert_message);
		txt.setText(getResources().getString(R.string.alt_message_exit));
		LinearLayout done_layout = (LinearLayout) exitDialog
				.findViewById(R.id.ll_dialog_alert_done);
		LinearLayout cancel_layout = (LinearLayout) exitDialog
				.findViewById(R.id.ll_dialog_alert_cancel);
		done_layout.setOnClickListener(new ExitClickListener());
		cancel_layout.setOnClickListener(new CancelClickListener());

		dialogLayoutParams = new WindowManager.LayoutParams();
		// Starts from the dialog window's own attributes so that only width and height differ from
		// its defaults.
		dialogLayoutParams.copyFrom(exitDialog.getWindow().getAttributes());
		int[] dimensions = new AppHelper(homeActivity)
				.getScreenSize();
		// Integer math gives three quarters of the screen width and a third of its height, e.g.
		// 1080x1920 gives 810x640.
		dialogLayoutParams.width = dimensions[0] - dimensions[0] / 4;
		dialogLayoutParams.height = dimensions[1] / 3;
	}

	class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			exitDialog.cancel();
		}
	}

	class ExitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Closes the home activity first, then dismisses the dialog.
			finish();
			exitDialog.cancel();
		}
	}


	void loadAds() {
		adsApplication.showBannerForScreen(this, (LinearLayout) findViewById(R.id.ll_home_adLayout), "home");

		// Each banner state change shows the home banner again in the same layout, whether or not
		// it loaded.
		adsApplication.setBannerListener(new AdsApplication.BannerStateListener() {
			@Override
			public void onStateChanged(boolean loaded) {
				adsApplication.showBannerForScreen(homeActivity,
						(LinearLayout) findViewById(R.id.ll_home_adLayout), "home");
			}
		});
	}

	@Override
	public void onBackPressed() {
		adsApplication.handleBackPress(homeActivity);
		adsApplication.logEvent(homeActivity, "app_backpress");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Set before anything else in this method, since the dialog setup and the banner listener
		// both read homeActivity.
		homeActivity = this;
		createExitDialog();
		createButton = (LinearLayout) findViewById(R.id.ll_home_create);
		adLayout = (LinearLayout) findViewById(R.id.ll_home_adLayout);
		adsApplication.logEvent(homeActivity, "home");

		LinearLayout app_name = (LinearLayout) findViewById(R.id.ll_app_name);
		app_name.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.translate_2));
		createButton.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_zoom2));
		createButton.setOnClickListener(new StartClickListener());
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		adsApplication.releaseAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the banner is requested and the listener set again each time
		// the screen comes back.
		loadAds();
	}


	class StartClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The button is off before the new screen starts, so further taps in the next 2000 ms
			// launch nothing.
			createButton.setEnabled(false);
			isLaunching = true;
			startActivity(new Intent(getApplicationContext(),
					ActivitySelectFrame.class));
			// Re-enable the button after a short delay to prevent double launches
			new Handler(Looper.getMainLooper()).postDelayed(
					new ReenableRunnable(), 2000);

		}
		
		class ReenableRunnable implements Runnable {
			@Override
			public void run() {
				// Posted to the main looper, so the button is changed on the UI thread.
				createButton.setEnabled(true);
			}
		}
	}
}
