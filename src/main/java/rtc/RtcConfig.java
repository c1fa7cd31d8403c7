/*
 * Holds one process-wide static on/off flag that defaults to false.
 */
package rtc;

public abstract class RtcConfig {
    public static boolean enabled;
}
