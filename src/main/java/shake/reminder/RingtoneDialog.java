/*
 * Offers the same pick-and-preview list as a full-screen transparent dialog fragment. The list and
 * the starting index come from the fragment arguments set by newInstance. Tapping a row updates
 * current and plays a preview through one shared MediaPlayer. The OK button passes
 * ringtones.get(current) to the OnItemSelected callback and dismisses, without persisting anything
 * itself. show(FragmentManager) removes any earlier instance with the same tag and shows this one
 * with slide-in-from-top animations.
 */
package shake.reminder;

import aba.giang.lib.data.Ringtone;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import hit.util.DebugLog;
import hit.util.ViewUtil;
import hit.widgets.HITDialogFragmentLib;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class RingtoneDialog extends HITDialogFragmentLib implements View.OnClickListener {
    private AppCompatButton okie;
    private RecyclerView list;
    private List<Ringtone> ringtones;
    private Adapter adapter;
    /**
     * Index of the selected row, shared by the holders' check marks and click handlers and by
     * onClick.
     */
    private int current = 0;
    /**
     * Created in onSetUpView, stopped on pause, released on destroy.
     */
    private MediaPlayer media;
    private View background;

    @Override
    public int getLayout() {
        return R.layout.dialog_ringtone;
    }

    @Override
    public void onGetView() {
        list = findView(R.id.list);
        okie = findView(R.id.okie);
        background = findView(R.id.background);

        okie.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.activity_transparent);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        // Needs the arguments bundle from newInstance. getInt returns 0 when "INDEX" is absent,
        // and the index is not range-checked.
        ringtones = (List<Ringtone>) getArguments().getSerializable("RING");
        current = getArguments().getInt("INDEX");

        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setItemAnimator(new DefaultItemAnimator());
        adapter = new Adapter(ringtones);
        list.setAdapter(adapter);

        media = new MediaPlayer();

        // The background starts fully transparent and fades to opaque after a 400 ms delay. The
        // animator starts by itself without an explicit start call.
        ViewCompat.setAlpha(background, 0);
        ViewCompat.animate(background).alpha(1).setStartDelay(400);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops only a preview that is playing, so the player stays usable when the dialog
        // resumes.
        if (media != null && media.isPlaying()) {
            media.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (media != null) {
            // Frees the player for good; no preview can play after this.
            media.release();
        }
    }


    private class Adapter extends RecyclerView.Adapter<ItemHolder> {
        /**
         * Same list instance as the fragment's ringtones field.
         */
        private List<Ringtone> ringtones;

        public Adapter(List<Ringtone> ringtones) {
            this.ringtones = ringtones;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A null parent means the row root's layout_* XML attributes are ignored.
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
     * An inner class so that bind and its click handler can reach current, adapter, ringtones and
     * media.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private AppCompatCheckBox check;

        public ItemHolder(View itemView) {
            super(itemView);
            text = ViewUtil.findView(itemView, R.id.text);
            check = ViewUtil.findView(itemView, R.id.check);
            // Taps go to the row instead of toggling the box, so the box only mirrors current.
            check.setClickable(false);
        }

        public void bind(String title) {
            text.setText(title);
            // Uses the holder's layout position, because bind receives only the title.
            check.setChecked(current == getLayoutPosition());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    current = getLayoutPosition();
                    // Refreshes all rows so that the previously checked row is unchecked.
                    adapter.notifyDataSetChanged();

                    String uri = ringtones.get(current).getUri();
                    DebugLog.i("uri play ringtone %s", uri);
                    try {
                        if (media.isPlaying()) {
                            media.stop();
                        }

                        // The player must be idle before setDataSource, whatever state the last
                        // preview left it in.
                        media.reset();
                        media.setDataSource(activity, Uri.parse(uri));
                        // Must come before prepare; routes the preview to the alarm volume.
                        media.setAudioStreamType(AudioManager.STREAM_ALARM);
                        media.setLooping(false);
                        media.prepare();
                        media.start();
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        }


    }

    private class Holder {
        private TextView text;
        private AppCompatCheckBox check;
    }

    /**
     * The fragment framework recreates fragments through this no-argument constructor. The
     * arguments bundle survives that, but the itemSelected field does not, and onClick tolerates
     * it being null.
     */
    public RingtoneDialog() {
    }

    public static RingtoneDialog newInstance(List<Ringtone> ringtones, OnItemSelected onItemClick, int index) {
        RingtoneDialog dialogFragment = new RingtoneDialog();
        // The callback lives in a plain field, not in the bundle, because a listener cannot be put
        // into a Bundle.
        dialogFragment.itemSelected = onItemClick;
        Bundle args = new Bundle();
        args.putSerializable("RING", (Serializable) ringtones);
        args.putInt("INDEX", index);
        // Putting values in arguments, not fields, lets them be restored after the fragment is
        // recreated.
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this callback, so getDialog() is non-null here.
        Window window = getDialog().getWindow();

        // Stretches the window to full screen, overriding the dialog's default wrap-content size.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.dialog_animation;

    }

    public void show(FragmentManager manager) {
        // Every instance shares this tag, so findFragmentByTag finds an earlier one.
        String tagDialog = RingtoneDialog.class.getSimpleName();
        Fragment prev = manager.findFragmentByTag(tagDialog);
        FragmentTransaction ft = manager.beginTransaction();
        // dialog vừa đổ từ trên xuống
        ft.setCustomAnimations(R.anim.in_from_top, R.anim.out_to_top);
        if (prev != null) {
            ft.remove(prev); // remove các dialog không cần đến
        }
        // Adds this fragment to the prepared transaction under the tag and commits it.
        super.show(ft, tagDialog);
    }

    @Override
    public void onClick(View v) {
        // The background is hidden before the callback runs and the dialog is dismissed.
        background.setVisibility(View.GONE);
        if (itemSelected != null) {
            // Passes the ringtone at the last tapped row, or at the starting index if no row was
            // tapped.
            itemSelected.onItemSelected(ringtones.get(current));
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Allows dismissal after the state is saved, avoiding IllegalStateException. The cost is
        // that the dismissal may not survive a state restore.
        dismissAllowingStateLoss();
    }

    /**
     * Implemented by the caller to receive the ringtone confirmed with the OK button.
     */
    public interface OnItemSelected {
        void onItemSelected(Ringtone ring);
    }

    public OnItemSelected itemSelected;
}
