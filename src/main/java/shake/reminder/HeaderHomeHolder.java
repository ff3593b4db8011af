/*
 * Binds the home list's header: the current time and date, the ringtone name, the alarm time seek
 * bar and the vibrate switch, each written back to SettingHelper when changed. Tapping the header
 * opens WakeUpActivity. The settings and ringtone entries first show an interstitial ad if one is
 * loaded and open their screen when it closes, or open it at once if no ad is ready. bind reloads
 * both interstitials and attaches their close listeners, replacing the ads loaded in the
 * constructor.
 */
package shake.reminder;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.Reminder;
import aba.giang.lib.data.Ringtone;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import hit.util.ViewUtil;
import hit.widgets.AdHelper;
import hit.widgets.HITActivity;
import hit.widgets.HITApp;

import java.util.Date;
import java.util.List;

public class HeaderHomeHolder extends HomeHolder {
    private TextView ring;
    private View layout_ring;
    private SwitchCompat vibrate;
    private View setting;
    private View header;
    private View parent_header;
    private AppCompatSeekBar seek;
    private TextView hours;
    private TextView day;
    private AdView adview;
    private InterstitialAd fullRingtone;
    private InterstitialAd fullSetting;

    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.setting) {
                if (fullSetting != null && fullSetting.isLoaded()) {
                    fullSetting.show();
                } else {
                    showSetting();
                }
            } else if (v.getId() == R.id.header) {
                // The last branch covers layout_ring, the only other view given this listener.
                Intent intent = new Intent(homeActivity, WakeUpActivity.class);
                homeActivity.startActivity(intent);
            } else {
                if (fullRingtone != null && fullRingtone.isLoaded()) {
                    // When the ad is shown, showRingtone runs from the onAdClosed listener set in
                    // bind, not from here.
                    fullRingtone.show();
                } else {
                    showRingtone();
                }
            }
        }
    };

    public HeaderHomeHolder(HomeActivity homeActivity, HomeAdapter adapter, View itemView) {
        super(homeActivity, adapter, itemView);
        setting = ViewUtil.findView(itemView, R.id.setting);
        ring = ViewUtil.findView(itemView, R.id.ring);
        layout_ring = ViewUtil.findView(itemView, R.id.layout_ring);
        seek = ViewUtil.findView(itemView, R.id.seek);
        vibrate = ViewUtil.findView(itemView, R.id.vibrate);
        hours = ViewUtil.findView(itemView, R.id.hours);
        day = ViewUtil.findView(itemView, R.id.day);
        parent_header = ViewUtil.findView(itemView, R.id.parent_header);
        header = ViewUtil.findView(itemView, R.id.header);
        adview = ViewUtil.findView(itemView, R.id.adview);
        // 4dp and 6dp are converted to pixels for the current density, so the header sits above
        // parent_header.
        float elevation_parent_header = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, HITApp.context.getResources()
                        .getDisplayMetrics());
        float elevation_header = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6f, HITApp.context.getResources()
                        .getDisplayMetrics());
        ViewCompat.setElevation(parent_header, elevation_parent_header);
        ViewCompat.setElevation(header, elevation_header);
        AdHelper.loadAdBanner(adview);
        fullRingtone = AdHelper.loadAdFull(HITApp.context,
                HITApp.context.getString(R.string.key_admod_interstitial));
        fullSetting = AdHelper.loadAdFull(HITApp.context,
                HITApp.context.getString(R.string.key_admod_interstitial_back));

    }

    private void showSetting() {
        Intent intent = new Intent(homeActivity, SettingActivity.class);
        homeActivity.startActivity(intent);
    }

    final SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Every step of the bar is stored at once, including changes made by setProgress in a
            // later bind, which write back the value just read.
            SettingHelper.getInstance().setTime(progress);
        }
    };

    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            SettingHelper.getInstance().setVibrate(isChecked);
        }
    };
    private void showRingtone() {
        List<Ringtone> ringtones = DataHelperV2.getInstance()
                .getRingtones();
        // indexOf relies on Ringtone equality; when the saved ring is not in the list, or is null,
        // the picker starts at index 0.
        int index = ringtones.indexOf(SettingHelper.getInstance()
                .getRing());
        if (index < 0) {
            index = 0;
        }
        homeActivity.startActivityForResult(
                RingtoneActivity.newInstance(homeActivity, ringtones,
                        index), HITActivity.REQUEST_RINGTONE);
    }

    @Override
    public void bind(Reminder reminder) {
        super.bind(reminder);
        fullRingtone = AdHelper.loadAdFull(HITApp.context,
                HITApp.context.getString(R.string.key_admod_interstitial));
        fullSetting = AdHelper.loadAdFull(HITApp.context,
                HITApp.context.getString(R.string.key_admod_interstitial_back));
        fullRingtone.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Opens the target screen first, then loads a fresh ad for the next tap.
                showRingtone();
                fullRingtone = AdHelper.loadAdFull(homeActivity,
                        HITApp.context.getString(R.string.key_admod_interstitial));
            }
        });
        fullSetting.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showSetting();
                fullSetting = AdHelper.loadAdFull(homeActivity, HITApp.context.getString(R.string.key_admod_interstitial_back));
            }
        });
        Ringtone ring = SettingHelper.getInstance().getRing();
        if (ring != null) {
            this.ring.setText(ring.getTitle());
        }
        // On the first bind the value is applied before the listener exists, so it isn't echoed
        // back. vibrate gets its listener first, so setChecked writes the stored value back
        // unchanged.
        seek.setProgress(SettingHelper.getInstance().getTime());
        seek.setOnSeekBarChangeListener(seekChangeListener);
        layout_ring.setOnClickListener(onClick);
        vibrate.setOnCheckedChangeListener(onCheckedChangeListener);
        vibrate.setChecked(SettingHelper.getInstance().isVibrate());
        setting.setOnClickListener(onClick);
        header.setOnClickListener(onClick);
        Date d = new Date();
        // hh is the 12-hour hour with no AM/PM marker, so 14:05 shows as 02:05; EE and MMM give
        // short day and month names.
        CharSequence time = DateFormat.format("hh:mm", d.getTime());
        CharSequence date = DateFormat.format("EE, MMM dd", d.getTime());
        hours.setText(time);
        day.setText(date);
    }

}
