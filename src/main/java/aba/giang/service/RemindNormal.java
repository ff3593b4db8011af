/*
 * MakeReminderHelper.remind uses this plain RemindBase subtype for each alarm.
 */
package aba.giang.service;

import aba.giang.lib.data.Reminder;

public class RemindNormal extends RemindBase {

    public RemindNormal(Reminder reminder) {
        super(reminder);
    }
}
