/*
 * Tests the top bar on the open launcher screen: the weather line, the clock and date formats, and
 * the tap that opens the weather activity. Weather comes from a content provider that Host
 * installs, and updating the provider's row must change the shown line and icon without the screen
 * being reopened.
 */
package com.sellevia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.widget.ImageView;
import android.widget.TextClock;

import org.junit.Test;

import host.Host;
import unnamed.WeatherUris;

public class TopBarTest extends ScreenTestCase {

    /**
     * Idles and sleeps 10 ms a hundred times, about a second, so background reads and change
     * callbacks reach the views, then joins city and weather text with a space; two empty views
     * give " ".
     */
    private String weatherLine() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Host.idle();
            Thread.sleep(10);
        }
        return text(activity.getWindow().getDecorView(), R.id.located_city) + " "
                + text(activity.getWindow().getDecorView(), R.id.weather_text);
    }

    @Test
    public void weatherComesFromTheProviderAndFollowsItsChanges() throws Exception {
        assertEquals(" ", weatherLine());
        // From "21,15" only the first comma-separated value is shown, as 21°C; likewise "-3,-9"
        // later shows -3°C.
        Host.installWeather("Springfield", "21,15", 1);
        assertEquals("Springfield 21°C", weatherLine());
        assertNotNull(((ImageView) activity.findViewById(R.id.weather_icon)).getDrawable());

        ContentValues update = new ContentValues();
        update.put("w6_temp", "-3,-9");
        update.put("img", "77");
        // Updates only the row whose is_locate is 1; the line follows, and with the new img value
        // the icon is left empty.
        Host.app().getContentResolver().update(WeatherUris.contentUri, update, "is_locate = ?", new String[] {"1"});
        assertEquals("Springfield -3°C", weatherLine());
        assertNull(((ImageView) activity.findViewById(R.id.weather_icon)).getDrawable());
    }

    @Test
    public void clockAndDateUseTheirFormatsAndWeatherTapOpensTheWeatherApp() {
        TextClock time = (TextClock) activity.findViewById(R.id.time);
        // The 12-hour format puts a hair space, U+200A, between the minutes and the am/pm marker.
        assertEquals("h:mm\u200Aa", time.getFormat12Hour().toString());
        assertEquals("HH:mm", time.getFormat24Hour().toString());
        assertEquals("EEE, MMM d", ((TextClock) activity.findViewById(R.id.date)).getFormat24Hour().toString());

        click(R.id.weather_info);
        assertEquals(new ComponentName("com.sellevia.qweather", "com.sellevia.qweather.activity.WeatherActivity"),
                shadowOf(Host.app()).getNextStartedActivity().getComponent());
    }
}
