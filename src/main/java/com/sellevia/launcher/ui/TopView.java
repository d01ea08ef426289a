/*
 * Header view showing a clock, a date and the weather for the located city. onFinishInflate looks
 * up the child views, applies the formats cached in TimeFormats and starts a WeatherLoadTask. That
 * task queries a weather content provider off the main thread and passes a three-element array of
 * temperature, icon code and city to showWeather. Tapping the weather area opens an activity in
 * another package. Failures while querying or showing the weather are caught and printed.
 */
package com.sellevia.launcher.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.sellevia.launcher.R;
import com.sellevia.launcher.app.LauncherApp;

import java.util.Locale;

import unnamed.ThemeUtils;
import unnamed.Utilities;
import unnamed.WeatherUris;

public class TopView extends RelativeLayout {
    private TextClock clock;
    private TextClock date;

    private TextView locatedCity;
    private ImageView weatherIcon;
    private TextView weatherText;

    public TopView(Context context) {
        super(context);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.weather_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Needed because the activity is started from the application context rather than
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.sellevia.qweather", "com.sellevia.qweather.activity.WeatherActivity");
                Utilities.startActivitySafely(LauncherApp.instance, intent);
            }
        });

        locatedCity = findViewById(R.id.located_city);
        weatherIcon = findViewById(R.id.weather_icon);
        weatherText = findViewById(R.id.weather_text);

        clock = findViewById(R.id.time);
        date = findViewById(R.id.date);
        // Runs after clock and date are found, since it sets their formats.
        updateClockFormats();

        loadWeather();
    }

    private WeatherLoadTask weatherTask;

    public void loadWeather() {
        // The field keeps only the latest task; an earlier task is not cancelled and still
        // delivers its result.
        weatherTask = new WeatherLoadTask();
        weatherTask.execute();
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, which lets
     * deliverResult touch views.
     */
    class WeatherLoadTask extends AsyncTask<String, String, String[]> {
        private WeatherLoadTask() {}

        @Override
        protected String[] doInBackground(String... objects) {
            return queryWeather(objects);
        }

        @Override
        protected void onPostExecute(String[] objects) {
            deliverResult(objects);
        }

        protected String[] queryWeather(String[] projection) {
            // Index 0 holds the temperature, 1 the icon code and 2 the city; entries stay null
            // when no row matches or a read fails.
            String[] weather = new String[3];
            try {
                Cursor c = LauncherApp.instance.getContentResolver().query(
                        WeatherUris.contentUri,
                        null,
                        "is_locate = ? ",
                        new String[] { "1" },
                        null);
                // Only the first row whose is_locate column equals 1 is read.
                if (c != null && c.moveToFirst()) {
                    try {
                        // Only the text before the first comma of w6_temp is kept.
                        weather[0] = c.getString(c.getColumnIndex("w6_temp")).split(",")[0];
                        weather[1] = c.getString(c.getColumnIndex("img"));
                        weather[2] = c.getString(c.getColumnIndex("city"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The inner catch lets the cursor be closed even when reading a column fails.
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return weather;
        }

        protected void deliverResult(String[] weather) {
            super.onPostExecute(weather);
            showWeather(weather);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private void showWeather(String[] weather) {
        try {
            // An empty or missing city clears the text.
            if (!TextUtils.isEmpty(weather[2])) {
                locatedCity.setText(weather[2]);
            } else {
                locatedCity.setText("");
            }

            if (!TextUtils.isEmpty(weather[0])) {
                weatherText.setText(getResources().getString(R.string.cel_degree, weather[0]));
            } else {
                weatherText.setText("");
            }
            Drawable icon = null;
            if (!TextUtils.isEmpty(weather[1])) {
                // A non-numeric code throws, and the catch below skips setImageDrawable, so the
                // previous icon stays; an id of 0 counts as no icon.
                int iconId = LauncherApp.weatherIcons.get(Integer.parseInt(weather[1]));
                if (iconId != 0) {
                    icon = LauncherApp.instance.getDrawable(iconId);
                }
            }

            if (null != icon) {
                // Tinted to the theme's primary text color.
                icon.setTint(ThemeUtils.getThemeColor(weatherIcon.getContext(), android.R.attr.textColorPrimary));
            }
            // A null icon clears the image.
            weatherIcon.setImageDrawable(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateClockFormats() {
        // Refreshes the shared cache before its static fields are read.
        TimeFormats.updateFormats(getContext());
        date.setFormat24Hour(TimeFormats.yearMonthDateFormat);
        date.setFormat12Hour(TimeFormats.yearMonthDateFormat);

        // The 12-hour pattern gets a styled am/pm marker sized by the am_pm_widget_font_size
        // dimension.
        clock.setFormat12Hour(styleAmPm((int) getResources().getDimension(R.dimen.am_pm_widget_font_size), TimeFormats.timePattern12Hour));
        clock.setFormat24Hour(TimeFormats.timePattern24Hour);
    }

    private CharSequence styleAmPm(int baseSize, String format) {
        // A non-positive size removes every 'a' from the pattern instead of styling it.
        if (baseSize <= 0) {
            // show no "am/pm"
            format = format.replaceAll("a", "").trim();
        }

        // replace spaces with hair spaces
        format = format.replaceAll(" ", "\u200A");

        // add style to the "am/pm"
        final int amPmPos = format.indexOf('a');
        // With no 'a' left, the plain string is returned without spans.
        if (amPmPos == -1) {
            return format;
        }

        Spannable sp = new SpannableString(format);
        sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), amPmPos, amPmPos + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(baseSize), amPmPos, amPmPos + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new TypefaceSpan("sans-serif-condensed"), amPmPos, amPmPos + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    /**
     * Caches the date and clock formats; they are rebuilt only when the locale or the
     * format resources change.
     */
    static final class TimeFormats {
        static String yearMonthDateFormat;
        static String timePattern12Hour;
        static String timePattern24Hour;

        /**
         * Key built from the locale string plus the three format resources, so a change to any of
         * them rebuilds the patterns.
         */
        static String cachedLocaleKey;

        static void updateFormats(Context context) {
            Locale locale = Locale.getDefault();
            String localeKey = locale.toString();

            Resources res = context.getResources();
            // Reassigned on every call, before the cache check.
            yearMonthDateFormat = res.getString(R.string.year_month_date_format);

            String clock12Format = res.getString(R.string.clock_12hr_format);
            String clock24Format = res.getString(R.string.clock_24hr_format);

            localeKey += (yearMonthDateFormat + clock12Format + clock24Format);

            // An unchanged key keeps the patterns already computed.
            if (localeKey.equals(cachedLocaleKey)) {
                return;
            }

            // The 12-hour pattern is built for Locale.ENGLISH, while the 24-hour pattern below
            // uses the current locale.
            timePattern12Hour  = DateFormat.getBestDateTimePattern(Locale.ENGLISH, clock12Format);
            if (!clock12Format.contains("a")) {
                // strip am/pm if not displayed
                timePattern12Hour = timePattern12Hour.replaceAll("a", "").trim();
            }
            timePattern24Hour  = DateFormat.getBestDateTimePattern(locale, clock24Format);
            // The key is stored only after both patterns are computed.
            cachedLocaleKey = localeKey;
        }
    }
}
