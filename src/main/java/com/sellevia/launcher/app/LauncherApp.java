/*
 * Holds the launcher's process-wide app model: a list of groups, each a ranked list of AppInfo
 * items, plus static tables from activity class names and weather condition codes to drawables.
 * onCreate publishes the instance, prepares preferences and the database, starts a SaveWorker on
 * the shared task queue and schedules creation of the AppLoader, whose listener adopts the loaded
 * groups and fills missing icons. addPackage, removePackage and updatePackage edit the groups in
 * memory, queue a persistence task and post an EventBus event so views can refresh. Every access
 * to the task queue in this class is synchronized on the list itself.
 */
package com.sellevia.launcher.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;

import com.sellevia.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import unnamed.AllAppsLoadedEvent;
import unnamed.AppDao;
import unnamed.AppInfo;
import unnamed.AppInstalledEvent;
import unnamed.AppLoader;
import unnamed.AppRemovedEvent;
import unnamed.AppUpdatedEvent;
import unnamed.DatabaseHelper;
import unnamed.GroupRepository;
import unnamed.LoadListener;
import unnamed.PreferenceHelper;
import unnamed.SaveWorker;
import unnamed.ServiceBinder;
import unnamed.Utilities;
import unnamed.WorkerTask;

public class LauncherApp extends Application {
    /**
     * Written in this class only by initPrefs, which sets it to 0; being static, the value lasts
     * for the whole process.
     */
    public static int initState = -1;
    /**
     * Set first thing in onCreate, so it is null before onCreate runs.
     */
    public static LauncherApp instance;
    public int mode = 0;
    public DatabaseHelper dbHelper;
    /**
     * Filled once by a static initializer below; SparseIntArray.get returns 0 for a code that has
     * no entry, so a lookup must handle a missing drawable.
     */
    public static SparseIntArray weatherIcons = new SparseIntArray();
    /**
     * Keys are fully qualified activity class names, not package names, so two activities of one
     * package can map to different or identical drawables, as the two gallery entries show;
     * lookups must use the component's class name.
     */
    public static HashMap<String, Integer> packageIcons = new HashMap<>();
    static {
        packageIcons.put("com.android.contacts.activities.PeopleActivity", R.drawable.contacts);
        packageIcons.put("com.android.dialer.app.DialtactsActivity", R.drawable.dialer);
        packageIcons.put("com.android.dialer.app.calllog.CallLogActivity", R.drawable.calllog);
        packageIcons.put("com.android.messaging.ui.conversationlist.ConversationListActivity", R.drawable.sms);
        packageIcons.put("com.android.camera.CameraLauncher", R.drawable.camera);
        packageIcons.put("com.android.gallery3d.app.GalleryActivity", R.drawable.gallery);
        packageIcons.put("com.android.gallery3d.v2.app.GalleryActivity2", R.drawable.gallery);
        packageIcons.put("com.android.music.MusicBrowserActivity", R.drawable.music);
        packageIcons.put("com.sellevia.qweather.activity.WeatherActivity", R.drawable.weather);
        packageIcons.put("com.android.deskclock.DeskClock", R.drawable.desk_clock);
        packageIcons.put("com.android.calculator2.Calculator", R.drawable.calculator);
        packageIcons.put("com.android.calendar.AllInOneActivity", R.drawable.calendar);
        packageIcons.put("com.sprd.sprdnote.NoteActivity", R.drawable.notes);
        packageIcons.put("com.sprd.soundrecorder.RecorderActivity", R.drawable.sound_recorder);
        packageIcons.put("com.android.documentsui.LauncherActivity", R.drawable.filemanager);
        packageIcons.put("com.android.settings.Settings", R.drawable.settings);
        packageIcons.put("com.android.fmradio.FmMainActivity", R.drawable.fm);
        packageIcons.put("com.android.browser.BrowserActivity", R.drawable.browser);
        packageIcons.put("com.android.email.activity.Welcome", R.drawable.email);
        packageIcons.put("com.sellevia.translator.ui.TranslatorMainActivity", R.drawable.qin_translator);
        packageIcons.put("com.sellevia.remote.activity.RemoteActivity", R.drawable.remote);
        packageIcons.put("com.sellevia.syncassistant.ui.MainActivity", R.drawable.sync_assistant);
        packageIcons.put("com.sprd.screencapture.ScreenCaptureActivity", R.drawable.screen_recorder);
        packageIcons.put("com.android.quicksearchbox.SearchActivity", R.drawable.search);
        packageIcons.put("com.xiaomi.xiaoailite.presenter.activity.GuideActivity", R.drawable.ai);
        packageIcons.put("com.sellevia.ai.MainActivity", R.drawable.ai);
        packageIcons.put("com.iflytek.inputmethod.LauncherActivity", R.drawable.ifly_input_method);
        packageIcons.put("com.tencent.mm.ui.LauncherUI", R.drawable.weixin); // 微信
        packageIcons.put("com.eg.android.AlipayGphone.AlipayLogin", R.drawable.alipay); // 支付宝
        packageIcons.put("com.sina.weibo.SplashActivity", R.drawable.weibo); // 微博
        packageIcons.put("com.qiyi.video.WelcomeActivity", R.drawable.qiyi); // 爱奇艺
        packageIcons.put("com.tencent.qqmusic.activity.AppStarterActivity", R.drawable.qqmusic); // QQ音乐
        packageIcons.put("com.smartisan.notes.NewNotesActivity", R.drawable.smartisan_note); // 锤子便签
        packageIcons.put("com.ximalaya.ting.android.host.activity.WelComeActivity", R.drawable.ximalaya); // 喜马拉雅
        packageIcons.put("com.szmg.zhinews.activity.WelcomeActivity", R.drawable.zhi_news); // 智能新闻
        packageIcons.put("com.sellevia.guardapp.activity.QinGuardActivity", R.drawable.qin_guard); // 防拨骚扰
        packageIcons.put("com.xiaomi.smarthome.SmartHomeMainActivity", R.drawable.mi_smarthome); // 米家
        packageIcons.put("com.android.stk.StkMain", R.drawable.stk);
        packageIcons.put("com.baidu.baidumaps.WelcomeScreen", R.drawable.baiduditu);
        packageIcons.put("com.ximalaya.ting.kid.MainActivity", R.drawable.ximalaya_kid);
        packageIcons.put("com.iflytek.vflynote.SpeechWelcome", R.drawable.vflynote);
        packageIcons.put("com.douban.book.reader.activity.SplashActivity", R.drawable.douban_reader);
        packageIcons.put("com.baicizhan.main.activity.LoadingPageActivity", R.drawable.baicizhan);
        packageIcons.put("com.kk.poem.activity.SplashActivity", R.drawable.kkpoem);
        packageIcons.put("com.autonavi.map.activity.SplashActivity", R.drawable.minimap);
        packageIcons.put("com.eusoft.ting.ui.TabActivity", R.drawable.ting);
        packageIcons.put("com.homework.app.ui.activity.WelcomeActivity", R.drawable.aizuoye);
        packageIcons.put("com.miui.calculator.cal.CalculatorActivity", R.drawable.mi_cal);
        packageIcons.put("cn.showmac.traffic.ui.local.activity.SplashActivity", R.drawable.esim);
    }

