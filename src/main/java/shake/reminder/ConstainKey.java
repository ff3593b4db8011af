/*
 * Holds string keys whose values match their constant names, so code can share these fields
 * instead of repeating literals.
 */
package shake.reminder;

public class ConstainKey {
    public static final String CONTACT = "CONTACT";
    public static final String RINGSTONES = "RINGSTONES";
    public static final String DATA = "DATA";
    public static final String RING = "RING";
    public static final String SMS = "SMS";
    public static final String MAP = "MAP";
    public static final String REMINDER = "REMINDER";
    public static final String INDEX = "INDEX";

}
