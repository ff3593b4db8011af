/*
 * Shows a time picker dialog that starts from an optional millisecond timestamp and passes the
 * chosen hour and minute to a DateTimePickerListener. The static factories put the timestamp in
 * the arguments bundle, set the listener on the new instance and show it. onCreateDialog then
 * reads the bundle back to build the dialog. The back key clears the listener before dismissing,
 * and onTimeSet drops repeat calls that arrive within 500 ms.
 */
package shake.reminder;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.widget.TimePicker;

import hit.util.DebugLog;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    /**
     * Set by the first accepted onTimeSet and cleared by a Handler 500 ms later; while it is true,
     * further onTimeSet calls are ignored.
     */
    private boolean isPressing = false;
    private DateTimePickerListener dateTimePickerListener;

    /**
     * new instance and show this to screen
     * <p/>
     *
     * @param manager an instance of {@link FragmentManager} to show this fragment
     * @param listener called from {@link TimePickerDialog.OnTimeSetListener#onTimeSet}
     * @param data initial time in milliseconds
     * @return an instance of {@link TimePickerFragment}
     */
    public static TimePickerFragment newShowInstance(FragmentManager manager,
                                                     DateTimePickerListener listener,
                                                     long data) {
        TimePickerFragment timePickerFragment = new TimePickerFragment();

        Bundle args = new Bundle();
        args.putLong("DATA", data);
        timePickerFragment.setArguments(args);

        // The listener is kept in a plain field rather than in the arguments bundle, so it must be
        // set here before show().
        timePickerFragment.dateTimePickerListener = listener;
        timePickerFragment.show(manager, "timePicker");

        return timePickerFragment;
    }

    /**
     * new instance and show this to screen
     * <p/>
     *
     * @param manager an instance of {@link FragmentManager} to show this fragment
     * @param listener called from {@link TimePickerDialog.OnTimeSetListener#onTimeSet}
     * @return an instance of {@link TimePickerFragment}
     */
    public static TimePickerFragment newShowInstance(FragmentManager manager,
                                                     DateTimePickerListener listener) {
        TimePickerFragment timePickerFragment = new TimePickerFragment();

        Bundle args = new Bundle();
        // An empty bundle is still set so that getArguments() in onCreateDialog is non-null, and
        // the missing DATA key makes the picker start at the current time.
        timePickerFragment.setArguments(args);

        timePickerFragment.dateTimePickerListener = listener;
        timePickerFragment.show(manager, "timePicker");

        return timePickerFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        Bundle arg = getArguments();
        if (arg.containsKey("DATA")) {
            calendar.setTimeInMillis(arg.getLong("DATA"));
        }

        // HOUR_OF_DAY is 0–23 whatever the display format, so 3 PM gives 15.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));

        timePickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean rt = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Clearing the listener means no time is delivered after back. Returning true
                    // consumes the key so the default handling for it does not run.
                    dateTimePickerListener = null;
                    dismissAllowingStateLoss();
                    rt = true;
                }

                return rt;
            }
        });
        return timePickerDialog;

    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        DebugLog.i("onCancel");
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (!isPressing) {
            isPressing = true;

            // For example, a second call 200 ms after the first is dropped, while a call 600 ms
            // after it is delivered.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPressing = false;
                }
            }, 500);

            // The listener is null after the back key has cleared it.
            if (dateTimePickerListener != null)
                dateTimePickerListener.onTimeSet(view, hourOfDay, minute);
        }
    }
}
