/*
 * Static helpers for the launcher: starting activities, unit conversion, loading launchable apps
 * into AppInfo objects, building app and group icons, localizing group names and detecting the
 * student build. Loading apps and fillAppInfo both prefer an icon mapped in
 * LauncherApp.packageIcons by activity class name, and otherwise compose the system icon onto the
 * shared app_icon_bg background. hasPackageIcon records which path was taken, and
 * composeGroupIcons reads it to decide whether to draw that background. Group keys such as
 * q-games-q are mapped to strings by localizeGroup, which picks the student set when
 * isStudentDevice matches the OTA tag.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sellevia.launcher.R;
import com.sellevia.launcher.app.LauncherApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Various utilities shared amongst the Launcher's classes.
 */
public class Utilities {

    public static final ComponentName callLogComponent = new ComponentName("com.android.dialer",
            "com.android.dialer.calllog.CallLogActivity");
    /**
     * Each version flag is computed once, when the class loads, from the running device's SDK_INT.
     */
    public static final boolean isAtLeastP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean isAtLeastOreoMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    public static final boolean isAtLeastOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean isAtLeastNougatMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    public static final boolean isAtLeastNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean isAtLeastMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean isAtLeastLollipopMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    /**
     * Build.TYPE is lowercased, so any type containing debug counts, and so does exactly eng.
     */
    public static final boolean isDebugBuild = Build.TYPE.toLowerCase().contains("debug") ||
            Build.TYPE.toLowerCase().equals("eng");
    /**
     * Filled lazily by isStudentDevice and read again on each call while it is still empty.
     */
    private static String otaTag;

    /**
     * Returns true only when startActivity does not throw. Null arguments, a SecurityException
     * (logged), a missing activity (toast shown) and any other exception all give false.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null)
            return false;
        // NEW_TASK lets a non-Activity context such as the application start the activity; the
        // flag is added to the caller's Intent object itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (SecurityException e) {
            Log.e("Utilities", "startActivity failed", e);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
        return false;
    }

    public static float dpToPx(Resources res, float dp) {
        // The 0.5 makes a later int cast round to nearest: 10.3 dp at density 2 gives 21.1, which
        // casts to 21.
        return dp * res.getDisplayMetrics().density + 0.5f;
    }

    public static float spToPx(Resources res, float sp) {
        // scaledDensity follows the user's font scale, and unlike dpToPx no rounding offset is
        // added.
        return sp * res.getDisplayMetrics().scaledDensity;
    }

    public static UserHandle getUserOrDefault(UserHandle user) {
        // A null user stands for the calling process's own user.
        return (user == null) ? android.os.Process.myUserHandle() : user;
    }

    /**
     * Builds one AppInfo per MAIN/LAUNCHER activity of packageName, with a null package leaving
     * the query unrestricted; the list is empty when nothing resolves.
     */
    public static ArrayList<AppInfo> loadLaunchableApps(Context context, String packageName, UserHandle user) {
        ArrayList<AppInfo> apps = new ArrayList<>();

        final PackageManager pm = context.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        List<ResolveInfo> activities = pm.queryIntentActivities(mainIntent, 0);
        if (activities != null && activities.size() > 0) {
            for (ResolveInfo info : activities) {
                Drawable icon = null;
                boolean isDefaultIcon = false;
                // packageIcons is keyed by activity class name, not package, so two activities of
                // one app can map to different icons.
                if (LauncherApp.packageIcons.containsKey(info.activityInfo.name)) {
                    icon = LauncherApp.instance.getDrawable(LauncherApp.packageIcons.get(info.activityInfo.name));
                }
                // Only a missing mapping or a null drawable reaches the composed system icon.
                if (icon == null) {
                    icon = createIconWithBackground(info.loadIcon(pm));
                    isDefaultIcon = true;
                }
                AppInfo appInfo = new AppInfo(
                        info.loadLabel(pm).toString(),
                        icon,
                        info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name);
                // hasPackageIcon marks that a packageIcons icon was found. composeGroupIcons then draws
                // that icon without the background.
                appInfo.hasPackageIcon = !isDefaultIcon;
                apps.add(appInfo);
            }
        }
        return apps;
    }

