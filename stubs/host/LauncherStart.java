/*
 * main runs this class through JUnitCore so that the Robolectric runner builds the device from the
 * Config qualifiers and HostApp, and it exits with 0 only when start passes. Apps and the weather
 * row are installed before Host.load, so the first load already sees them. Each group is then
 * printed under the localized group name of its first app.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.sellevia.launcher.R;
import com.sellevia.launcher.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.AppInfo;
import unnamed.ServiceBinder;
import unnamed.Utilities;

/**
 * Starts the launcher with Robolectric as the host: installs a few apps and the stand-ins, lets
 * the launcher load, opens it, clicks through the first-run overlay, prints what it shows and
 * writes a screenshot to target/launcher.png. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = HostApp.class)
public class LauncherStart {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(LauncherStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Host.installApp("com.android.dialer", "com.android.dialer.app.DialtactsActivity", "Phone");
        Host.installApp("com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts");
        Host.installApp("com.android.settings", "com.android.settings.Settings", "Settings");
        Host.installApp("com.sellevia.qweather", "com.sellevia.qweather.activity.WeatherActivity", "Weather");
        Host.installApp("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        Host.installApp("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
        Host.installApp("com.qiyi.video", "com.qiyi.video.WelcomeActivity", "Video");
        Host.installApp("com.android.music", "com.android.music.MusicBrowserActivity", "Music");
        Host.installApp("com.android.stk", "com.android.stk.StkMain", "SIM Toolkit");
        Host.installApp("com.example.notes", "com.example.notes.MainActivity", "Notes");
        Host.installApp("org.example.chess", "org.example.chess.Board", "Chess");
        Host.installWeather("Springfield", "21,15", 1);
        Host.load();

        LauncherActivity activity = Host.startLauncher().get();

        ArrayList<ArrayList<AppInfo>> groups = Host.app().getGroups();
        for (ArrayList<AppInfo> group : groups) {
            StringBuilder line = new StringBuilder(Utilities.localizeGroup(group.get(0).group) + ":");
            for (AppInfo app : group) {
                line.append("  ").append(app.title);
            }
            System.out.println(line);
        }
        System.out.println("Weather: " + text(activity, R.id.located_city) + "  " + text(activity, R.id.weather_text));
        System.out.println("ERService bound: " + (ReflectionHelpers.getStaticField(ServiceBinder.class, "service") != null));

        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File file = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static String text(LauncherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
