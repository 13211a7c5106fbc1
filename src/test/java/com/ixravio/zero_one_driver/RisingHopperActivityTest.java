/*
 * Drives RisingHopperActivity under Robolectric by feeding fake proximity readings, clicking its
 * buttons and advancing the main looper, then checks which sounds play and which drawable backs
 * the object view. Readings go through the shadow SensorManager to the listeners the activity has
 * registered, so the sensor must be added before the activity is built. Players are found by
 * reflection over the activity's MediaPlayer fields and told apart by source resource id, so the
 * assertions do not depend on field names. Each sound lasts 500 ms, so idling past that lets a
 * sound run to its end.
 */
package com.ixravio.zero_one_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RisingHopperActivityTest {

    /**
     * A reading equal to this range counts as far: readingAtMaximumRangeMovesNothingOn expects no
     * sound and no background after it, while a reading of 0 counts as near.
     */
    private static final float MAXIMUM_RANGE = 5f;

    private SensorManager sensorManager;
    private Sensor proximity;

    @Before
    public void setUp() {
        // Every sound lasts half a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(MAXIMUM_RANGE);
    }

    /**
     * Adds the sensor before building, because the activity checks for it during setup and
     * finishes when it is absent; setup runs create, start and resume, so the listener is in place
     * on return.
     */
    private ActivityController<RisingHopperActivity> open() {
        shadowOf(sensorManager).addSensor(proximity);
        return Robolectric.buildActivity(RisingHopperActivity.class).setup();
    }

    /**
     * Sends one event whose single value is the distance to every listener registered at that
     * moment, so an earlier activity still listening would receive it as well.
     */
    private void reading(float distance) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] {distance}).build());
    }

    private static List<MediaPlayer> players(RisingHopperActivity activity) throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every declared field of type MediaPlayer, so the list size equals the number of
        // such fields in the activity.
        for (Field field : RisingHopperActivity.class.getDeclaredFields()) {
            if (field.getType() == MediaPlayer.class) {
                field.setAccessible(true);
                players.add((MediaPlayer) field.get(activity));
            }
        }
        return players;
    }

    /**
     * Returns the first player whose source resource id matches; if none matches, an
     * AssertionError fails the test and names the sound id.
     */
    private static MediaPlayer player(RisingHopperActivity activity, int sound) throws Exception {
        for (MediaPlayer mp : players(activity)) {
            if (shadowOf(mp).getSourceResId() == sound) {
                return mp;
            }
        }
        throw new AssertionError("no player for " + sound);
    }

    /** The sounds that play now. */
    private static List<Integer> playing(RisingHopperActivity activity) throws Exception {
        List<Integer> sounds = new ArrayList<>();
        for (MediaPlayer mp : players(activity)) {
            if (mp.isPlaying()) {
                sounds.add(shadowOf(mp).getSourceResId());
            }
        }
        return sounds;
    }

    /**
     * Maps the object view's background back to the resource it was created from; it needs a
     * non-null background, which is why the maximum-range test checks getBackground directly.
     */
    private static int image(RisingHopperActivity activity) {
        return shadowOf(activity.findViewById(R.id.object).getBackground()).getCreatedFromResId();
    }

    @Test
    public void nearReadingsRunTheHenshinSequence() throws Exception {
        RisingHopperActivity activity = open().get();

        reading(0);
        assertEquals(Arrays.asList(R.raw.authorise), playing(activity));
        assertEquals(R.drawable.zod_close_light, image(activity));

        // 600 ms passes the 500 ms sound length set in setUp, so authorise ends and
        // henshin_loading takes over, looping until the next reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Arrays.asList(R.raw.henshin_loading), playing(activity));
        assertTrue(player(activity, R.raw.henshin_loading).isLooping());

        reading(0);
        assertEquals(Arrays.asList(R.raw.rising_hopper_henshin), playing(activity));
        assertEquals(R.drawable.zod_hopper_open, image(activity));

        reading(0);
        assertEquals(Arrays.asList(R.raw.rising_impact), playing(activity));
        // After 200 ms rising_impact is mid-play; the next near reading must restart it from
        // position 0 instead of starting any other sound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        reading(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(R.raw.rising_impact), playing(activity));
        assertEquals(0, player(activity, R.raw.rising_impact).getCurrentPosition());
    }

    @Test
    public void readingAtMaximumRangeMovesNothingOn() throws Exception {
        RisingHopperActivity activity = open().get();

        reading(MAXIMUM_RANGE);

        assertTrue(playing(activity).isEmpty());
        assertNull(activity.findViewById(R.id.object).getBackground());
    }

    @Test
    public void finisherRunsTheRiseChain() throws Exception {
        RisingHopperActivity activity = open().get();

        activity.findViewById(R.id.finisher_button).performClick();
        // After the finisher click each near reading advances one step, so these seven sounds must
        // come one per reading in this order; the eighth brings rising_impact back, possibly with
        // another sound, hence contains instead of equals.
        for (int sound : new int[] {R.raw.bit_rise, R.raw.byte_rise, R.raw.kilo_rise, R.raw.mega_rise,
                R.raw.giga_rise, R.raw.tera_rise, R.raw.rising_tera_impact}) {
            reading(0);
            assertEquals(Arrays.asList(sound), playing(activity));
        }
        reading(0);
        assertTrue(playing(activity).contains(R.raw.rising_impact));
    }

    @Test
    public void finisherStopsTheLoadingLoop() throws Exception {
        ActivityController<RisingHopperActivity> looping = open();
        reading(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // First case: clicking the finisher while the loading loop runs must leave nothing
        // playing.
        looping.get().findViewById(R.id.finisher_button).performClick();
        assertTrue(playing(looping.get()).isEmpty());
        // Pausing unregisters this activity's listener, so the readings below reach only the
        // second activity.
        looping.pause();

        RisingHopperActivity authorising = Robolectric.buildActivity(RisingHopperActivity.class).setup().get();
        reading(0);
        authorising.findViewById(R.id.finisher_button).performClick();
        // Second case: the finisher is clicked while authorise plays; once its 500 ms end, the
        // loading loop must not start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(playing(authorising).isEmpty());
    }

    @Test
    public void putOnReleasesThePlayersAndOpensMainActivity() throws Exception {
        RisingHopperActivity activity = open().get();

        activity.findViewById(R.id.put_on).performClick();

        List<MediaPlayer> players = players(activity);
        // Eleven MediaPlayer fields are expected, and each must reach END, the state after
        // release.
        assertEquals(11, players.size());
        for (MediaPlayer mp : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyKeepsTheScreen() {
        RisingHopperActivity activity = open().get();

        // A full back press, down then up, must leave the screen running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutProximitySensorTheScreenFinishes() {
        // Built without open, so no proximity sensor exists; the activity must show this exact
        // toast and finish.
        RisingHopperActivity activity = Robolectric.buildActivity(RisingHopperActivity.class).setup().get();

        assertEquals("Proximity Sensor Is Not Available On Your Device, Tap Middle Of The Belt To Henshin",
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theListenerIsOffWhilePaused() throws Exception {
        ActivityController<RisingHopperActivity> controller = open();
        assertFalse(shadowOf(sensorManager).getListeners().isEmpty());

        // Pausing must unregister the listener and resuming must register it again, which the
        // reading after resume confirms by starting authorise.
        controller.pause();
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());

        controller.resume();
        reading(0);
        assertEquals(Arrays.asList(R.raw.authorise), playing(controller.get()));
    }

    @Test
    public void restartActivityRecreatesTheScreen() throws Exception {
        ActivityController<RisingHopperActivity> controller = open();
        RisingHopperActivity activity = controller.get();

        // restartActivity is static and takes the activity; after the looper idles, the controller
        // must hold a new instance with its layout inflated, and every player of the old instance
        // must be released.
        RisingHopperActivity.restartActivity(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(activity, controller.get());
        assertNotNull(controller.get().findViewById(R.id.put_on));
        for (MediaPlayer mp : players(activity)) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        }
    }
}