    static {
        // Keys are not contiguous (for example 53, 99, 301), and several codes share one drawable,
        // so the mapping is many-to-one.
        weatherIcons.put(0, R.drawable.weather_sunshine);            //晴天
        weatherIcons.put(1, R.drawable.weather_partly_cloudy);           //多云
        weatherIcons.put(2, R.drawable.weather_cloudy_day);          //阴天
        weatherIcons.put(3, R.drawable.weather_shower);       //阵雨
        weatherIcons.put(4, R.drawable.weather_thunderstorm);        //雷阵雨
        weatherIcons.put(5, R.drawable.weather_thunderstorm);        //雷阵雨伴有冰雹
        weatherIcons.put(6, R.drawable.weather_sleet);               //雨夹雪
        weatherIcons.put(7, R.drawable.weather_light_rain);             //小雨
        weatherIcons.put(8, R.drawable.weather_mid_rain);            //中雨
        weatherIcons.put(9, R.drawable.weather_heavy_rain);              //大雨
        weatherIcons.put(10, R.drawable.weather_rainstorm);     //暴雨
        weatherIcons.put(11, R.drawable.weather_heavy_rainstorm);        //大暴雨
        weatherIcons.put(12, R.drawable.weather_heavy_rainstorm);       //特大暴雨
        weatherIcons.put(13, R.drawable.weather_snow_shower);        //阵雪
        weatherIcons.put(14, R.drawable.weather_light_snow);             //小雪
        weatherIcons.put(15, R.drawable.weather_mid_snow);              //中雪
        weatherIcons.put(16, R.drawable.weather_heavy_snow);              //大雪
        weatherIcons.put(17, R.drawable.weather_blizzard);             //暴雪
        weatherIcons.put(18, R.drawable.weather_fog);         //雾
        weatherIcons.put(19, R.drawable.weather_freezing_rain);        //冻雨
        weatherIcons.put(20, R.drawable.weather_sandstorm);           //沙尘暴
        weatherIcons.put(21, R.drawable.weather_light_mid_rain);            //小雨-中雨
        weatherIcons.put(22, R.drawable.weather_mid_heavy_rain);           //中雨-大雨
        weatherIcons.put(23, R.drawable.weather_heavy_blizzard_rain);           //大雨-暴雨
        weatherIcons.put(24, R.drawable.weather_heavy_heavy_rain);          //暴雨-大暴雨
        weatherIcons.put(25, R.drawable.weather_heavy_heavy_rain);          //大暴雨-特大暴雨
        weatherIcons.put(26, R.drawable.weather_light_mid_snow);            //小雪-中雪
        weatherIcons.put(27, R.drawable.weather_mid_heavy_snow);           //中雪-大雪
        weatherIcons.put(28, R.drawable.weather_heavy_blizzard_snow);           //大雪-暴雪
        weatherIcons.put(29, R.drawable.weather_dust);              //浮尘
        weatherIcons.put(30, R.drawable.weather_yangsha);             //扬沙
        weatherIcons.put(31, R.drawable.weather_strong_sandstorm);        //强沙尘暴
        weatherIcons.put(53, R.drawable.weather_smog);               //霾
        weatherIcons.put(99, R.drawable.weather_sunshine);


        // None of the keys from here on repeats an earlier key; a repeated put would silently
        // replace the earlier drawable.
        weatherIcons.put(32, R.drawable.weather_fog);
        weatherIcons.put(49, R.drawable.weather_fog); //重雾
        weatherIcons.put(54, R.drawable.weather_smog);//中度霾
        weatherIcons.put(55, R.drawable.weather_smog);//重度霾
        weatherIcons.put(56, R.drawable.weather_smog);//严重霾
        weatherIcons.put(57, R.drawable.weather_fog);//大雾
        weatherIcons.put(58, R.drawable.weather_fog);//特强浓雾

        //补充
        weatherIcons.put(301, R.drawable.weather_light_mid_rain);// 小雨-中雨
        weatherIcons.put(302, R.drawable.weather_mid_heavy_snow);// 中雪-大雪
    }

