/*
 * Sets up process-wide state when the application starts and exposes it through static fields that
 * other code reads: a shared HttpClient, device and version identifiers, and the cache directory
 * paths. onCreate runs its steps in a fixed order: directories, network client, device info, a
 * one-time home-screen shortcut, and the TopAndroidClient registration in MyTaoBao. Last, it
 * installs a default crash handler that schedules a relaunch and kills the process. Storage paths
 * fall back from external storage to the app cache directory. The shortcut helpers send launcher
 * broadcasts built from resource ids resolved through PackageName.
 */
package com.norbebex.jiuyuangou.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.platform.MyTaoBao;
import com.norbebex.jiuyuangou.utils.JYGLog;
import com.norbebex.jiuyuangou.utils.PreData;

import java.io.File;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * <p>Description:程序的Application 类 </p>
 *
 */
public class JYGAPP extends Application {

    //服务器的URI
    public static final String URI_HEAD = "http://www.shop.example";
    //平台的TTID
    public static String mTTID = null;

    // 通讯Http数据
    public static HttpClient mainHttpClient;

    //IMEI
    public static String mIMEI = null;
    // 移动用户识别码（SIM卡识别）
    public static String mIMSI = null;
    // 手机号码
    public static String mPhoneNumber = null;
    // 供应商
    public String mSimOperator = null;

    // 软件版本
    public static String mSwVersion = null;
    // 系统版本
    public String mSysVersion = null;
    //分配的一个ID
    public static String mSid;

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化文件夹->初始化联网->初始化设备信息->初始化淘宝通用类
        dirIsExist();
        // initVer and MyTaoBao.register both resolve resource ids through PackageName, whose
        // static initializer loads the R class named by Config.PackagePath and exits the process
        // if it cannot.
        initNetWork();
        initVer();
        //添加桌面快捷方式
        if (PreData.getIsFirst(getApplicationContext())) {
            addShortcut(getApplicationContext());
        }
        MyTaoBao.register(getApplicationContext());

        // It is installed last, so failures during the setup steps above are not handled by it. An
        // uncaught exception on any thread logs the message, sets an RTC alarm to open
        // WelcomeActivity 3000 ms later and exits with status 0. The alarm is held by the system
        // service, so the app comes back after about three seconds.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                JYGLog.e(null, ex.toString());
                Intent intent = new Intent();
                intent.setClassName(Config.PackagePath, PackageName.getActivityClass("WelcomeActivity").getName());
                PendingIntent restartIntent = PendingIntent.getActivity(
                        getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_IMMUTABLE);
                //退出程序
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 3000, restartIntent); // 3秒钟后重启应用
                System.exit(0);
            }
        });

    }

    /**
     * 初始化网络HttpClient
     */
    private void initNetWork() {
        // This first client is built only to borrow its default parameters and scheme registry.
        // The stored client wraps them in a ThreadSafeClientConnManager, so the single static
        // mainHttpClient can serve requests from several threads.
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        ClientConnectionManager clientConnectionManager = defaultHttpClient
                .getConnectionManager();
        HttpParams httpParams = defaultHttpClient.getParams();
        mainHttpClient = new DefaultHttpClient(
                new ThreadSafeClientConnManager(httpParams, clientConnectionManager.getSchemeRegistry()),
                httpParams);
    }

    //初始化文件夹
    private void dirIsExist() {
        // mkdirs also creates missing parents such as jiufang/jiuyuangou; its boolean result is
        // ignored.
        File imageDir = new File(getImageFiles(getApplicationContext()));
        if (!imageDir.exists()) {//不存在缓存目录创建
            imageDir.mkdirs();
        }

        File apkDir = new File(getApkFiles(getApplicationContext()));
        if (!apkDir.exists()) {//不存在缓存目录创建
            apkDir.mkdirs();
        }
    }

    //初始化设备信息
    private void initVer() {
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = tm.getDeviceId();
        mPhoneNumber = tm.getLine1Number();
        // mIMEI, mSid, mIMSI and mTTID are filled only when the device reports an IMEI; otherwise
        // they keep their null defaults. mSid is the IMEI with a leading t, e.g. IMEI 123456 gives
        // t123456.
        if (IMEI != null) {
            mIMEI = IMEI;
            mSid = "t" + mIMEI;
            mIMSI = tm.getSubscriberId();
            mTTID = this.getString(PackageName.getIntValue(PackageName.STRING_CLASS, "ttid"));
            String simOperator = tm.getSimOperator();
            // 按运营商代码区分，各分支目前未做处理
            if (simOperator != null && !simOperator.equals("46000") && !simOperator.equals("46002") && !simOperator.equals("46007")) {
                if (simOperator.equals("46001")) {

                } else if (simOperator.equals("46003")) {

                }
            }
        }
        mSysVersion = Build.VERSION.RELEASE;
        // If the package lookup fails, the stack trace is printed and mSwVersion stays null.
        try {
            mSwVersion = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the external storage root when it is mounted and the app's own cache directory
     * otherwise. The state is rechecked on every call, so the image and apk paths can differ
     * between calls if storage is mounted or removed.
     */
    public static String getParserPath(Context context) {
        return ExistSDCard() ? Environment.getExternalStorageDirectory()
                .getAbsolutePath() : context.getCacheDir().getAbsolutePath();
    }

    /**
     * Example: with external storage mounted at /storage/emulated/0, this returns
     * /storage/emulated/0/jiufang/jiuyuangou/image.
     */
    public static String getImageFiles(Context context) {
        return getParserPath(context) + "/jiufang/jiuyuangou/image";
    }

    public static String getApkFiles(Context context) {
        return getParserPath(context) + "/jiufang/jiuyuangou/apk";
    }

    public static boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * 为程序创建桌面图标
     */
    public static void addShortcut(Context context) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        Intent mainframe = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());// 程序唯一标示
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainframe);
        mainframe.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainframe.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        shortcut.putExtra(
                Intent.EXTRA_SHORTCUT_NAME,
                context.getString(PackageName.getIntValue(
                        PackageName.STRING_CLASS, "app_name_zh")));// 快捷方式的标题
        shortcut.putExtra("duplicate", false);// 不允许重复创建
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                .fromContext(context, PackageName.getIntValue(
                        PackageName.DRAWABLE_CLASS, "logo_lun"));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        context.sendBroadcast(shortcut);
    }

    /**
     * The shortcut to remove is named by the application label from the package manager. If that
     * lookup throws, the exception is swallowed and the broadcast goes out with a null name.
     */
    public static void delShortcut(Context context) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
        }
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()));
        context.sendBroadcast(shortcut);
    }
}
