package unnamed;

import android.net.Uri;

/**
 * Content URI of the weather app's provider.
 */
public final class WeatherUris {
    public static final String AUTHORITY = "com.sellevia.qweather.provider";
    public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/weather");
}
