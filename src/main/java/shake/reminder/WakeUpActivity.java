/*
 * Full-screen alarm screen that wakes the device, loops a ringtone on the alarm stream and closes
 * only once the user has shaken the phone enough. Accelerometer samples taken more than 190 ms
 * apart become a speed score. Each score above the pass threshold raises a shared counter by the
 * current level, and any other score lowers it by 5. The counter, kept within 0..1000, sets both
 * the ringtone volume and the ring progress view. Reaching 1000 stops the sound and the vibration
 * loop and finishes the activity; back presses are ignored.
 */
package shake.reminder;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.Reminder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.view.ViewCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import hit.util.DebugLog;
import hit.widgets.AdHelper;
import hit.widgets.HITActivity;

import java.io.IOException;
import java.util.Date;

public class WakeUpActivity extends HITActivity {

    private ImageView background;
    private TextView date, text;

    private AdView adView;
    private View icon_shake;

    private MediaPlayer media;
    private Vibrator vibrator;

    private SensorManager sensorManager;

    private float xAccel, yAccel, zAccel;
    private float xPreviousAccel, yPreviousAccel, zPreviousAccel;
    /**
     * Makes the first accelerometer sample its own previous value, so the first computed speed is
     * 0 rather than a jump from zero.
     */
    private boolean firstUpdate = true;

    /**
     * Starts at 0, so the first sensor event's difference from the current time far exceeds
     * TIME_UPDATE and is always sampled.
     */
    private long lastUpdate;

    private final float SPEED_CAN_PASS = 15;

    private final int SUSSCESS_POINT = 1000;

    private final int LEVEL_EASY = 4;
    private final int LEVEL_HARD = 14;
    private final int TIME_UPDATE = 190;
    /**
     * Shake progress, kept between 0 and SUSSCESS_POINT; it rises with passing samples and falls
     * with failing ones.
     */
    private int count = 0;

    long curTime = System.currentTimeMillis();

    private int level_current;

    /**
     * Lowest and highest speed seen, kept only for the log written in onDestroy.
     */
    private int min, max;
    private long diffTime;
    private int speed;
    private TextView hours, label;

    private Reminder todo, reminder;

    private View parent_progress_bar;
    private ColorfulRingProgressView progressBar;

