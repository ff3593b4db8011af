/*
 * Shows a list of ringtones passed in through the launch Intent and plays a preview of whichever
 * row is tapped, using one shared MediaPlayer on the alarm stream. The toolbar's confirm item
 * saves the chosen ringtone through SettingHelper and returns it as the activity result. The field
 * current holds the selected index. The row click handlers write it, and the check marks and the
 * confirm handler read it. newInstance builds the launch Intent, and the player is created in
 * onSetUpView, stopped in onPause and released in onDestroy.
 */
package shake.reminder;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.Ringtone;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hit.util.DebugLog;
import hit.util.ViewUtil;
import hit.widgets.HITActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class RingtoneActivity extends HITActivity {
    private Adapter adapter;
    private RecyclerView list;
    /**
     * Index into ringtones of the selected row. It starts from the "INDEX" extra and changes on
     * each row tap.
     */
    private int current = 0;
    private MediaPlayer media;
    private List<Ringtone> ringtones;
    private Toolbar toolbar;

    @Override
    public void onGetView() {
        list = findView(R.id.list);
        toolbar = findView(R.id.toolbar);
        toolbar.setNavigationOnClickListener(navigationOnClickListener);
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        toolbar.inflateMenu(R.menu.ringtone_menu);

    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Unchecked cast that expects the Serializable list put under "RING", as newInstance does;
        // the adapter needs it non-null because getItemCount calls size().
        ringtones = (List<Ringtone>) intent.getSerializableExtra("RING");
        // Defaults to 0 and is not range-checked, so the caller must pass an index inside the
        // list; SettingActivity.showRingtone turns a -1 from indexOf into 0.
        current = intent.getIntExtra("INDEX", 0);

        list.setLayoutManager(new LinearLayoutManager(this));
        list.setItemAnimator(new DefaultItemAnimator());
        adapter = new Adapter(ringtones);
        list.setAdapter(adapter);

        // One player is reused for every preview; each tap resets it before loading a new source.
        media = new MediaPlayer();
    }

    private final View.OnClickListener navigationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private final Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only the confirm item returns true; any other item is reported as unhandled.
            boolean rt = false;
            if (item.getItemId() == R.id.okie) {
                // Uses the last tapped row, or the starting index if nothing was tapped.
                Ringtone selectedRingtone = ringtones.get(current);
                // The choice is persisted here, so the caller can reread it from SettingHelper
                // instead of reading the "RINGSTONES" extra.
                SettingHelper.getInstance().setRing(selectedRingtone);

                Intent data = new Intent();
                data.putExtra("RINGSTONES", selectedRingtone);
                // The result has to be set before the activity finishes, which onBackPressed
                // triggers in a plain Activity.
                setResult(RESULT_OK, data);
                onBackPressed();
                rt = true;
            }
            return rt;
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Stopping here silences the preview when the screen is left, while keeping the player
        // usable. The next tap resets it from the stopped state.
        if (media != null && media.isPlaying()) {
            media.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (media != null) {
            // After release the player cannot be used again, which is why this happens only on
            // destroy.
            media.release();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_ringtones;
    }

    public static Intent newInstance(Activity activity, List<Ringtone> ringtones, int index) {
        Intent intent = new Intent(activity, RingtoneActivity.class);
        // The cast throws ClassCastException if the given List implementation is not Serializable.
        intent.putExtra("RING", (Serializable) ringtones);
        intent.putExtra("INDEX", index);

        return intent;
    }

    private class Adapter extends RecyclerView.Adapter<ItemHolder> {
        private List<Ringtone> ringtones;

        public Adapter(List<Ringtone> ringtones) {
            this.ringtones = ringtones;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the layout_* attributes on the row's root in XML are not
            // applied.
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_items, null, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            holder.bind(ringtones.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return ringtones.size();
        }
    }

    /**
     * A non-static inner class, so it reads and writes the activity's current, adapter, ringtones
     * and media.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private AppCompatCheckBox check;

        public ItemHolder(View itemView) {
            super(itemView);
            text = ViewUtil.findView(itemView, R.id.text);
            check = ViewUtil.findView(itemView, R.id.check);
            // The checkbox ignores taps, so its state only follows current and taps reach the
            // row's listener.
            check.setClickable(false);
        }

        public void bind(String title) {
            text.setText(title);
            check.setChecked(current == getLayoutPosition());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled holder acts on the row it
                    // shows now.
                    current = getLayoutPosition();
                    // A full refresh redraws both the old and the new row. For example, with
                    // current 0, tapping row 2 unchecks row 0 and checks row 2.
                    adapter.notifyDataSetChanged();

                    String uri = ringtones.get(current).getUri();
                    DebugLog.i("uri play ringtone %s", uri);
                    try {
                        if (media.isPlaying()) {
                            media.stop();
                        }

                        // reset returns the player to the idle state, which setDataSource
                        // requires.
                        media.reset();
                        media.setDataSource(RingtoneActivity.this, Uri.parse(uri));
                        // The stream type must be set before prepare to take effect, so the
                        // preview plays at alarm volume.
                        media.setAudioStreamType(AudioManager.STREAM_ALARM);
                        media.setLooping(false);
                        // prepare is synchronous, so it blocks the UI thread until the source is
                        // ready.
                        media.prepare();
                        media.start();
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        }


    }
}
