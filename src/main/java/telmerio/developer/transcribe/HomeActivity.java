/*
 * Home screen that sends the user to the file, live and watch screens, and also offers sharing, an
 * in-app review and a one-off "coffee" purchase. onCreate binds the buttons, then starts four
 * asynchronous jobs: an adaptive banner, three interstitial loads, a billing connection and a
 * review-info request. Each job stores its result in a field that a click handler reads later, and
 * a null field means the result has not arrived, so handlers check it before use. Purchases
 * started by buyMeCoffey come back through the listener that initInApp registers on the shared
 * billing client.
 */
package telmerio.developer.transcribe;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

public class HomeActivity extends AppCompatActivity {
Button live,file,watch,share,review,coffee;
    AdView mAdView;
    FrameLayout frameAd;
    /**
     * One preloaded interstitial per navigation button; each stays null until its load callback
     * succeeds and is set back to null when a load fails.
     */
    InterstitialAd interstitialAdButtonLive, interstitialAdButtonFile, interstitialAdButtonWatch;
    /**
     * Created in getReviewInfo; its request fills reviewInfo, which the review button reads.
     */
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;
    /**
     * Built in initInApp and reused by buyMeCoffey, so initInApp must have run before the coffee
     * button can start a purchase.
     */
    BillingClient billingClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_home);

        frameAd = findViewById(R.id.frame);
        // The callback is empty, so the ad loads below do not wait for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        live =findViewById(R.id.live);
        file =findViewById(R.id.file);
        watch =findViewById(R.id.watch);
        share =findViewById(R.id.share);
        review =findViewById(R.id.review);
        coffee =findViewById(R.id.coffee);

        // The banner view is created in code and added to the layout's frame so that loadBanner
        // can size it from the screen width before loading.
        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        frameAd.addView(mAdView);
        // mAdView must exist before loadBanner; the other three calls are independent of each
        // other and all complete asynchronously.
        loadBanner();
        loadInterAds();
        initInApp();
        getReviewInfo();

       file.setOnClickListener(v -> {
           Intent intent = new Intent(HomeActivity.this, TranscribeFileActivity.class);
           startActivity(intent);
           // The ad is shown after the next screen has been started, so it appears over that
           // screen; if it has not loaded yet, navigation simply happens without an ad.
           if (interstitialAdButtonFile != null) {
               interstitialAdButtonFile.show(HomeActivity.this);
           }
           // Finishing drops the home screen from the back stack, so pressing back on the next
           // screen does not return here.
           finish();
       });
        live.setOnClickListener(v -> {
            Intent intent = new Intent(HomeActivity.this, TranscribeLiveActivity.class);
            startActivity(intent);
            if (interstitialAdButtonLive != null) {
                interstitialAdButtonLive.show(HomeActivity.this);
            }
            finish();
        });
        // Unlike the file and live handlers, this one does not call finish, so the home screen
        // stays on the back stack.
        watch.setOnClickListener(v -> {
            Intent intent = new Intent(HomeActivity.this, WatchVideoTranslated.class);
            startActivity(intent);
            if (interstitialAdButtonWatch != null) {
                interstitialAdButtonWatch.show(HomeActivity.this);
            }
        });
        share.setOnClickListener(v -> shareApp());
        // reviewInfo stays null until the request succeeds, e.g. without the Play Store.
        review.setOnClickListener(v -> {
            if (reviewInfo != null) {
                // The completion listener is empty, so nothing happens afterwards whether or not
                // the user left a review.
                reviewManager.launchReviewFlow(HomeActivity.this, reviewInfo)
                        .addOnCompleteListener(task -> {});
            }
        });
        // Starts a product query that depends on billingClient from initInApp.
        coffee.setOnClickListener(v -> buyMeCoffey());
    }

    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();
        // The size is set before loadAd because the banner needs a size to request an ad.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp, which the adaptive size call expects; for
        // example 1080 px at density 2.625 gives 411.43, truncated to 411 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Three independent loads, one per navigation button; callbacks can arrive in any order and
     * each writes only its own field, with null telling that button's handler to skip the ad.
     */
    private void loadInterAds() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000001",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdButtonLive = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAdButtonLive = null;
                    }
                }
        );
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdButtonFile = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAdButtonFile = null;
                    }
                }
        );
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000003",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdButtonWatch = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAdButtonWatch = null;
                    }
                }
        );
    }

    private void initInApp() {
        // Handles the result of every billing flow launched on this client: on OK or
        // ITEM_ALREADY_OWNED it consumes a purchase, which makes the one-off coffee product
        // buyable again; any other response code is ignored.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            if (billingResult.getResponseCode() ==
                    BillingClient.BillingResponseCode.OK
                    || billingResult.getResponseCode() ==
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // The purchase list may be missing, e.g. when the item is already owned
                if (purchases == null || purchases.isEmpty()) {
                    return;
                }

                ConsumeResponseListener listener = (consumeResult, purchaseToken) -> {
                };
                // Only purchases.get(0) is consumed; if the list holds several purchases, the rest
                // are left as they are.
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchases.get(0).getPurchaseToken())
                                .build();
                // The consume result is not checked, since the listener above is empty.
                billingClient.consumeAsync(consumeParams, listener);
            }
        };
        billingClient = BillingClient.newBuilder(HomeActivity.this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Setup runs asynchronously and both callbacks are empty, so nothing signals when the
        // client is ready and a lost connection is not re-established.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Looks up the "coffee" in-app product and, once its details arrive, launches the purchase
     * flow for it; the outcome reaches the listener set in initInApp.
     */
    private void buyMeCoffey() {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("coffee")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // A null or empty list, e.g. when no product matches the id, ends the tap
                    // silently with no message to the user.
                    if (productDetailsList == null || productDetailsList.isEmpty()) {
                        return;
                    }
                    // The flow accepts a list, but only the first product returned is offered for
                    // purchase.
                    ImmutableList productDetailsParamsList =
                            ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetailsList.get(0))
                                            .build()
                            );
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                    // Launch the billing flow
                    billingClient.launchBillingFlow(HomeActivity.this, billingFlowParams);

                }
        );
    }

    private void getReviewInfo() {
        // Requested at start-up so the flow can launch without delay when the review button is
        // tapped.
        reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            // No retry follows a failed request, so the review button stays inactive for the rest
            // of this activity.
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
            }
        });
    }

    private void shareApp() {
        // Plain-text ACTION_SEND carrying the promo text and store link, wrapped in a chooser so
        // the user picks the target app each time.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "Download Media transcribe App Free and offline - transcribe video - transcribe voice - transcribe file - transcribe live"
                        + "\n" + "https://play.google.com/store/apps/details?id=telmerio.developer.transcribe");
        startActivity(Intent.createChooser(intent, "share using"));
    }

}
