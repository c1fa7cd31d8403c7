/*
 * Shares one formatter for 24-hour "HH:mm" times, built once when the class loads.
 */
package app.ui2;

import java.time.format.DateTimeFormatter;

public abstract class TimeFormats {
    public static final DateTimeFormatter TIME_FORMATTER;

    static {
        DateTimeFormatter dateTimeFormatterOfPattern = DateTimeFormatter.ofPattern("HH:mm");
        TIME_FORMATTER = dateTimeFormatterOfPattern;
    }
}
