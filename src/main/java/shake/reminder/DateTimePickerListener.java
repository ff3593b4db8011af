/*
 * Callback for a time picked on a TimePicker.
 */
package shake.reminder;

import android.widget.TimePicker;

public interface DateTimePickerListener {
    void onTimeSet(TimePicker view, int hourOfDay, int minute);
}
