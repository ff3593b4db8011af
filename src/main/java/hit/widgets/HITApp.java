/*
 * Application entry that sets debug logging from HITConfig before the base onCreate runs, then
 * initialises the database, settings and reminder helpers with the shared context.
 */
package hit.widgets;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.DBHelper;
import aba.giang.service.MakeReminderHelper;

import hit.util.DebugLog;

public class HITApp extends HITAppLib {

	public HITApp() {
	}

	@Override
	public void onCreate() {
		DebugLog.DEBUGABLE = HITConfig.DEBUG_LOG;
		super.onCreate();
		DBHelper.init(context);
		SettingHelper.getInstance().init(context);
		MakeReminderHelper.getInstance().init(context);
	}

	@Override
	public String getApplicationID() {
		return "shake.reminder";
	}

}
