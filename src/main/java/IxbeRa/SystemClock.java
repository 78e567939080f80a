package IxbeRa;

import java.sql.Timestamp;

// The current time as a SQL timestamp.
public class SystemClock {

    public static Timestamp now() {
        // Wall-clock time with millisecond precision, so it can step back if the system clock is
        // changed.
        return new Timestamp(System.currentTimeMillis());
    }
}
