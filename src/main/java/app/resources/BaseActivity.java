package app.resources;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.appio.application.AdsApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.permission.PermissionHelper;

/**
 * Base of every screen: holds the ads application, starts the image loader once, and hands
 * permission results to PermissionHelper.
 */
public class BaseActivity extends AppCompatActivity {

    protected AdsApplication adsApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsApplication = (AdsApplication) getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }
}