    /**
     * WakeLock for turning screen
     */
    private PowerManager pm;
    /**
     * Held from wakePhone until onPause, so the screen stays on while the alarm shows.
     */
    private PowerManager.WakeLock wl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen system UI flags are set on the decor view before the base class creates
        // the activity.
        setFullScreen(getWindow().getDecorView());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGetView() {
        enter_anim_in = R.anim.in_from_top;
        enter_anim_out = R.anim.zoom_out;

        exit_anim_in = R.anim.zoom_in;
        exit_anim_out = R.anim.out_to_bottom;

        background = findView(R.id.background);
        date = findView(R.id.date);
        adView = findView(R.id.adview);
        icon_shake = findView(R.id.icon_shake);
        hours = findView(R.id.hours);
        text = findView(R.id.text);
        parent_progress_bar = findView(R.id.parent_progress_bar);
        progressBar = findView(R.id.progressBar);
        label = findView(R.id.label);

        ViewCompat.setElevation(parent_progress_bar, getResources().getDimensionPixelOffset(R.dimen.elevetor_big));
        ViewCompat.setElevation(icon_shake, getResources().getDimensionPixelOffset(R.dimen.space_small));

    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        SettingHelper.getInstance().init(this);

        // Turns the screen on and dismisses the keyguard before any content is shown.
        wakePhone();

        Date d = new Date();
        CharSequence day = DateFormat.format("EE, MMM dd", d.getTime());
        CharSequence time = DateFormat.format("hh:mm", d.getTime());

        hours.setText(time);
        date.setText(day);

        reminder = (Reminder) getIntent().getSerializableExtra("REMINDER");

        if (reminder != null) {
            // A label equal to the default label string, ignoring case, is shown as empty instead
            // of repeated.
            label.setText(getString(R.string.lbl_label).equalsIgnoreCase(reminder.getLabel()) ? "" : reminder.getLabel());
        }

        // The points added per passing shake; for example, a setting of 16 gives 10 points, so 100
        // passing samples reach the 1000-point goal.
        level_current = 26 - SettingHelper.getInstance().getTimeCount();
        DebugLog.i("level curent: %s", level_current);

        playSound();

        // Starts accelerometer listening and the vibration and animation loop.
        playShake(savedInstanceState);

        AdHelper.loadAdBanner(adView);

        String url_background = SettingHelper.getInstance().getUrlBackground();
        DebugLog.i("background: %s", url_background);
        Picasso.with(this)
                .load(url_background)
                .into(background, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {

                    }
                });

    }

    private void wakePhone(){
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // turn on screen
        try {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP switches the screen on instead of only
            // keeping it on; any failure here is swallowed, leaving wl possibly null.
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, WakeUpActivity.class.getSimpleName());
            wl.acquire();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        } catch (Exception e) {
        }
    }

    private void playShake(Bundle savedInstanceState) {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(sensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The repeating vibration loop is scheduled only on a fresh start, not when the activity
        // is restored from saved state.
        if (savedInstanceState == null) {
            handlerVibrate.postDelayed(runnableVibrate, 1000);
        }
    }

    private void playSound() {
        media = new MediaPlayer();
        try {
            if (media.isPlaying()) media.stop();
            String path = SettingHelper.getInstance().getRing().getUri();
            ring(Uri.parse(path));

        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
            // the chosen ringtone can't be played: ring the bundled default so the alarm is never silent
            try {
                ring(Uri.parse(SettingHelper.getDefaultRing(this).getUri()));
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Resets first so the same player can be given a new source when the fallback ringtone is
     * tried after a failed attempt.
     */
    private void ring(Uri uri) throws IOException {
        media.reset();
        media.setDataSource(this, uri);
        // The alarm stream must be chosen before prepare, and looping keeps the sound going until
        // the shake goal is reached.
        media.setAudioStreamType(AudioManager.STREAM_ALARM);
        media.setLooping(true);
        media.prepare();
        media.start();
    }

    /**
     * Applies one sample's result to count, then updates volume and progress and finishes the
     * activity once the goal is reached.
     */
    private void executeShakeAction(boolean isAccelerationChanged) {

        if (isAccelerationChanged) {
            count += level_current;
        } else {
            count -= 5;
        }

        if (count < 0){
            count = 0;
        }else if (count > SUSSCESS_POINT){
            count = SUSSCESS_POINT;
        }

        float volume;
        // Volume falls as progress rises: count 250 gives 1 - 0.25 = 0.75 on both channels, and
        // count 1000 gives silence.
        volume = 1 - (Float.valueOf(count) / Float.valueOf(SUSSCESS_POINT));

        media.setVolume(volume, volume);

        // Integer division happens before the float conversion: count 437 gives 43700 / 1000 = 43;
        // the floor of 5 keeps some of the ring visible at zero progress.
        float progress = ((count * 100) / SUSSCESS_POINT);
        if (progress < 5) progress = 5;
        progressBar.setPercent(progress);

        // Clamping guarantees count hits exactly SUSSCESS_POINT, so this equality check succeeds
        // once the goal is passed.
        if (count == SUSSCESS_POINT) {
            handlerVibrate.removeCallbacks(runnableVibrate);
            if (media != null) media.stop();
            finish();
        }
    }

    /**
     * Leaving the screen with the back key is blocked, so the alarm cannot be dismissed without
     * shaking.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * Records the latest speed in min and max and reports whether it is strictly above
     * SPEED_CAN_PASS.
     */
    private boolean isAccelerationChanged() {
        DebugLog.i("difftime: %s, speed: %s", diffTime, speed);

        if (min > speed) {
            min = speed;
        } else if (max < speed) {
            max = speed;
        }

        return speed > SPEED_CAN_PASS;
    }

    private void updateAccelParameters(float xNewAccel, float yNewAccel, float zNewAccel, float time_stam) {
        if (firstUpdate) {
            xPreviousAccel = xNewAccel;
            yPreviousAccel = yNewAccel;
            zPreviousAccel = zNewAccel;
            firstUpdate = false;
            lastUpdate = curTime;
        } else {
            xPreviousAccel = xAccel;
            yPreviousAccel = yAccel;
            zPreviousAccel = zAccel;
        }

        xAccel = xNewAccel;
        yAccel = yNewAccel;
        zAccel = zNewAccel;

        float deltaX = Math.abs(xPreviousAccel - xAccel);
        float deltaY = Math.abs(yPreviousAccel - yAccel);
        float deltaZ = Math.abs(zPreviousAccel - zAccel);

        // Mean absolute change per axis, scaled to a per-second rate: deltas summing to 12 over
        // 200 ms give 4 * 1000 / 200 = 20, which passes, while a sum of 9 gives exactly 15, which
        // fails.
        speed = (int) ((deltaX + deltaY + deltaZ) / 3 * 1000 / diffTime);
    }

    private void makeVibrate() {
        vibrator.vibrate(TIME_VIBRATE);
    }

    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent se) {
            // sample the accelerometer at most once every TIME_UPDATE ms
            if (se.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                curTime = System.currentTimeMillis();
                diffTime = curTime - lastUpdate;
                // Because diffTime must be greater than 190 here, the speed division never divides
                // by zero.
                if (diffTime > TIME_UPDATE) {
                    lastUpdate = curTime;
                    updateAccelParameters(se.values[0], se.values[1], se.values[2], se.timestamp);
                    executeShakeAction(isAccelerationChanged());
                }

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    /*** Run Handle*/
    private final long TIME_VIBRATE = 500;

    private final Handler handlerVibrate = new Handler();
    /**
     * Vibrates for 500 ms if the setting allows, plays the shake animation on the icon, then
     * schedules itself again.
     */
    private final Runnable runnableVibrate = new Runnable() {
        @Override
        public void run() {
            if (SettingHelper.getInstance().isVibrate()) {
                makeVibrate();
            }
            icon_shake.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
            // Reposting every 1000 ms gives a 500 ms buzz followed by a 500 ms pause; the loop
            // runs until its callbacks are removed on success or in onDestroy.
            handlerVibrate.postDelayed(runnableVibrate, TIME_VIBRATE*2);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // The catch also covers a wake lock that was never created or is already released.
            wl.release();
        }catch (Exception e){ }
    }

    /**
     * Releases the player, stops the vibration loop and stops sensor updates so none of them
     * outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (media != null) media.release();
        handlerVibrate.removeCallbacks(runnableVibrate);
        sensorManager.unregisterListener(sensorEventListener);

        DebugLog.i("min: %s, max: %s", min, max);
    }

    private void sendBroadCastToUpdate() {
        Intent intent = new Intent(ACTION_UPDATE_DATA);
        intent.putExtra("REMINDER", todo);
        sendBroadcast(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_reminder;
    }

    /**
     * Each flag supported by the running SDK level is XORed into the current visibility, hiding
     * the navigation and status bars with sticky immersive mode.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setFullScreen(View view) {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        view.setSystemUiVisibility(newUiOptions);
    }
}
