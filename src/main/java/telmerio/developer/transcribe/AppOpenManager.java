/*
 * Requests one app-open ad as soon as it is built, and uses the activity lifecycle callbacks it
 * registers on the Application to show that ad when the next activity starts. The field appOpenAd
 * is the only state: the load callback fills it and onActivityStarted empties it. So each loaded
 * ad is shown at most once, and another is then requested. Until a load succeeds, starting an
 * activity shows nothing.
 */
package telmerio.developer.transcribe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad and shows it when the next activity of the app starts, if one is loaded.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application myApplication;
    /**
     * Null while no ad is ready: before the first load finishes, after a failed load, and right
     * after an ad is shown.
     */
    private AppOpenAd appOpenAd;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        AppOpenAd.load(myApplication, "ca-app-pub-0000000000000000/0000000004",
                new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        appOpenAd = null;
                    }
                });
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (appOpenAd != null) {
            appOpenAd.show(activity);
            // Cleared before the next fetch, so the same ad is not shown again on the next start
            // while the new one loads.
            appOpenAd = null;
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
