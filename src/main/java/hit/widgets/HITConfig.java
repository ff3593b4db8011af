/*
 * Compile-time debug flags; DEBUG_LOG always mirrors DEBUG.
 */
package hit.widgets;

public class HITConfig {

	public final static boolean DEBUG = true;

	public final static boolean DEBUG_LOG = DEBUG;

}
