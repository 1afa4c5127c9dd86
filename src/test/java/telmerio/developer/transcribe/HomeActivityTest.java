/*
 * Robolectric tests of the home screen. Each test launches HomeActivity with the package's launch
 * intent, as the launcher would, then clicks one of its views and checks the intent it started or
 * the state left behind. The screens that replace home finish it, while the watch screen opens
 * above it.
 */
package telmerio.developer.transcribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * setup runs create, start and resume, so the returned activity is already on screen.
     */
    private HomeActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    @Test
    public void appStartsOnHome() {
        Context context = RuntimeEnvironment.getApplication();
        // The Application class in the manifest is MyApp, so its code has run before any screen
        // opens.
        assertTrue(context instanceof MyApp);
        assertEquals(HomeActivity.class.getName(), context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        HomeActivity home = start();
        assertTrue(home.coffee.isShown());
    }

    @Test
    public void fileAndLiveOpenTheirScreenAndFinishHome() {
        HomeActivity home = start();
        home.file.performClick();
        assertEquals(TranscribeFileActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Finishing home matches the back handling of the file and live screens, which open home
        // again.
        assertTrue(home.isFinishing());

        home = start();
        home.live.performClick();
        assertEquals(TranscribeLiveActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void watchOpensOverHome() {
        HomeActivity home = start();
        home.watch.performClick();
        assertEquals(WatchVideoTranslated.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Home stays, so back from the watch screen returns to it.
        assertFalse(home.isFinishing());
    }

    @Test
    public void shareOffersTheStoreLink() {
        HomeActivity home = start();
        home.share.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Download Media transcribe App Free and offline - transcribe video - transcribe voice"
                        + " - transcribe file - transcribe live\nhttps://play.google.com/store/apps/details?id=telmerio.developer.transcribe",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reviewWithoutReviewInfoDoesNotCrash() {
        HomeActivity home = start();
        // The main looper is idled before and after the click, so both the work started at launch
        // and the click's work have run; the test passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
        home.review.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coffeeIsConsumedOnlyWhenPaid() {
        HomeActivity home = start();
        // The count is read first rather than assumed to be zero, since earlier clicks may already
        // have consumed tokens.
        int consumed = BillingClient.consumedTokens().size();
        home.coffee.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An unpaid purchase must not be consumed.
        assertEquals(consumed, BillingClient.consumedTokens().size());

        // The next purchase is marked paid, so this click must consume exactly one token.
        BillingClient.setNextPurchasePaid(true);
        home.coffee.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(consumed + 1, BillingClient.consumedTokens().size());
    }
}
