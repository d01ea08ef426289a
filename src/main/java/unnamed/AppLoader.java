/*
 * Builds the launcher's app groups on a background thread and reports back to listeners.
 * Constructing an AppLoader posts an AppsLoaderTask to the loader thread; the task rebuilds the
 * shared static groups list either from the stored database, when it holds any apps, or from a
 * customization XML merged with the activities PackageManager reports as launchable. Each group's
 * list is sorted and ranked, non-empty lists are appended in a fixed order, and onLoadFinished
 * then reaches every listener that has not been collected, with a flag saying whether anything
 * changed. The groups, registry, handlers and thread are static, so every AppLoader instance
 * shares them.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.sellevia.launcher.R;
import com.sellevia.launcher.app.LauncherApp;

import org.xmlpull.v1.XmlPullParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLoader {

    /**
     * Set to true by loadAllApps; this class never sets it back to false.
     */
    public static boolean loaded = false;
    /**
     * Guards additions to callbacks.
     */
    private final Object lock = new Object();

    //解析xml时的临时Map，包含配置信息
    public static final HashMap<ComponentKey, AppInfo> xmlAppsByKey = new HashMap<ComponentKey, AppInfo>();
    /**
     * Holds the merged launchable apps together with the pending adds and removals that
     * refreshPendingApps drains.
     */
    public static final AppRegistry registry = new AppRegistry();

    /** Top level group */
    private static final ArrayList<AppInfo> commonApps = new ArrayList<AppInfo>();
    private static final ArrayList<AppInfo> toolsApps = new ArrayList<AppInfo>();
    private static final ArrayList<AppInfo> gameApps = new ArrayList<AppInfo>();
    private static final ArrayList<AppInfo> otherApps = new ArrayList<AppInfo>();
    private static final ArrayList<AppInfo> installedApps = new ArrayList<AppInfo>();

    private static final ArrayList<AppInfo> studyApps = new ArrayList<AppInfo>();
    private static final ArrayList<AppInfo> commApps = new ArrayList<AppInfo>();
    private static final ArrayList<AppInfo> lifeApps = new ArrayList<AppInfo>();
    private static final ArrayList<AppInfo> studentToolsApps = new ArrayList<AppInfo>();

    // All groups, the order matters
    private static final ArrayList<ArrayList<AppInfo>> groups = new ArrayList<ArrayList<AppInfo>>();

    /**
     * Group names as written in the customization XML and stored in each AppInfo.group.
     */
    public static final String XML_GROUP_NAME_COMMON = "q-common-q";
    public static final String XML_GROUP_NAME_TOOLS = "q-tools-q";
    public static final String XML_GROUP_NAME_GAMES = "q-games-q";
    public static final String XML_GROUP_NAME_OTHERS = "q-others-q";
    public static final String XML_GROUP_NAME_INSTALLED = "q-installed-q";
    public static final String XML_GROUP_NAME_HIDE = "q-hide-q";

    public static final String XML_GROUP_NAME_STUDENT_STUDY = "q-student_study-q";
    public static final String XML_GROUP_NAME_STUDENT_COMM = "q-student_comm-q";
    public static final String XML_GROUP_NAME_STUDENT_LIFE = "q-student_life-q";
    public static final String XML_GROUP_NAME_STUDENT_TOOLS = "q-student_tools-q";

    /**
     * Bound to the looper of the thread that initializes this class.
     */
    private final static Handler mainHandler = new Handler();
    private final static HandlerThread loaderThread = new HandlerThread("launcher-loader");
    private final static Handler loaderHandler;
    static {
        // The thread has to be started before getLooper is called, since getLooper waits for the
        // looper that the running thread creates.
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }

    private AppsLoaderTask loader;
    private ArrayList<WeakReference<LoadListener>> callbacks = new ArrayList<WeakReference<LoadListener>>();
    private boolean initialLoad = true;

    public AppLoader() {
        loader = new AppsLoaderTask(LauncherApp.instance);
        // The load runs asynchronously; results only reach listeners through notifyCallbacks, and
        // listeners added before that posted call runs receive it.
        runOnLoaderThread(loader);
    }

    public void addCallback(LoadListener callback) {
        synchronized (lock) {
            if (callback != null) {
                callbacks.add(new WeakReference<LoadListener>(callback));
            }
        }
    }

    /**
     * Matches by identity, so every entry pointing at the listener is dropped; passing null
     * removes the entries whose listeners have already been collected.
     */
    public void removeCallback(LoadListener callback) {
        ArrayList<WeakReference<LoadListener>> del = new ArrayList<WeakReference<LoadListener>>();
        for (final WeakReference<LoadListener> cb : callbacks) {
            if (cb.get() == callback) {
                del.add(cb);
            }
        }

        callbacks.removeAll(del);
    }

    /**
     * Collected listeners are skipped here but stay in the list.
     */
    private void notifyCallbacks(boolean changed) {
        for (WeakReference<LoadListener> cb : callbacks) {
            LoadListener listener = cb.get();
            if (listener != null) {
                listener.onLoadFinished(changed);
            }
        }
    }

    /**
     * From the loader thread the runnable is posted to mainHandler; from any other thread it runs
     * at once on the caller's thread.
     */
    private void runOnMainThread(Runnable runnable) {
        if (loaderThread.getThreadId() == Process.myTid()) {
            if (mainHandler != null) {
                mainHandler.post(runnable);
            }
        } else {
            runnable.run();
        }
    }

    /**
     * Work either runs inline or is queued on the single loader thread, so two loads never run at
     * the same time.
     */
    private static void runOnLoaderThread(Runnable runnable) {
        if (loaderThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            loaderHandler.post(runnable);
        }
    }

    /**
     * Shallow copy: the outer list is new, but the inner lists are the shared static ones that the
     * next load clears and refills.
     */
    public ArrayList<ArrayList<AppInfo>> getGroups() {
        return new ArrayList<ArrayList<AppInfo>>(groups);
    }

    /**
     * One full load, using the given Context for resources and PackageManager queries.
     */
    class AppsLoaderTask implements Runnable {

        private Context context;
        private boolean usedDb = false;

        AppsLoaderTask(Context context) {
            this.context = context;
            usedDb = true;
        }

        /**
         * Student devices read customize_apps_student and other devices read customize_apps.
         */
        int getCustomizeXmlId() {
            if (Utilities.isStudentDevice()) {
                return R.xml.customize_apps_student;
            } else {
                return R.xml.customize_apps;
            }
        }

        @Override
        public void run() {
            final boolean changed;
            // Both branches append to groups, so it is rebuilt from nothing on each run.
            groups.clear();
            // The XML is only the source when the database holds no apps.
            if (AppDao.getInstance().getAppCount() != 0) {
                changed = loadFromDb();
            } else {
                changed = loadFromXml();
            }

            initialLoad = false;
            usedDb = false;

            // Runs on the loader thread, so runOnMainThread posts the notification rather than
            // calling it here.
            runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    notifyCallbacks(changed);
                }
            });
        }

        /**
         * Order matters: customizations have to be parsed before applyPendingApps looks them up,
         * and the registry has to be filled before grouping. Always reports a change.
         */
        private boolean loadFromXml() {
            Log.i("AppsLoader", "use xml");

            loadCustomizeApps(); //load xmlAppsByKey
            loadAllApps(); //pending apps

            //merge registry apps and xmlAppsByKey
            refreshPendingApps();

            if (Utilities.isStudentDevice()) {
                groupStudentApps();
            } else {
                groupApps();
            }

            return true;
        }

        /**
         * Rebuilds groups in repository order, dropping apps that are no longer launchable and
         * sending newly launchable ones to the default group. Stored and installed apps are
         * matched by activity class name alone.
         */
        private boolean loadFromDb() {
            Log.i("AppsLoader", "use db");

            final HashMap<String, AppInfo> launchApps = new HashMap<String, AppInfo>(); //所有已经安装的应用
            final HashMap<String, AppInfo> groupApps = new HashMap<String, AppInfo>(); //分组的应用
            ArrayList<AppInfo> defaultGroupList = null;
            final PackageManager packageManager = context.getPackageManager();
            final Intent filterIntent = new Intent(Intent.ACTION_MAIN, null);
            filterIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(filterIntent, 0);

            boolean changed = false;
            boolean defaultGroupNew = false;

            for (ResolveInfo resolveInfo : resolveInfos) {
                final AppInfo appInfo = new AppInfo(
                        resolveInfo.loadLabel(packageManager).toString(),
                        null,
                        resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name
                );

                // A later activity with the same class name replaces the earlier one.
                launchApps.put(appInfo.className, appInfo);
            }

            final ArrayList<GroupItem> tempGroupList = GroupRepository.getInstance().getGroups();
            for (int i=0; i<tempGroupList.size(); i++) {
                final ArrayList<AppInfo> list = new ArrayList<AppInfo>();
                GroupItem groupItem = tempGroupList.get(i);
                // The second argument is true only for the first group in repository order.
                list.addAll(AppDao.getInstance().getApps(groupItem.groupName, (i == 0)));

                if (!list.isEmpty()) {
                    // Walks backwards so that removing index j leaves the lower indices still to
                    // be visited where they were.
                    for (int j=list.size()-1; j>=0; j--) { //过滤已经卸载的应用
                        AppInfo appInfo = launchApps.get(list.get(j).className);
                        if (appInfo == null) { //已经卸载
                            list.remove(j);
                            changed = true;
                        }
                    }

                    //如果是空组，目前空组不显示
                    if (list.isEmpty()) {
                        // A group whose apps have all been uninstalled is skipped in the same way,
                        // and none of its apps are recorded in groupApps.
                        continue;
                    }

                    // The first app's group decides whether this list is the default group,
                    // matched either by the XML name or by the app_group_installed string. If
                    // several lists match, the last one is used.
                    if (list.get(0).group.equals(XML_GROUP_NAME_INSTALLED) ||
                            list.get(0).group.equals(context.getString(R.string.app_group_installed))) {
                        defaultGroupList = list; //拿第一个应用的组信息来决定是不是默认组
                    }
                    for (int j=0; j<list.size(); j++) {
                        groupApps.put(list.get(j).className, list.get(j)); //记录已经分组的应用
                    }
                    groups.add(list);
                }
            }

            // Falls back to the XML name when no default group exists; otherwise the existing
            // group's own name is reused so new apps carry the same name as their neighbours.
            String defaultGroupName = XML_GROUP_NAME_INSTALLED;
            //如果没有默认组，就创建一个
            if (defaultGroupList == null) {
                defaultGroupList = new ArrayList<AppInfo>();
                defaultGroupNew = true;
            } else if (!defaultGroupList.isEmpty()) {
                defaultGroupName = defaultGroupList.get(0).group;
            }

            // Apps that are launchable but not in any stored group are new: they join the default
            // group and set changed. Example: stored Mail and Maps with Mail, Maps and Notes
            // installed puts Notes in the default group and returns true.
            for (Map.Entry<String, AppInfo> entry : launchApps.entrySet()) {
                //过滤已经存在的应用，找出新增的应用
                if (groupApps.get(entry.getKey()) == null) {
                    AppInfo appInfo = entry.getValue();
                    appInfo.group = defaultGroupName;
                    defaultGroupList.add(appInfo);
                    changed = true;
                }
            }

            // An existing default group is already in groups; a newly made one is added last, and
            // only if it received apps.
            if (defaultGroupNew && defaultGroupList.size() > 0) {
                groups.add(defaultGroupList); //新建的默认组里有应用时才添加
            }

            return changed;
        }

        /**
         * registry.clear also empties appsByKey and pendingRemovals, so afterwards the registry
         * holds nothing but the pending adds from this query.
         */
        private void loadAllApps()  {
            Log.d("AppsLoader", "loadAllApps");

            synchronized (registry.pendingAdds) {
                final PackageManager packageManager = context.getPackageManager();
                final Intent filterIntent = new Intent(Intent.ACTION_MAIN, null);
                filterIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(filterIntent, 0);

                registry.clear();

                for (ResolveInfo resolveInfo : resolveInfos) {
                    final AppInfo appInfo = new AppInfo(
                            resolveInfo.loadLabel(packageManager).toString(),
                            null,
                            resolveInfo.activityInfo.applicationInfo.packageName,
                            resolveInfo.activityInfo.name
                    );

                    registry.pendingAdds.add(appInfo);
                }
            }

            loaded = true;
        }

        /**
         * Parses each App tag of the customization XML into xmlAppsByKey. Tags without a package
         * name are skipped, and a missing class becomes an empty string, which turns the entry
         * into a match for the whole package. A parse error is logged, and the entries read before
         * it remain.
         */
        private void loadCustomizeApps() {
            Log.d("AppsLoader", "loadCustomizeApp:");
            synchronized(xmlAppsByKey) {
                xmlAppsByKey.clear();

                AttributeSet attrs;
                XmlResourceParser parser = null;
                try {
                    parser = context.getResources().getXml(getCustomizeXmlId());
                    attrs = Xml.asAttributeSet(parser);

                    for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                        if (eventType == XmlPullParser.START_TAG && "App".equals(parser.getName())) {
                            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.AppInfo);

                            String packageName = a.getString(AttrIds.Styleable.AppInfo_pkgName);
                            String className = a.getString(AttrIds.Styleable.AppInfo_clsName);
                            // A missing position stays Integer.MAX_VALUE, the unset marker; a
                            // position of 0 or less is turned into the same marker by AppInfo.
                            int order = a.getInteger(AttrIds.Styleable.AppInfo_position, Integer.MAX_VALUE);
                            Drawable icon = a.getDrawable(AttrIds.Styleable.AppInfo_icon);
                            String title = a.getString(AttrIds.Styleable.AppInfo_label);
                            String group = a.getString(AttrIds.Styleable.AppInfo_group);
                            boolean removable = a.getBoolean(AttrIds.Styleable.AppInfo_removable, false);

                            if (packageName != null) {
                                // Entries from the XML are always pinned; removable is false
                                // unless the tag sets it.
                                final AppInfo app = new AppInfo(title, icon, packageName, className, group, order, true, removable);
                                // A later tag with the same package, class and user replaces an
                                // earlier one.
                                xmlAppsByKey.put(app.toComponentKey(), app);
                            }

                            a.recycle();
                        }
                    }
                } catch (Exception e) {
                    Log.w("AppsLoader", "parse xml failed", e);
                } finally {
                    if (parser != null) {
                        parser.close();
                    }
                }
            }
        }

        /**
         * Removals run before additions, so an app that is both removed and re-added in one pass
         * ends up present.
         */
        private void refreshPendingApps() {
            removePendingApps();
            applyPendingApps();
        }

        /**
         * 把registry.pendingAdds的项目添加到registry.appsByKey中
         * 如果xmlApps中也有，就更新一些属性
         */
        private void applyPendingApps() {
            // Locks appsByKey before pendingAdds, the same order removePendingApps uses with
            // pendingRemovals. Customizations are copied before addApp, which is fine because the
            // key fields they leave untouched are final.
            synchronized (registry.appsByKey) {
                if (!registry.pendingAdds.isEmpty()) {
                    synchronized (registry.pendingAdds) {
                        for (AppInfo app : registry.pendingAdds) {
                            AppInfo customizeData = findCustomization(app);
                            if (customizeData != null) {
                                copyCustomization(customizeData, app);
                            }
                            registry.addApp(app);
                        }
                        registry.pendingAdds.clear();
                    }
                }
            }
        }

        /**
         * Tries the exact component first, then a key with only the package and an empty class.
         * Example: for com.example with activity Main and no exact entry, an XML entry naming only
         * com.example applies.
         */
        private AppInfo findCustomization(AppInfo app) {
            AppInfo customization = xmlAppsByKey.get(app.toComponentKey());
            if (customization == null) {
                // 允许只按packageName匹配
                ComponentKey key = new ComponentKey(new ComponentName(app.packageName, ""), app.user);
                customization = xmlAppsByKey.get(key);
            }
            return customization;
        }

        /**
         * Each pending key removes every app with the same package and user, whatever its class.
         */
        private void removePendingApps() {
            // Iterates over a copy so removeApp can change appsByKey during the loop without a
            // ConcurrentModificationException.
            HashMap<ComponentKey, AppInfo> apps = new HashMap<ComponentKey, AppInfo>(registry.appsByKey);
            synchronized (registry.appsByKey) {
                if (!registry.pendingRemovals.isEmpty()) {
                    synchronized (registry.pendingRemovals) {
                        for (ComponentKey key :  registry.pendingRemovals) {
                            for (Map.Entry<ComponentKey, AppInfo> entry : apps.entrySet()) {
                                AppInfo app = entry.getValue();
                                // A key with no component gives null, which matches no package.
                                String pkg = key.component != null ? key.component.getPackageName() : null;
                                if (app.packageName.equals(pkg) && app.user.equals(key.user)) {
                                    registry.removeApp(app);
                                }
                            }
                        }
                        registry.pendingRemovals.clear();
                    }
                }
            }
        }

        /**
         * Splits the registry's apps into the standard groups by group name; hidden apps are left
         * out, and apps with a null or unknown group go to the installed group.
         */
        private void groupApps() {
            final ArrayList<AppInfo> commonApps = new ArrayList<AppInfo>();
            final ArrayList<AppInfo> toolsApps = new ArrayList<AppInfo>();
            final ArrayList<AppInfo> gameApps = new ArrayList<AppInfo>();
            final ArrayList<AppInfo> otherApps = new ArrayList<AppInfo>();
            final ArrayList<AppInfo> installedApps = new ArrayList<AppInfo>();
            final ArrayList<AppInfo> fallbackApps = new ArrayList<AppInfo>();

            synchronized (AppLoader.registry.appsByKey) {
                for (Map.Entry<ComponentKey, AppInfo> entry : AppLoader.registry.appsByKey.entrySet()) {
                    final AppInfo app = entry.getValue();
                    if (XML_GROUP_NAME_HIDE.equals(app.group)) {
                        continue;
                    } else if (XML_GROUP_NAME_COMMON.equals(app.group)) {
                        commonApps.add(app);
                    } else if (XML_GROUP_NAME_TOOLS.equals(app.group)) {
                        toolsApps.add(app);
                    } else if (XML_GROUP_NAME_GAMES.equals(app.group)) {
                        gameApps.add(app);
                    } else if (XML_GROUP_NAME_OTHERS.equals(app.group)) {
                        otherApps.add(app);
                    } else if (XML_GROUP_NAME_INSTALLED.equals(app.group)) {
                        installedApps.add(app);
                    } else {
                        fallbackApps.add(app);
                    }
                }
            }

            // Unknown groups join installed before sorting, so the sort alone decides where they
            // appear.
            installedApps.addAll(fallbackApps);

            fillGroup(commonApps, AppLoader.commonApps);
            fillGroup(toolsApps, AppLoader.toolsApps);
            fillGroup(gameApps, AppLoader.gameApps);
            fillGroup(otherApps, AppLoader.otherApps);
            fillGroup(installedApps, AppLoader.installedApps);

            addStandardGroups();
        }

        /**
         * Same scheme for student devices, except that the installed name has no branch of its
         * own, so installed apps reach the installed group through the fallback list.
         */
        private void groupStudentApps() {
            final ArrayList<AppInfo> studyApps = new ArrayList<AppInfo>();
            final ArrayList<AppInfo> commApps = new ArrayList<AppInfo>();
            final ArrayList<AppInfo> lifeApps = new ArrayList<AppInfo>();
            final ArrayList<AppInfo> studentToolsApps = new ArrayList<AppInfo>();
            final ArrayList<AppInfo> installedApps = new ArrayList<AppInfo>();
            final ArrayList<AppInfo> fallbackApps = new ArrayList<AppInfo>();

            synchronized (AppLoader.registry.appsByKey) {
                for (Map.Entry<ComponentKey, AppInfo> entry : AppLoader.registry.appsByKey.entrySet()) {
                    final AppInfo app = entry.getValue();
                    if (XML_GROUP_NAME_HIDE.equals(app.group)) {
                        continue;
                    } else if (XML_GROUP_NAME_STUDENT_STUDY.equals(app.group)) {
                        studyApps.add(app);
                    } else if (XML_GROUP_NAME_STUDENT_COMM.equals(app.group)) {
                        commApps.add(app);
                    } else if (XML_GROUP_NAME_STUDENT_LIFE.equals(app.group)) {
                        lifeApps.add(app);
                    } else if (XML_GROUP_NAME_STUDENT_TOOLS.equals(app.group)) {
                        studentToolsApps.add(app);
                    } else {
                        fallbackApps.add(app);
                    }
                }
            }

            installedApps.addAll(fallbackApps);

            fillGroup(studyApps, AppLoader.studyApps);
            fillGroup(commApps, AppLoader.commApps);
            fillGroup(lifeApps, AppLoader.lifeApps);
            fillGroup(studentToolsApps, AppLoader.studentToolsApps);
            fillGroup(installedApps, AppLoader.installedApps);

            addStudentGroups();
        }

        /**
         * Sorts twice, first with SortMode.NAME and then with AppSorter.sort's default, and
         * renumbers ranks in the final order before replacing the shared list's contents. A null
         * or empty list leaves the shared group untouched.
         */
        private void fillGroup(ArrayList<AppInfo> list, ArrayList<AppInfo> group) {
            if (list != null && list.size() > 0) {
                synchronized (group) {
                    AppSorter.sort(list, AppSorter.SortMode.NAME);
                    AppSorter.sort(list);

                    group.clear();
                    for (int i=0; i<list.size(); i++) {
                        final AppInfo app = list.get(i);
                        // Ranks here start at 0 and equal the index in the sorted list.
                        app.rank = i;
                        group.add(app);
                    }
                }
            }
        }

        /**
         * Appends in the fixed display order common, tools, games, others, installed, skipping
         * empty lists.
         */
        private void addStandardGroups() {
            if (!commonApps.isEmpty()) {
                groups.add(commonApps);
            }
            if (!toolsApps.isEmpty()) {
                groups.add(toolsApps);
            }
            if (!gameApps.isEmpty()) {
                groups.add(gameApps);
            }
            if (!otherApps.isEmpty()) {
                groups.add(otherApps);
            }
            if (!installedApps.isEmpty()) {
                groups.add(installedApps);
            }
        }

        /**
         * Appends in the fixed order study, communication, life, tools, installed, skipping empty
         * lists.
         */
        private void addStudentGroups() {
            if (!studyApps.isEmpty()) {
                groups.add(studyApps);
            }
            if (!commApps.isEmpty()) {
                groups.add(commApps);
            }
            if (!lifeApps.isEmpty()) {
                groups.add(lifeApps);
            }
            if (!studentToolsApps.isEmpty()) {
                groups.add(studentToolsApps);
            }
            if (!installedApps.isEmpty()) {
                groups.add(installedApps);
            }
        }

        /**
         * 将xml中应用的信息，拷贝到registry中的应用中。
         */
        private void copyCustomization(AppInfo source, AppInfo target) {
            // Title, icon, rank and group are copied only when the XML sets them: a non-empty
            // title, a non-null icon, a rank other than the unset marker, and a group valid for
            // this device. Pinned and removable are always copied, and a copied icon also sets
            // customIcon.
            if (source != null) {
                if (!TextUtils.isEmpty(source.title)) {
                    target.title = source.title;
                }
                if (source.icon != null) {
                    target.icon = source.icon;
                    target.customIcon = true;
                }
                if (source.rank != Integer.MAX_VALUE) {
                    target.rank = source.rank;
                }
                if (AppInfo.isValidGroup(source.group)) {
                    target.group = source.group;
                }
                target.pinned = source.pinned;
                target.removable = source.removable;
            }
        }
    }
}
