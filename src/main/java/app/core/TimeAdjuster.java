/*
 * Abstract Date-to-Date adjustment with a shared DefaultTimeAdjuster as the default instance.
 */
package app.core;

import java.util.Date;

public abstract class TimeAdjuster {
    public static final DefaultTimeAdjuster DEFAULT_INSTANCE = new DefaultTimeAdjuster();

    public abstract Date adjust(Date date);
}