    /**
     * Refreshes title and icon in place. A null app or an empty package or class name returns with
     * nothing changed.
     */
    public static void fillAppInfo(AppInfo app) {
        if (app == null)
            return;

        if (TextUtils.isEmpty(app.packageName) || TextUtils.isEmpty(app.className))
            return;

        Drawable icon = null;
        if (LauncherApp.packageIcons.containsKey(app.className)) {
            icon = LauncherApp.instance.getDrawable(LauncherApp.packageIcons.get(app.className));
        }

        //Load App title && icon
        PackageManager pm = LauncherApp.instance.getPackageManager();
        ActivityInfo ai = null;
        try {
            // NameNotFoundException leaves ai null, so title and fallback icon stay as they were.
            ai = pm.getActivityInfo(new ComponentName(app.packageName, app.className), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (ai != null) {
            app.title = ai.loadLabel(pm).toString();
            if (icon == null) {
                app.icon = createIconWithBackground(ai.loadIcon(pm));
                app.hasPackageIcon = false;
            }
        }
        // A mapped icon is applied even when the activity lookup failed, and overrides any
        // fallback set above.
        if (icon != null) {
            app.icon = icon;
            app.hasPackageIcon = true;
        }
    }

    //Compose App icon with background
    public static Drawable createIconWithBackground(Drawable icon) {
        Drawable bg = LauncherApp.instance.getDrawable(R.drawable.app_icon_bg);
        int iconSize = LauncherApp.instance.getResources().getDimensionPixelSize(R.dimen.app_item_icon_size);
        Rect rect = new Rect(0, 0, iconSize, iconSize);
        Bitmap iconWithBg = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconWithBg);
        bg.setBounds(rect);
        bg.draw(canvas);

        Bitmap iconBmp = BitmapUtils.toBitmap(icon);
        Rect iconRect = new Rect(0, 0, iconBmp.getWidth(), iconBmp.getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(iconBmp, iconRect, rect, paint);
        // The scaled copy now lives in iconWithBg, so the intermediate bitmap is released at once.
        iconBmp.recycle();
        return new BitmapDrawable(iconWithBg);
    }

    //Compose group icons
    public static ArrayList<Bitmap> composeGroupIcons(ArrayList<AppInfo> appInfoList) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int numOfIcons = Math.min(4, appInfoList.size());
        int cellSize = LauncherApp.instance.getResources().getDimensionPixelSize(R.dimen.group_item_icon_size);
        int innerSize = LauncherApp.instance.getResources().getDimensionPixelSize(R.dimen.group_item_small_icon_size);

        Bitmap mosaic = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
        Canvas cellCanvas = new Canvas(mosaic);
        cellCanvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Drawable iconBgDrawable = LauncherApp.instance.getDrawable(R.drawable.app_icon_bg);
        Bitmap srcBgBitmap = BitmapUtils.toBitmap(iconBgDrawable);
        IconMasker masker = new IconMasker(srcBgBitmap);
        srcBgBitmap.recycle();
        // The masked background is built once at innerSize and shared by every icon; it is
        // recycled only after the loop.
        Bitmap bgBmp = masker.mask(innerSize, innerSize);
        for (int i = 0; i < numOfIcons; i++) {
            Drawable drawable = appInfoList.get(i).icon;
            // Skipped apps yield no bitmap, so result positions can differ from app positions:
            // icons a, null, c give two bitmaps.
            if (drawable == null) continue;
            Bitmap bitmap = BitmapUtils.toBitmap(drawable);
            IconMasker iconMasker = new IconMasker(bitmap);
            Bitmap iconBmp = iconMasker.mask(innerSize, innerSize);
            bitmap.recycle();

            // Render the icon, over the background unless it has its own icon
            Bitmap iconBitmap = Bitmap.createBitmap(innerSize, innerSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(iconBitmap);
            // A fresh Paint per icon keeps the SRC_ATOP mode set for an earlier icon from applying
            // to a packageIcons one.
            paint = new Paint();
            Rect rect = new Rect(0, 0, innerSize, innerSize);
            paint.setAntiAlias(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // Icons without a packageIcons icon are clipped to the masked background through
            // SRC_ATOP.
            if (!appInfoList.get(i).hasPackageIcon) {
                canvas.drawBitmap(bgBmp, rect, rect, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            }
            canvas.drawBitmap(iconBmp, rect, rect, paint);
            // Only iconBitmap is kept, so the masked icon copy is released after drawing.
            iconBmp.recycle();
            bitmaps.add(iconBitmap);
        }
        bgBmp.recycle();
        return bitmaps;
    }

    /**
     * Unknown keys come back unchanged. group must not be null, since a switch on a null String
     * throws NullPointerException.
     */
    private static String localizeStudentGroup(String group) {
        switch (group) {
            case "q-student_study-q":
                group = LauncherApp.instance.getString(R.string.app_group_student_study);
                break;
            case "q-student_comm-q":
                group = LauncherApp.instance.getString(R.string.app_group_student_comm);
                break;
            case "q-student_life-q":
                group = LauncherApp.instance.getString(R.string.app_group_student_life);
                break;
            case "q-student_tools-q":
                group = LauncherApp.instance.getString(R.string.app_group_student_tools);
                break;
            case "q-hide-q":
                group = LauncherApp.instance.getString(R.string.app_group_hide);
                break;
            case "q-installed-q":
                group = LauncherApp.instance.getString(R.string.app_group_installed);
                break;
        }
        return group;
    }

    /**
     * Both key sets share q-hide-q and q-installed-q; the rest differ, so q-games-q on a student
     * device is returned untranslated.
     */
    public static String localizeGroup(String group) {
        if (Utilities.isStudentDevice()) {
            return localizeStudentGroup(group);
        } else {
            switch (group) {
                case "q-common-q":
                    group = LauncherApp.instance.getString(R.string.app_group_common);
                    break;
                case "q-games-q":
                    group = LauncherApp.instance.getString(R.string.app_group_games);
                    break;
                case "q-tools-q":
                    group = LauncherApp.instance.getString(R.string.app_group_tools);
                    break;
                case "q-others-q":
                    group = LauncherApp.instance.getString(R.string.app_group_others);
                    break;
                case "q-hide-q":
                    group = LauncherApp.instance.getString(R.string.app_group_hide);
                    break;
                case "q-installed-q":
                    group = LauncherApp.instance.getString(R.string.app_group_installed);
                    break;
            }
            return group;
        }
    }

    /**
     * Returns the system navigation bar height, or 0 if it is not available.
     */
    public static int getNavigationBarHeight(Activity activity) {
        int height = 0;
        int resourceId;
        // The assignment runs only for a non-null activity, and getIdentifier returns 0 for an
        // unknown name, which keeps height at 0. Only the framework dimension is read; nothing
        // checks whether a bar is shown.
        if (activity != null
                && (resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android")) > 0) {
            height = activity.getResources().getDimensionPixelSize(resourceId);
        }

        Log.d("Utilities", "getNavigationBarHeight(), height:" + height);
        return height;
    }

    /**
     * Requires LauncherApp.instance to be set. Because a failed property read gives an empty
     * string, the lookup is retried on every call until a non-empty tag is cached, and then only
     * the exact value qin2_student counts.
     */
    public static boolean isStudentDevice() {
        if (TextUtils.isEmpty(otaTag)) {
            otaTag = SystemProps.getSystemProperty(LauncherApp.instance, "ro.sellevia.ota.tag");
        }
        return "qin2_student".equals(otaTag);
    }
}
