/*
 * Shared numeric limits and the system broadcast action strings for phone-state and SMS events,
 * kept in one place for the rest of the app.
 */
package aba.giang.lib;

public class Constain {
	public static int MAX_SMS_MESSAGE_LENGTH	= 160;
	public static final int MIN_SHAKE_TIME		= 0;
	public static final int DISTANCE_TIME 		= 100;
	
	public static final String CALL_RECEIVED_ACTION = "android.intent.action.PHONE_STATE";
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	public static final String SMS_RECEIVED_ACTION_4_4 = "android.provider.Telephony.SMS_DELIVER";

}