    /**
     * Background worker started in initSaver and stopped by quit in onTerminate.
     */
    private SaveWorker saver;
    private boolean animationRequired = true;
    /**
     * Outer list gives the group order; each inner list holds one group's items, whose rank is
     * their position when appended. The group title is read from the first item's group field, and
     * every method here that empties a group also removes it from this list.
     */
    private ArrayList<ArrayList<AppInfo>> groups = new ArrayList<>();
    /**
     * Shared with the SaveWorker thread; every use in this class adds under synchronized on the
     * list and calls notifyAll, waking any thread waiting on that monitor.
     */
    private ArrayList<WorkerTask> taskQueue = new ArrayList<>();
    /**
     * Constructed while the Application object is created on the main thread, so runnables posted
     * to it run on the main looper.
     */
    private Handler handler = new Handler();
    /**
     * Null until the runnable posted by startLoader runs; refreshGroups returns false and leaves
     * groups alone while it is null.
     */
    private AppLoader loader;

    /**
     * Called by the loader when a load completes. The loaded groups are adopted first, the icon
     * fill is posted to the handler rather than run inline, then a reload is queued if needed and
     * AllAppsLoadedEvent(false) is posted; a separate AllAppsLoadedEvent(true) follows from the
     * fill pass only if it filled anything.
     */
    private LoadListener loadListener = new LoadListener() {
        @Override
        public void onLoadFinished(boolean changed) {

            refreshGroups();
            //把所有未填充的app填充满，已有的不需要再填充
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only items whose icon is still null are filled, so a second load over
                    // already-filled groups fills nothing and posts no event.
                    boolean needRefresh = false;
                    for (int i = 0; i < groups.size(); i++) {
                        ArrayList<AppInfo> group = groups.get(i);
                        for (int j = 0; j < group.size(); j++) {
                            //未填充
                            if (group.get(j).icon == null) {
                                Utilities.fillAppInfo(group.get(j));
                                needRefresh = true;
                            }
                        }
                    }
                    //有app被填充，刷新UI
                    if (needRefresh) {
                        EventBus.getDefault().post(new AllAppsLoadedEvent(true));
                    }
                }
            });

            //数据库中没有应用 或 直接从数据库加载时，重新加载全部
            if (isDatabaseEmpty() || changed) {
                // isDatabaseEmpty queries the DAO count on every call, so this check reflects what
                // has been saved, not the in-memory groups.
                enqueueReload();
            }
            EventBus.getDefault().post(new AllAppsLoadedEvent(false));
        }
    };

    /**
     * Clears the old outer list before adopting the loader's list, so a reference returned earlier
     * by getGroups is emptied, while a snapshot from getGroupsCopy keeps its group lists.
     */
    private boolean refreshGroups() {
        if (loader == null) {
            return false;
        }

        if (groups != null) {
            groups.clear();
        }
        groups = loader.getGroups();
        return true;
    }

    /**
     * notifyAll must be called while holding the list's monitor or it throws
     * IllegalMonitorStateException; doing the add and the notify in one synchronized block also
     * makes the new task visible to a thread woken by it.
     */
    public void enqueueReload() {
        ArrayList<WorkerTask> arr = getTaskQueue();
        synchronized (arr) {
            arr.add(new WorkerTask(-1));
            arr.notifyAll();
        }
    }

    /**
     * Same pattern as enqueueReload with task code 4; removePackage and updatePackage use it after
     * taking items out of the in-memory groups.
     */
    private void enqueueSaveAll() {
        ArrayList<WorkerTask> arr = getTaskQueue();
        synchronized (arr) {
            arr.add(new WorkerTask(4));
            arr.notifyAll();
        }
    }

    /**
     * Task code 5 carries the given list; addPackage and updatePackage pass only the items they
     * just appended.
     */
    private void enqueueApps(ArrayList<AppInfo> apps) {
        ArrayList<WorkerTask> arr = getTaskQueue();
        synchronized (arr) {
            arr.add(new WorkerTask(5, apps));
            arr.notifyAll();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init steps so anything they reach through LauncherApp.instance sees
        // this object rather than null.
        instance = this;

        PreferenceHelper.init(this, "QinLauncher");
        initPrefs();
        initDatabase();
        initSaver();
        startLoader();

        ServiceBinder.getInstance(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // A null token removes every pending callback and message, including a fill pass or loader
        // creation that has not run yet.
        handler.removeCallbacksAndMessages(null);
        loader.removeCallback(loadListener);
        if (saver != null) {
            saver.quit();
        }
    }

    /**
     * Returns the live list, so edits by addPackage, removePackage and updatePackage are visible
     * to the caller, and refreshGroups empties it when a load finishes.
     */
    public ArrayList<ArrayList<AppInfo>> getGroups() {
        return groups;

    }

    public ArrayList<ArrayList<AppInfo>> getGroupsCopy() {
        // Shallow copy: the outer list is new but the group lists are shared, so removing a whole
        // group changes only the original while removing an item from a group shows in both.
        return new ArrayList<ArrayList<AppInfo>>(groups);
    }

    /**
     * Any exception from opening the database or ensuring tables is printed and swallowed, so
     * startup goes on to create the DAO and repository singletons regardless.
     */
    private void initDatabase() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(this);
        }
        try {
            dbHelper.getWritableDatabase();
            dbHelper.ensureTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //init dao
        AppDao.getInstance();
        GroupRepository.getInstance();
    }

    private void startLoader() {
        // A zero delay still defers creation to a later turn of the main looper, so loader stays
        // null until after onCreate returns; the listener is attached right after the loader is
        // constructed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loader = new AppLoader();
                loader.addCallback(loadListener);
            }
        }, 0);
    }

    private void initSaver() {
        // The worker gets this same list object, so what the enqueue methods add is what it
        // receives.
        saver = new SaveWorker(taskQueue, "saveAll");
        saver.start();
    }


    private boolean isDatabaseEmpty() {

        // A count of 0 makes addPackage, removePackage and updatePackage return at once, so
        // package changes before the first save are dropped; onLoadFinished queues a full reload
        // in that case.
        return AppDao.getInstance().getAppCount() == 0;

    }

    private void initPrefs() {
        // Sets initState to 0 only when the stored flag is absent or false; this method never
        // writes the flag or resets initState.
        if (!PreferenceHelper.getInstance().getBoolean("shared_pref_initialized", false)) {
            initState = 0;
        }
    }

    //填充包名没变，但图标要变的应用
    public void refreshAllItems() {
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).size(); j++) {
                AppInfo info = groups.get(i).get(j);
                Utilities.fillAppInfo(info);
            }
        }
        //全部app都填充完成，刷新UI
        EventBus.getDefault().post(new AllAppsLoadedEvent(false));
    }


    /**
     * Adds the launchable activities of a newly installed package to one group. For example, if
     * the matching group holds 3 items and the package has 2 launchable activities, they get ranks
     * 3 and 4 and are appended; if no group matches, a new group is appended last. The final
     * title, possibly the localized installed title, is stored on each item and carried by
     * AppInstalledEvent.
     */
    public void addPackage(Context context, String packageName, UserHandle user) {
        if (isDatabaseEmpty()) {
            return;
        }

        Log.i("LauncherApp", "addPackage: " + packageName);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        //已存在则按更新处理
        for (int i = groups.size() - 1; i >= 0; i--) {
            ArrayList<AppInfo> group = groups.get(i);
            for (int j = group.size() - 1; j >= 0; j--) {
                if (packageName.equals(group.get(j).packageName)) {
                    updatePackage(context, packageName, user);
                    return;
                }
            }

        }

        // An empty result means the package has no launchable activity, so nothing is added,
        // queued or posted.
        ArrayList<AppInfo> packageApps = Utilities.loadLaunchableApps(context, packageName, user);
        if (packageApps.isEmpty()) {
            return;
        }

        // Every package goes to the installed group except com.android.stk, which goes to the
        // student-tools or others group depending on Utilities.isStudentDevice.
        String groupTitle = "q-installed-q";
        String otherTitle;
        if (Utilities.isStudentDevice()) {
            otherTitle = "q-student_tools-q";
        } else {
            otherTitle = "q-others-q";
        }
        if ("com.android.stk".equals(packageName)) {
            groupTitle = otherTitle;
        }
        String installedTitle = instance.getString(R.string.app_group_installed);


        int index = -1;
        for (int i = 0; i < groups.size(); i++) {
            if (otherTitle.equals(groupTitle)) {
                if (groupTitle.equals(groups.get(i).get(0).group)) {
                    index = i;
                    break;
                }
            } else if ("q-installed-q".equals(groupTitle)) {
                // For the installed group either the literal key or the localized title from
                // resources matches, and the first such group wins; when it is the localized one,
                // the new items adopt that title so they match their neighbours.
                if (groupTitle.equals(groups.get(i).get(0).group) || installedTitle.equals(groups.get(i).get(0).group)) {
                    index = i;
                    if (installedTitle.equals(groups.get(i).get(0).group)) {
                        groupTitle = installedTitle;
                    }
                    break;
                }
            }
        }

        ArrayList<AppInfo> group;
        if (index == -1) {
            group = new ArrayList<>();
        } else {
            group = groups.get(index);
        }

        int rank = group.size();
        for (int i = 0; i < packageApps.size(); i++) {
            packageApps.get(i).rank = rank;
            rank += 1;
            packageApps.get(i).group= groupTitle;
        }
        group.addAll(packageApps);

        if (index == -1) {
            groups.add(group);
        }

        // Only the new items are queued for saving, not the whole group.
        enqueueApps(packageApps);
        EventBus.getDefault().post(new AppInstalledEvent(groupTitle));
    }

    /**
     * Removes every removable item of the package from all groups, drops groups left empty, always
     * queues a full save even when nothing matched, and posts AppRemovedEvent only if something
     * was removed.
     */
    public void removePackage(String packageName) {

        if (isDatabaseEmpty()) {
            return;
        }

        Log.i("LauncherApp", "removePackage: " + packageName);
        if (packageName == null || packageName.isEmpty()) {
            return;
        }

        //查找这个应用所有类的组、index
        ArrayList<Pair<String, Integer>> indexes = new ArrayList<>();

        // Both loops run backwards so removing an item or a group never shifts an index still to
        // be visited. Each pair holds the group title and the item's index before removal; for a
        // group [x, y, z] where y and z match, the pairs are (title, 2) then (title, 1), leaving
        // [x].
        for (int i = groups.size() - 1; i >= 0; i--) {
            ArrayList<AppInfo> group = groups.get(i);
            // Read before the inner loop because the removals below can empty the group.
            String groupTitle = group.get(0).group;
            for (int j = group.size() - 1; j >= 0; j--) {
                // Items that cannot be removed are kept even when the package matches.
                if (group.get(j).removable && group.get(j).packageName.equals(packageName)) {
                    group.remove(j);
                    indexes.add(new Pair<String, Integer>(groupTitle, j));
                }
            }
            if (group.size() == 0) {
                groups.remove(i);
            }
        }

        enqueueSaveAll();
        if (indexes != null && !indexes.isEmpty()) {
            EventBus.getDefault().post(new AppRemovedEvent(indexes));
        }
    }

    /**
     * Reconciles the stored items of a package with its current launchable activities: matching
     * classes are refilled, classes no longer launchable are dropped whether or not they are
     * removable, and new classes are appended to a group chosen as in addPackage. AppUpdatedEvent
     * is posted even when nothing changed.
     */
    public void updatePackage(Context context, String packageName, UserHandle user) {
        if (isDatabaseEmpty()) {
            return;
        }

        Log.i("LauncherApp", "updatePackage: " + packageName);
        if (packageName == null || packageName.isEmpty()) {
            return;
        }

        boolean hasRemovedApps = false;//是否有被删除的应用
        ArrayList<AppInfo> groupApps = Utilities.loadLaunchableApps(context, packageName, user);
        if (groupApps == null || groupApps.size() == 0) {
            // With no launchable activity left the package is handled as a removal, which also
            // queues the save.
            removePackage(packageName);
            return;
        }
        // Class names of the current launchable activities, used to decide for each stored item
        // whether it stays.
        HashSet<String> set = new HashSet<>();
        for (int i = 0; i < groupApps.size(); i++) {
            set.add(groupApps.get(i).className);
        }

        //检查所有应用是否需要改写入数据库
        ArrayList<String> exists = new ArrayList<>();
        for (int i = groups.size() - 1; i >= 0; i--) {
            ArrayList<AppInfo> group = groups.get(i);
            for (int j = group.size() - 1; j >= 0; j--) {
                if (group.get(j).packageName.equals(packageName)) {
                    if (set.contains(group.get(j).className)) {//已存在,填充更新一下
                        Utilities.fillAppInfo(group.get(j));
                        exists.add(group.get(j).className);
                    } else {//不存在，删除应用
                        group.remove(j);//等到保存栈时一次性写入数据库
                        hasRemovedApps = true;
                    }
                }
            }

            if (group.size() == 0) {
                groups.remove(i);
            }
        }



        ArrayList<AppInfo> newApps = new ArrayList<>();
        for (int i = 0; i < groupApps.size(); i++) {
            //有需要插入的
            if (!exists.contains(groupApps.get(i).className)) {
                Utilities.fillAppInfo(groupApps.get(i));
                newApps.add(groupApps.get(i));
            }
        }

        String groupTitle = "q-installed-q";
        String otherTitle;
        if (Utilities.isStudentDevice()) {
            otherTitle = "q-student_tools-q";
        } else {
            otherTitle = "q-others-q";
        }
        if ("com.android.stk".equals(packageName)) {
            groupTitle = otherTitle;
        }
        String installedTitle = instance.getString(R.string.app_group_installed);

        if (newApps.size() > 0) {
            int index = -1;
            for (int i = 0; i < groups.size(); i++) {
                if (otherTitle.equals(groupTitle)) {
                    if (groupTitle.equals(groups.get(i).get(0).group)) {
                        index = i;
                        break;
                    }
                } else if ("q-installed-q".equals(groupTitle)) {
                    if (groupTitle.equals(groups.get(i).get(0).group) || installedTitle.equals(groups.get(i).get(0).group)) {
                        index = i;
                        if (installedTitle.equals(groups.get(i).get(0).group)) {
                            groupTitle = installedTitle;
                        }
                        break;
                    }
                }
            }

            ArrayList<AppInfo> group;
            if (index == -1) {
                group = new ArrayList<>();
            } else {
                group = groups.get(index);
            }

            // Ranks continue after the existing items, as in addPackage.
            int rank = group.size();
            for (int i = 0; i < newApps.size(); i++) {
                newApps.get(i).rank = rank++;
                newApps.get(i).group = groupTitle;
            }
            group.addAll(newApps);

            if (index == -1) {
                groups.add(group);
            }
        }


        // When anything was removed a full save is queued instead of the per-item task, even if
        // items were also added; with no removals only the new items are queued, and with no
        // change nothing is queued.
        if (hasRemovedApps) {
            enqueueSaveAll();
        } else if (newApps.size() > 0) {
            enqueueApps(newApps);
        }
        EventBus.getDefault().post(new AppUpdatedEvent());

    }


    public boolean isAnimationRequired() {
        return animationRequired;
    }

    public void setAnimationRequired(boolean animationRequired) {
        this.animationRequired = animationRequired;
    }

    public boolean isFirstRun() {
        // True while initState is not -1. initPrefs sets it to 0 only when the preference flag is
        // missing, and it returns to -1 once the instructions are done.
        return initState != -1;
    }

    /**
     * Returns the shared queue itself; the enqueue methods lock it before adding, and other code
     * touching it needs the same lock to stay consistent with the worker thread.
     */
    public ArrayList<WorkerTask> getTaskQueue() {
        return taskQueue;
    }

}
