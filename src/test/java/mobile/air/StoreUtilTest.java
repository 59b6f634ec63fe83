package mobile.air;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoreUtilTest {

    @Test
    public void storeLinksCarryThePackageName() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("http://play.google.com/store/apps/details?id=mobile.air", StoreUtil.getGooglePlayUrl(app));
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=mobile.air", StoreUtil.getAmazonAppUrl(app));
    }

    @Test
    public void amazonDevicesByManufacturerOrModel() {
        ShadowBuild.setManufacturer("Amazon");
        assertTrue(StoreUtil.isAmazonDevice());
        ShadowBuild.setManufacturer("Other");
        ShadowBuild.setModel("KFTT");
        assertTrue(StoreUtil.isAmazonDevice());
        ShadowBuild.setModel("kf phone");
        assertFalse(StoreUtil.isAmazonDevice());
    }

    @Test
    public void openUrlStartsViewOrReportsFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(StoreUtil.openUrl("http://example.com/", activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://example.com/", started.getDataString());

        // No activity handles the address: starting throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(StoreUtil.openUrl("http://example.com/", activity));
    }

    @Test
    public void storagePermissionAskedOnlyWhenNotGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StoreUtil.requestStoragePermission(activity);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        StoreUtil.requestStoragePermission(granted);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void speakWaitsForTheEngineAndShutsItDownWhenDone() {
        SpeechHelper.speak(RuntimeEnvironment.getApplication(), "Hello air");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(tts).getLastSpokenText());
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello air", shadowOf(tts).getLastSpokenText());
        assertTrue(shadowOf(tts).isShutdown());
    }
}
