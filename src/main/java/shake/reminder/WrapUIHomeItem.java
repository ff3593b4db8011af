/*
 * Mutable holder for one Reminder, which can be read or replaced.
 */
package shake.reminder;

import aba.giang.lib.data.Reminder;

public class WrapUIHomeItem {
	private Reminder reminder;

	public WrapUIHomeItem(Reminder reminder) {
		this.reminder = reminder;
	}

	public Reminder getReminder() {
		return reminder;
	}

	public void setReminder(Reminder reminder) {
		this.reminder = reminder;
	}
}
