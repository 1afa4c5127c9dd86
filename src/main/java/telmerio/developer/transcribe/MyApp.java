/*
 * Application subclass that, on each process start, initializes the Mobile Ads SDK and creates an
 * AppOpenManager, keeping it in a static field so it lasts as long as the process.
 */
package telmerio.developer.transcribe;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApp extends Application {
    private static AppOpenManager appOpenManager;
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
      appOpenManager = new AppOpenManager(this);
    }
}
