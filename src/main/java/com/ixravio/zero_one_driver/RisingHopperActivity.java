/*
 * Plays a chain of sound clips and swaps an image each time the proximity sensor reports something
 * near, using the float fields value1 to value10 as one-hot step flags. The sensor listener checks
 * those flags in a fixed order, runs the first step whose flag is 1, pauses the clip that step
 * follows, starts its own clip and sets the flag of the next step. The eleven MediaPlayer fields
 * are created in onCreate and shared by the listener, both buttons and onDestroy. The finisher
 * button moves the chain to the bit_rise step, and put_on releases the players and opens
 * MainActivity.
 */
package com.ixravio.zero_one_driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class RisingHopperActivity extends AppCompatActivity {

    Button put_on;
    Button finisher_button;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private SensorEventListener proximitySensorListener;

    private MediaPlayer mp1;
    private MediaPlayer mp2;
    private MediaPlayer mp3;
    private MediaPlayer mp4;
    private MediaPlayer mp5;
    private MediaPlayer mp6;
    private MediaPlayer mp7;
    private MediaPlayer mp8;
    private MediaPlayer mp9;
    private MediaPlayer mp10;
    private MediaPlayer mp11;

    ImageView object;
    /**
     * Each value field is used as a 0 or 1 flag, and all start at 0 as fields. Because the
     * listener tests them in order, a step is chosen by the first flag that is 1.
     */
    float value1, value2, value3, value4, value5, value6, value7, value8, value9, value10;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rising_hopper);

        // The mobile ads SDK is set up with the app ID string, and then a banner request is loaded
        // into the adView from the layout.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        // With only value1 set, the first near reading runs the authorise step.
        value1 = 1;
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // finish() only asks for the activity to close, so onCreate still runs the lines below it
        // after the toast is shown.
        if (proximitySensor == null) {
            Toast.makeText(this, "Proximity Sensor Is Not Available On Your Device, Tap Middle Of The Belt To Henshin", Toast.LENGTH_LONG).show();
            finish();
        }

        mp1 = MediaPlayer.create(this, R.raw.authorise);
        mp2 = MediaPlayer.create(this, R.raw.henshin_loading);
        mp3 = MediaPlayer.create(this, R.raw.rising_hopper_henshin);
        mp4 = MediaPlayer.create(this, R.raw.rising_impact);
        mp5 = MediaPlayer.create(this, R.raw.bit_rise);
        mp6 = MediaPlayer.create(this, R.raw.byte_rise);
        mp7 = MediaPlayer.create(this, R.raw.kilo_rise);
        mp8 = MediaPlayer.create(this, R.raw.mega_rise);
        mp9 = MediaPlayer.create(this, R.raw.giga_rise);
        mp10 = MediaPlayer.create(this, R.raw.tera_rise);
        mp11 = MediaPlayer.create(this, R.raw.rising_tera_impact);


        proximitySensorListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // A reading below the sensor's maximum range counts as near. Readings at the
                // maximum range fall through and change no flags.
                if (sensorEvent.values[0] < proximitySensor.getMaximumRange()) {

                    if (value1 == 1) {
                        // The completion listener is set again on every pass through this step.
                        // When the authorise clip ends it calls performOnEnd, then rewinds the
                        // loading clip and starts it.
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp1) {
                                performOnEnd();
                                mp2.seekTo(0);
                                mp2.start();
                                // The loading sound keeps looping until the next near reading
                                // pauses it in the value2 branch, or the finisher button does.
                                mp2.setLooping(true);
                            }
                        });
                        // The object view's background becomes zod_close_light while the authorise
                        // clip plays.
                        findViewById(R.id.object).setBackgroundResource(R.drawable.zod_close_light);
                        mp1.start();
                        value1 = 0;
                        // value2 is set, so the next near reading pauses the loading loop and
                        // starts the henshin clip.
                        value2 = 1;
                        value3 = 0;
                    } else if (value2 == 1) {
                        // The isPlaying guard skips the pause when the loading clip has not
                        // started yet. The catch prints any exception so the callback can go on to
                        // the next step.
                        if (mp2.isPlaying()) {
                            try {
                                mp2.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The background switches to zod_hopper_open, and value3 is set for the
                        // impact step.
                        findViewById(R.id.object).setBackgroundResource(R.drawable.zod_hopper_open);
                        mp3.start();
                        value1 = 0;
                        value2 = 0;
                        value3 = 1;
                    } else if (value3 == 1) {
                        // value3 is left at 1 here, so each further near reading pauses the
                        // henshin and impact clips and replays rising_impact from the start. The
                        // value4 step below is reached only after the finisher button clears
                        // value3 and sets value4.
                        if (mp3.isPlaying()) {
                            try {
                                mp3.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (mp4.isPlaying()) {
                            try {
                                mp4.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // seekTo(0) rewinds the clip, so a clip that was paused or has already
                        // played starts again from its beginning.
                        mp4.seekTo(0);
                        mp4.start();
                        value1 = 0;
                        value2 = 0;
                        value3 = 1;
                    } else if (value4 == 1) {
                        // Runs after the finisher button. It silences the henshin and impact
                        // clips, starts bit_rise and passes the chain to value5.
                        if (mp3.isPlaying()) {
                            try {
                                mp3.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (mp4.isPlaying()) {
                            try {
                                mp4.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mp5.seekTo(0);
                        mp5.start();
                        value1 = 0;
                        value2 = 0;
                        value3 = 0;
                        value4 = 0;
                        value5 = 1;
                    } else if (value5 == 1) {
                        // Steps value5 to value9 repeat one pattern: pause the clip the previous
                        // step started, then rewind and play the next. Traced from the finisher
                        // button, seven near readings play bit_rise, byte_rise, kilo_rise,
                        // mega_rise, giga_rise, tera_rise and rising_tera_impact.
                        if (mp5.isPlaying()) {
                            try {
                                mp5.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mp6.seekTo(0);
                        mp6.start();
                        // Clearing every earlier flag keeps exactly one flag at 1, so the ordered
                        // checks reach the flag set last.
                        value1 = 0;
                        value2 = 0;
                        value3 = 0;
                        value4 = 0;
                        value5 = 0;
                        value6 = 1;
                    } else if (value6 == 1) {
                        if (mp6.isPlaying()) {
                            try {
                                mp6.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mp7.seekTo(0);
                        mp7.start();
                        value1 = 0;
                        value2 = 0;
                        value3 = 0;
                        value4 = 0;
                        value5 = 0;
                        value6 = 0;
                        value7 = 1;
                    } else if (value7 == 1) {
                        if (mp7.isPlaying()) {
                            try {
                                mp7.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mp8.seekTo(0);
                        mp8.start();
                        value1 = 0;
                        value2 = 0;
                        value3 = 0;
                        value4 = 0;
                        value5 = 0;
                        value6 = 0;
                        value7 = 0;
                        value8 = 1;
                    } else if (value8 == 1) {
                        if (mp8.isPlaying()) {
                            try {
                                mp8.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mp9.seekTo(0);
                        mp9.start();
                        value1 = 0;
                        value2 = 0;
                        value3 = 0;
                        value4 = 0;
                        value5 = 0;
                        value6 = 0;
                        value7 = 0;
                        value8 = 0;
                        value9 = 1;
                    } else if (value9 == 1) {
                        if (mp9.isPlaying()) {
                            try {
                                mp9.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mp10.seekTo(0);
                        mp10.start();
                        value1 = 0;
                        value2 = 0;
                        value3 = 0;
                        value4 = 0;
                        value5 = 0;
                        value6 = 0;
                        value7 = 0;
                        value8 = 0;
                        value9 = 0;
                        value10 = 1;
                    } else if (value10 == 1) {
                        // tera_rise is paused only if it is still playing when the final step
                        // arrives.
                        if (mp10.isPlaying()) {
                            try {
                                mp10.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // After rising_tera_impact starts, value3 is set again, so the next near
                        // reading goes back to replaying rising_impact.
                        mp11.seekTo(0);
                        mp11.start();
                        value1 = 0;
                        value2 = 0;
                        value3 = 1;
                        value4 = 0;
                        value5 = 0;
                        value6 = 0;
                        value7 = 0;
                        value8 = 0;
                        value9 = 0;
                        value10 = 0;
                    }
                }
            }

            // Accuracy changes are ignored. Only distance readings drive the steps.
            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }
        };

        // The third argument is a sampling period in microseconds: 2 * 1000 * 1000 = 2,000,000, or
        // two seconds between readings, as a hint to the sensor service.
        sensorManager.registerListener(proximitySensorListener, proximitySensor, 2 * 1000 * 1000);


        // Does not depend on the sensor, so this tap can move the chain to the bit_rise step at
        // any time.
        findViewById(R.id.finisher_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button plays nothing. It stops the loading loop, or keeps the
                // authorise sound from starting it, clears states 1 to 3 and sets value4, so the
                // next near reading starts bit_rise.
                mp1.setOnCompletionListener(null);
                // If the loading clip is not playing, nothing is paused, and only the flags
                // change.
                if (mp2.isPlaying()) {
                    try {
                        mp2.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                value1 = 0;
                value2 = 0;
                value3 = 0;
                value4 = 1;
            }
        });

        findViewById(R.id.put_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All eleven players are released before the main activity opens. A released
                // MediaPlayer cannot be started again, so this screen is finished too.
                mp1.release();
                mp2.release();
                mp3.release();
                mp4.release();
                mp5.release();
                mp6.release();
                mp7.release();
                mp8.release();
                mp9.release();
                mp10.release();
                mp11.release();
                openMainActivity();
                finish();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Readings stop while the activity is paused. The flag fields keep their values, so after
        // onResume the chain carries on from the same step.
        sensorManager.unregisterListener(proximitySensorListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The proximity listener receives readings again when the activity comes back.
        sensorManager.registerListener(proximitySensorListener, proximitySensor, 2 * 1000 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The players are released when the activity goes, also when put_on was never tapped.
        mp1.release();
        mp2.release();
        mp3.release();
        mp4.release();
        mp5.release();
        mp6.release();
        mp7.release();
        mp8.release();
        mp9.release();
        mp10.release();
        mp11.release();
    }

    /**
     * Rebuilds the given activity. On Honeycomb and later it calls recreate(). On older releases
     * it finishes the activity and starts it again with the intent that first launched it.
     */
    public static void restartActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.recreate();
        } else {
            // Reusing the launching intent keeps its extras, so the new instance starts the same
            // way the old one did.
            Intent intent = activity.getIntent();
            activity.finish();
            activity.startActivity(intent);
        }
    }

    /**
     * Opens MainActivity in a new intent but does not close this screen. The put_on handler calls
     * finish() after this method returns.
     */
    public void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Its body is empty, so the call in the authorise completion listener adds nothing before the
     * loading clip starts.
     */
    private void performOnEnd() {
    }

    /**
     * The override leaves out super.onBackPressed(), so the back key does nothing here. The put_on
     * button is what leaves this screen and opens MainActivity.
     */
    @Override
    public void onBackPressed() {
    }


}
