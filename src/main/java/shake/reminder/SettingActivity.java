/*
 * Shows the settings screen, where every control writes straight into the SettingHelper singleton
 * as it changes. The vibrate switch, the time seek bar and the ringtone label are loaded from
 * SettingHelper in onSetUpView. The ringtone row opens RingtoneActivity for a result and refreshes
 * the label when it returns RESULT_OK. The background, rate, more and feedback rows start other
 * screens or external apps. onGetView finds the views, sets the header elevations and loads the
 * banner ad, and onSetUpView then wires the listeners.
 */
package shake.reminder;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.Ringtone;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import hit.util.ABARate;
import hit.util.DebugLog;
import hit.widgets.AdHelper;
import hit.widgets.HITActivity;
import hit.widgets.HITApp;
import hit.widgets.HITAppLib;

import java.util.List;

public class SettingActivity extends HITActivity {
    private View general, rate;
    private TextView ring;
    private View layout_ring;
    private AppCompatSeekBar seek;
    private SwitchCompat vibrate;
    private AdView adview;
    private View change_background;
    private View layout_email, layout_rate, layout_more;
    private Toolbar toolbar;


    @Override
    public void onGetView() {
        general = findView(R.id.general);
        rate = findView(R.id.rate);
        ring = findView(R.id.ring);
        layout_ring = findView(R.id.layout_ring);
        seek = findView(R.id.seek);
        vibrate = findView(R.id.vibrate);
        adview = findView(R.id.adview);
        change_background = findView(R.id.layout_change_background);
        layout_rate = findView(R.id.layout_rate);
        layout_more = findView(R.id.layout_more);
        layout_email = findView(R.id.layout_feedback);
        toolbar = findView(R.id.toolbar);

        // Converts 4 dp to pixels for the current density; on a screen with density 2.0 this gives
        // 8 px.
        float elevation_parent_header = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, HITApp.context.getResources().getDisplayMetrics());
        ViewCompat.setElevation(general, elevation_parent_header);
        ViewCompat.setElevation(rate, elevation_parent_header);

        // The banner starts loading as soon as its view is found.
        AdHelper.loadAdBanner(adview);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        change_background.setOnClickListener(onClickListener);
        layout_email.setOnClickListener(onClickListener);
        layout_ring.setOnClickListener(onClickListener);
        layout_more.setOnClickListener(onClickListener);
        layout_rate.setOnClickListener(onClickListener);
        toolbar.setNavigationOnClickListener(navigationOnClickListener);

        // Assumes getRing returns a ringtone and not null, since getTitle is called on it
        // directly.
        ring.setText(SettingHelper.getInstance().getRing().getTitle());
        // The listener is attached before setChecked. If the saved value differs from the layout
        // default, setChecked fires the listener, which writes back the same stored value.
        vibrate.setOnCheckedChangeListener(onCheckedChangeListener);
        vibrate.setChecked(SettingHelper.getInstance().isVibrate());
        // The progress is set before the listener is attached, so loading the saved value writes
        // nothing. A value above the bar's maximum is clamped by setProgress.
        seek.setProgress(SettingHelper.getInstance().getTime());
        seek.setOnSeekBarChangeListener(seekChangeListener);
    }

    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SettingHelper.getInstance().setVibrate(isChecked);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RINGTONE && resultCode == RESULT_OK) {
            // Rereads the ringtone from SettingHelper, where RingtoneActivity saved it before
            // returning. A cancelled pick leaves the label unchanged.
            ring.setText(SettingHelper.getInstance().getRing().getTitle());
        }
    }

    final SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is ignored, so each step of a drag, and any programmatic change after
            // setup, is saved.
            SettingHelper.getInstance().setTime(progress);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private final View.OnClickListener navigationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * One listener serves five rows and picks the action by view id. Of the views registered in
     * onSetUpView, only layout_ring falls through to the else branch.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_change_background) {
                Intent intent = new Intent(SettingActivity.this, ChangeBackgroundActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.layout_rate) {
                doRate();
            } else if (v.getId() == R.id.layout_more) {
                doMore();
            } else if (v.getId() == R.id.layout_feedback) {
                doFeedback();
            } else {
                showRingtone();
            }
        }
    };

    private void showRingtone() {
        List<Ringtone> ringtones = DataHelperV2.getInstance().getRingtones();
        // indexOf matches with Ringtone.equals. A saved ringtone missing from the list gives -1,
        // which is changed to 0 so that RingtoneActivity gets a valid index.
        int index = ringtones.indexOf(SettingHelper.getInstance().getRing());
        if (index < 0) {
            index = 0;
        }
        startActivityForResult(RingtoneActivity.newInstance(this, ringtones, index), REQUEST_RINGTONE);
    }

    private void doMore() {
        try {
            // Opens the URL from ABARate in any app that handles ACTION_VIEW. If no such app
            // exists, ActivityNotFoundException leads to the toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ABARate.getInstance().getUrl(this))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Action perform when user click btn rate
     */
    private void doRate() {
        try {
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            // An application of type HITAppLib can supply a different id through getApplicationID.
            // Otherwise the installed package name is used in the store URL.
            if (context instanceof HITAppLib)
                packageName = HITAppLib.class.cast(context).getApplicationID();

            DebugLog.i("package name: %s", packageName);

            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(String.format(
                                    "https://play.google.com/store/apps/details?id=%s",
                                    packageName))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    private void doFeedback() {

        try {
            // The app's visible label is used in the mail subject, for example "Feedback for "
            // followed by that label.
            String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
            String email = ABARate.getInstance().getEmail();
            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 MIME type narrows the chooser to apps that send email.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{email});
            i.putExtra(Intent.EXTRA_SUBJECT,
                    "Feedback for " + appName);
            i.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(i, "Send mail..."));
            // This toast appears as soon as the chooser opens, whether or not a mail is sent.
            Toast.makeText(this, "Thanks for your feedback ^^", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_setting;
    }
}
