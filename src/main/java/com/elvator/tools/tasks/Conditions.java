/*
 * Holds the shared vocabulary of a setup-task engine: condition ids, group ids, priorities,
 * description strings, package and APK names, and preference keys, plus helpers that relate them.
 * A task id packs a group id into its low 16 bits and a priority into the high 16 bits through
 * createTaskId, and getGroupIdByTaskId and getPriorityByTaskId unpack it. Task descriptions drive
 * the rest: getGroupId classifies a description by substring, groupTasks buckets tasks with it,
 * and getPrefKeyByDesc maps an exact description to a preference key. ifByID answers a condition
 * id by reading secure settings, PackageManager or the default SMS app. setTaskPrepared and
 * isTaskPrepared share one process-wide flag table.
 */
package com.elvator.tools.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.elvator.common.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only holder: the private constructor blocks instances, and all mutable state sits in two
 * static tables that are built when the class loads.
 */
public class Conditions {

    /**
     * Bit shift that puts the priority above the group id in a task id, so both values must fit in
     * 16 bits.
     */
    public static final int PRIORITY_MASK_OFFSET = 16;

    /**
     * Low-16-bit mask that recovers the group id from a task id built by createTaskId.
     */
    public static final int GROUPID_MASK = 0xFFFF;

    /**
     * Condition ids run from this value to CONDITION_ID_MAX; the ids between are the ones ifByID
     * and the install helpers switch on.
     */
    public static final int CONDITION_ID_MIN = 1;

    /**
     * Start of a separate id band (30 to PREPARED_TASK_MAX) that does not overlap the condition
     * ids; PREPARE_HW_SYSTEM_MANAGER falls inside it.
     */
    public static final int PREPARED_TASK_MIN = 30;

    public static final int IS_ACCESSIBILITY_ENABLED = 1;

    public static final int IS_ACCESSIBILITY_SERVICE_ENABLED = 2;

    public static final int IS_SCRIPT_INJECTION_DISABLED = 3;

    public static final int IS_DM_INPUT_METHOD_INSTALLED = 4;

    public static final int IS_DM_INPUT_METHOD_ENABLED = 5;

    public static final int IS_DM_INPUT_METHOD_DEFAULT = 6;

    public static final int IS_DM_DESKTOP_INSTALLED = 7;

    public static final int IS_DM_DESKTOP_DEFAULT = 8;

    public static final int IS_DM_MARKET_INSTALLED = 9;

    public static final int IS_DM_PHONEPACKAGE_INSTALLED = 10;

    public static final int IS_DM_LOCKSCREEN_INSTALLED = 11;

    public static final int IS_DM_CLOCK_INSTALLED = 12;

    public static final int IS_DM_PHONEPACKAGE_DEFAULT = 13;

    public static final int IS_DM_VOICE_INSTALLED = 14;

    public static final int IS_DM_DESKTOPSHELL_INSTALLED = 15;

    /**
     * ifByID has no case for this id or for IS_JUDGE_CONDITION, so passing either to it returns
     * false.
     */
    public static final int IS_LOOP_ONLY_ONCE_CONDITION = 19;

    public static final int IS_JUDGE_CONDITION = 20;

    public static final int CONDITION_ID_MAX = 20;

    public static final int PREPARED_TASK_MAX = 50;

    /**
     * Group ids 0 to 7 name single apps or the misc bucket, and 8 to 13 name aggregate task sets;
     * getGroupId returns them and -1 means no match.
     */
    public static final int GID_DMPHONEAPP = 0;

    public static final int GID_DMINPUTMETHOD = 1;

    public static final int GID_DMDESKTOP = 2;

    public static final int GID_DMTELCOMM = 3;

    public static final int GID_DMMARKET = 4;

    public static final int GID_DMLOCKSCREEN = 5;

    public static final int GID_DMCLOCK = 6;

    public static final int GID_OTHERS = 7;

    public static final int GID_ALL_PROTECT_TASK = 8;

    public static final int GID_ALL_PERMISSION_TASK = 9;

    public static final int GID_ALL_BOOT_TASK = 10;

    public static final int GID_ALL_FLOAT_WINDOW_TASK = 11;

    public static final int GID_INSTALL_DMAPPS = 12;

    public static final int GID_DMVOICE = 13;

    /**
     * Holds 8, which is lower than several group ids above it, so it cannot be taken as an upper
     * bound on those ids.
     */
    public static final int GID_MAX_NUM = 8;

    /**
     * Priority bands: 0 for accessibility, 50 for install, 101 to 104 for default-app choices, 200
     * to 299 for system-manager tasks, 500s for misc settings and 600s for battery settings. Every
     * value must stay within 0..0xFFFF to survive the pack and unpack in createTaskId.
     */
    public static final int PRIORITY_TASK_ENABLE_ACCESSIBILITY = 0;

    public static final int PRIORITY_TASK_INSTALL = 50;

    public static final int PRIORITY_TASK_EANBLE_INPUTMETHOD = 101;

    public static final int PRIORITY_TASK_DEFAULT_INPUTMETHOD = 102;

    public static final int PRIORITY_TASK_DEFAULT_DESKTOP = 103;
    public static final int PRIORITY_TASK_DEFAULT_TELCOMM = 104;

    public static final int PRIORITY_TASK_PERMISSION = 200;

    // 系统管理
    public static final int PRIORITY_TASK_SYSTEM_MANAGER_MIN = PRIORITY_TASK_PERMISSION;
    /**
     * Upper end of the system-manager band that starts at PRIORITY_TASK_PERMISSION, so 200 to 299
     * inclusive; the float-window, boot, protect, lock and associated-start priorities all sit
     * inside it.
     */
    public static final int PRIORITY_TASK_SYSTEM_MANAGER_MAX = 299;
    /**
     * Sits in the PREPARED_TASK_MIN..PREPARED_TASK_MAX band, not among the priorities, despite
     * being declared here.
     */
    public static final int PREPARE_HW_SYSTEM_MANAGER = 30;
    public static final int PRIORITY_TASK_FLOAT_WINDOW = 202;
    public static final int PRIORITY_TASK_BOOT = 203;

    public static final int PRIORITY_TASK_PROTECT_1 = 204;

    @Deprecated
    public static final int PRIORITY_TASK_PROTECT = 201;

    public static final int PRIORITY_TASK_RECENTS_LOCK = 205;

    public static final int PRIORITY_TASK_ASSOCIATED_START = 206;

    public static final int PRIORITY_TASK_OTHER_MIN = 500;

    public static final int PRIORITY_TASK_OPEN_ACCESSIBILITY_SHORTCUT = 502;

    public static final int PRIORITY_TASK_CLOSE_SECURITY_KEYBOARD = 503;

    public static final int PRIORITY_TASK_STOP_TALKBACK = 501;

    public static final int PRIORITY_TASK_TTS_CONFIG = 506;

    public static final int PRIORITY_TASK_IGNORE_BATTERY = 505;

    public static final int PRIORITY_TASK_IGNORE_APPS_POWERSAVE = 508;

    public static final int PRIORITY_TASK_IGNORE_SENSITIVE_AUTHORITY = 509;

    public static final int PRIORITY_TASK_INSTALL_DMAPPS = 507;

    public static final int PRIORITY_TASK_DEVICE_KEEP_PORTRAIT = 510;

    public static final int PRIORITY_TASK_LOCKSCREEN_NONE = 511;

    public static final int PRIORITY_TASK_BATTERY_MIN = 600;

    public static final int PRIORITY_TASK_POWER_CONSUME = 601;

    public static final int PRIORITY_TASK_WIFI_STAY_CONNECT = 602;

    public static final int PRIORITY_TASK_POWER_SAVE = 603;

    public static final int PRIORITY_TASK_POWER_LOW = 604;

    public static final int PRIORITY_TASK_MIUI_APP_UNLIMITED = 605;

    public static final int PRIORITY_SPEAK_PWD_AND_HANG_UP_OPT = 551;

    public static final int PRIORITY_POWER_HIDE_MODE_OPT = 552;

    public static final int PRIORITY_TASK_LOW_RESOLUTION_OPT = 553;

    /**
     * The description strings below serve two purposes: getGroupId tests whether a task
     * description contains them, and the static block uses them as exact keys in sDescToPrefKey,
     * so changing one text changes both the grouping and the stored preference.
     */
    public static final String BOOT_DESC = "自启动配置";

    public static final String PROTECT_DESC = "后台保护配置";

    public static final String PERMISSION_DESC = "权限配置";

    public static final String FLOAT_WINDOW_DESC = "悬浮窗配置";

    public static final String RECENTS_LOCK_DESC = "锁定";

    public static final String ASSOCIATEDSTART_DESC = "关联启动";

    public static final String STOP_TALKBACK = "停止TalkBack";

    public static final String OPEN_ACCESSIBILITY_SHORTCUT = "打开辅助功能快捷键";

    public static final String CLOSE_SECURITY_KEYBOARD = "关闭安全输入键盘";

    public static final String LOW_RESOLUTION_OPT = "关闭低分辨率省电";

    public static final String TTS_CONFIG = "文字转语音设置";

    public static final String DEVICE_KEEP_PORTRAIT = "设备旋转时保持纵向";

    public static final String SPEAK_PWD_AND_HANG_UP_OPT = "说出密码以及按电源键挂断电话";

    /**
     * This text is a substring of SPEAK_PWD_AND_HANG_UP_OPT; both route to GID_OTHERS and to the
     * same preference key.
     */
    public static final String HANG_UP_OPT = "按电源键挂断电话";

    public static final String POWER_HIDE_MODE_OPT = "关闭神隐模式";

    public static final String LOCKSCREEN_NONE = "屏幕锁定方式设为无";

    public static final String POWER_CONSUME_DESC = "关闭高耗电提醒";

    public static final String WIFI_STAY_CONNECT_DESC = "休眠时保持WLAN连接";

    public static final String POWER_SAVE_DESC = "关闭异常耗电清理";

    public static final String POWER_LOW_DESC = "关闭超级省电提醒";

    public static final String INSTALL_DMAPPS_DESC = "下载安装所有点明应用";

    public static final String HW_SYSTEM_MANAGER_FIRST = "华为手机管家首次确认";

    public static final String DMPHONEAPP = "点明安卓";

    public static final String DMINPUTMETHOD = "点明输入法";

    public static final String DMDESKTOP = "点明桌面";

    public static final String DMVOICE = "点明语音";

    public static final String DMTELCOMM = "点明通讯";

    public static final String DMMARKET = "点明市场";

    public static final String DMLOCKSCREEN = "点明锁屏";

    public static final String DMCLOCK = "点明时钟";

    /**
     * Has the same text as DMDESKTOP, so getGroupId cannot tell the two apart and sends both to
     * GID_DMDESKTOP.
     */
    public static final String DMDESKTOPSHELL = "点明桌面";

    public static final String DMOTHERS = "其它";

    public static final String DMALL_PROTECT = "全部点明保护任务";

    public static final String DMALL_PERMISSION = "全部点明权限任务";

    public static final String DMALL_BOOT = "全部点明自启动任务";

    public static final String DMALL_FLOAT_WINDOW = "全部点明悬浮窗任务";

    public static final String DMPHONEAPP_ALIAS = "辅助功能";

    public static final String DMPHONEAPP_SCRIPT = "网页脚本";

    public static final String IGNORE_BATTERY_OPT = "忽略电池优化";

    public static final String MIUI_APP_UNLIMITED_DESC = "后台无限制";

    /**
     * Package names used by packageInstalled, the default-app checks and getPkgNameByID; the
     * settings checks match them as substrings of component strings.
     */
    public static final String DMPHONEAPP_PKG_NAME = "com.elvator.phoneapp";

    public static final String DMINPUTMETHOD_PKG_NAME = "com.elvator.inputmethod";

    public static final String DMDESKTOP_PKG_NAME = "com.elvator.desktop";
    public static final String DMDESKTOPSHELL_PKG_NAME = "com.elvator.desktopshell";

    public static final String DMTELCOMM_PKG_NAME = "com.elvator.phonepackage";

    public static final String DMMARKET_PKG_NAME = "com.elvator.market";

    public static final String DMLOCKSCREEN_PKG_NAME = "com.elvator.lockscreen";

    public static final String DMCLOCK_PKG_NAME = "com.elvator.clock";

    public static final String DMVOICE_PKG_NAME = "com.elvator.dmvoice";

    /**
     * APK file names returned by getApkNameByID, keyed by the matching IS_*_INSTALLED condition
     * id.
     */
    public static final String DMINPUTMETHOD_APK_NAME = "DMInputService.apk";

    public static final String DMDESKTOP_APK_NAME = "DMDesktop.apk";
    public static final String DMDESKTOPSHELL_APK_NAME = "DesktopShell.apk";

    public static final String DMTELCOMM_APK_NAME = "DMPhonePackage.apk";

    public static final String DMMARKET_APK_NAME = "DMMarket.apk";

    public static final String DMLOCKSCEEN_APK_NAME = "DMLockScreen.apk";

    public static final String DMCLOCK_APK_NAME = "DMClock.apk";

    public static final String DMVOICE_APK_NAME = "DMVoice.apk";

    public static final String DMPHONEAPP_CLZ_NAME = "com.elvator.phoneapp.WelcomeScreen";

    public static final String DMTELCOMM_CLZ_NAME = "com.elvator.phonepackage.PhoneCallActivity";

    public static final String DMINPUTMETHOD_CLZ_NAME = "com.elvator.inputmethod.activities.SettingsLauncher";
    
    public static final String DMLOCKSCREEN_CLZ_NAME = "com.elvator.lockscreen.LockScreenHiddenActivity";

    public static final String DMDESKTOP_CLZ_NAME = "com.elvator.lockscreen.Desktop";
    public static final String DMDESKTOPSHELL_CLZ_NAME = "com.elvator.desktopshell.ShellActivity";

    public static final String DMCLOCK_CLZ_NAME = "com.elvator.clock.ClockActivity";

    public static final String DMVOICE_CLZ_NAME = "com.elvator.dmvoice.MainActivity";

    /**
     * Per-app preference keys are built as PREF_PREFIX + app part + suffix, e.g. "AC" + "DmInput"
     * + "Permission" gives "ACDmInputPermission"; the misc keys below are used as they stand.
     */
    private static final String PREF_PREFIX = "AC";

    private static final String PREF_PROTECT_SUFFIX = "Protect";

    private static final String PREF_PERMISSION_SUFFIX = "Permission";

    private static final String PREF_BOOT_SUFFIX = "Boot";

    private static final String PREF_LOCK_SUFFIX = "Lock";

    private static final String PREF_FLOAT_WINDOW_SUFFIX = "FloatWindow";

    private static final String PREF_ASSOCIATEDSTART_SUFFIX = "AssociatedStart";

    private static final String PREF_MIUI_APP_UNLIMITED_SUFFIX = "MIUIAppUnlimited";

    public static final String PREF_TTS_CONFIG = "TtsConfig";

    public static final String PREF_DEVICE_KEEP_PORTRAIT = "DeviceKeepPortrait";

    public static final String PREF_CLOSE_SECURITY_KEYBOARD = "CloseSecurityKeyBoard";

    public static final String PREF_IGNORE_BATTERY_OPT = "IgnoreBatteryOpt";

    public static final String PREF_STOP_TALKBACK = "StopTalkBack";

    public static final String PREF_OPEN_ACCESSIBILITY_SHORTCUT = "OpenAccShortCut";

    private static final String PREF_DMPHONEAPP = "DmPhoneApp";

    private static final String PREF_DMINPUTMETHOD = "DmInput";

    private static final String PREF_DMDESKTOP = "DmDesktop";

    private static final String PREF_DMTELCOMM = "DmTel";

    private static final String PREF_DMMARKET = "DmMarket";

    private static final String PREF_DMLOCKSCREEN = "DmLockscreen";

    private static final String PREF_DMCLOCK = "DmLock";

    private static final String PREF_DMVOICE = "DmVoice";

    public static final String PREF_SPEAK_PWD_AND_HANG_UP_OPT = "SpeakPwdOpt";

    public static final String PREF_POWER_HIDE_MODE_OPT = "PowerHideMode";

    public static final String PREF_LOW_RESOLUTION_OPT = "LowResulutionPowerSave";

    public static final String PREF_LOCKSCREEN_NONE = "LockscreenNone";

    private static final String PREF_POWER_CONSUME = "PowerConsume";

    private static final String PREF_WIFI_CONNECT = "WifiConnect";

    private static final String PREF_POWER_SAVE = "PowerSave";

    private static final String PREF_POWER_LOW = "PowerLow";

    public static final String PREF_IGNORE_APPS_POWERSAVE = "IgnoreAppsPowerSave";

    public static final String PREF_IGNORE_SENSITIVE_AUTHORITY = "IgnoreSensitiveAuthority";

    public static final String IGNORE_SENSITIVE_AUTHORITY = "关闭敏感权限提醒";

    public static final String IGNORE_APPS_POWERSAVE = "忽略应用节电策略";

    public static final String DOWNLOAD_URL = "http://market.example/market/getfullurl.do";

    private static final String ACCESSIBILITY_SCRIPT_INJECTION = "accessibility_script_injection";

    /**
     * Component class name that isAccessibilityServiceEnabled looks for inside the
     * enabled-services setting.
     */
    private static final String CURRENT_ACCESSIBILITY_SERVICE = "com.elvator.phoneapp.MyAccessibilityService";

    private Conditions() {}

    /**
     * Packs priority into bits 16 and up and groupId into bits 0 to 15. Example: group 3 with
     * priority 104 gives 104 << 16 = 6815744, plus 3, so 6815747. groupId must be 0..65535; a
     * negative one such as -1 borrows from the priority field and unpacks as group 65535 with
     * priority 103.
     */
    public static int createTaskId(int groupId, int priority) {
        return (groupId) + (priority << PRIORITY_MASK_OFFSET);
    }

    /**
     * Maps an install condition id to its APK file name; any other condition id, including the
     * non-install ones, returns null.
     */
    public static String getApkNameByID(int apkID) {
        switch (apkID) {
            case IS_DM_INPUT_METHOD_INSTALLED:
                return DMINPUTMETHOD_APK_NAME;

            case IS_DM_DESKTOP_INSTALLED:
                return DMDESKTOP_APK_NAME;

            case IS_DM_DESKTOPSHELL_INSTALLED:
                return DMDESKTOPSHELL_APK_NAME;

            case IS_DM_MARKET_INSTALLED:
                return DMMARKET_APK_NAME;

            case IS_DM_PHONEPACKAGE_INSTALLED:
                return DMTELCOMM_APK_NAME;

            case IS_DM_LOCKSCREEN_INSTALLED:
                return DMLOCKSCEEN_APK_NAME;

            case IS_DM_CLOCK_INSTALLED:
                return DMCLOCK_APK_NAME;

            case IS_DM_VOICE_INSTALLED:
                return DMVOICE_APK_NAME;

            default:
                break;
        }

        return null;
    }

    /**
     * Reverse of the single-app part of getGroupId, giving the display name for a group; the
     * aggregate groups 8 to 12 and any unknown id return null.
     */
    public static String getAppByGroupId(int groupId) {
        switch (groupId) {
            case GID_DMPHONEAPP:
                return DMPHONEAPP;

            case GID_DMINPUTMETHOD:
                return DMINPUTMETHOD;

            case GID_DMDESKTOP:
                return DMDESKTOP;

            case GID_DMTELCOMM:
                return DMTELCOMM;

            case GID_DMMARKET:
                return DMMARKET;

            case GID_DMLOCKSCREEN:
                return DMLOCKSCREEN;

            case GID_DMCLOCK:
                return DMCLOCK;

            case GID_DMVOICE:
                return DMVOICE;
            case GID_OTHERS:
                return DMOTHERS;

            default:
                break;
        }

        return null;
    }

    /**
     * Asks PackageManager which activity answers the HOME intent by default. When no default is
     * set the platform can resolve to its chooser, so the label may be the chooser's rather than a
     * launcher's. Returns null if nothing resolves.
     */
    public static CharSequence getDefaultLauncherLabel(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo res = pm.resolveActivity(launcher, PackageManager.MATCH_DEFAULT_ONLY);
        if (null == res || null == res.activityInfo) {
            return null;
        }
        return res.activityInfo.loadLabel(pm);
    }

    /**
     * Appends a fixed download subfolder with a trailing slash, so callers can append a file name
     * directly.
     */
    public static String getDownloadDir(Context context) {
        String sdCard = com.elvator.device.StorageUtil.getStorageDirectory(context).getAbsolutePath();
        return sdCard + "/下载/";
    }

    /**
     * Classifies a free-text task description by substring, testing branches top to bottom and
     * stopping at the first hit. Because the misc-settings test runs first, a text holding both an
     * app name and a misc phrase lands in GID_OTHERS; the voice app is tested last. No match
     * leaves -1, and a null item throws NullPointerException.
     */
    public static int getGroupId(String item) {
        int groupId = -1;

        if (item.contains(IGNORE_BATTERY_OPT) || item.contains(OPEN_ACCESSIBILITY_SHORTCUT)
                || item.contains(CLOSE_SECURITY_KEYBOARD) || item.contains(STOP_TALKBACK)
                || item.contains(SPEAK_PWD_AND_HANG_UP_OPT) || item.contains(HANG_UP_OPT)
                || item.contains(HW_SYSTEM_MANAGER_FIRST) || item.contains(TTS_CONFIG)
                || item.contains(POWER_HIDE_MODE_OPT) || item.contains(LOW_RESOLUTION_OPT)
                || item.contains(WIFI_STAY_CONNECT_DESC) || item.contains(POWER_LOW_DESC)
                || item.contains(POWER_SAVE_DESC) || item.contains(POWER_CONSUME_DESC)
                || item.contains(IGNORE_APPS_POWERSAVE) || item.contains(IGNORE_SENSITIVE_AUTHORITY)
                || item.contains(DEVICE_KEEP_PORTRAIT) || item.contains(LOCKSCREEN_NONE)) {
            groupId = GID_OTHERS;
        } else if (item.contains(DMPHONEAPP) || item.contains(DMPHONEAPP_ALIAS)
                || item.contains(DMPHONEAPP_SCRIPT)) {
            groupId = GID_DMPHONEAPP;
        } else if (item.contains(DMINPUTMETHOD)) {
            groupId = GID_DMINPUTMETHOD;
        } else if (item.contains(DMDESKTOP)) {
            groupId = GID_DMDESKTOP;
        } else if (item.contains(DMTELCOMM)) {
            groupId = GID_DMTELCOMM;
        } else if (item.contains(DMMARKET)) {
            groupId = GID_DMMARKET;
        } else if (item.contains(DMLOCKSCREEN)) {
            groupId = GID_DMLOCKSCREEN;
        } else if (item.contains(DMCLOCK)) {
            groupId = GID_DMCLOCK;
        } else if (item.contains("全部点明保护任务")) {
            groupId = GID_ALL_PROTECT_TASK;
        } else if (item.contains("全部点明权限任务")) {
            groupId = GID_ALL_PERMISSION_TASK;
        } else if (item.contains("全部点明自启动任务")) {
            groupId = GID_ALL_BOOT_TASK;
        } else if (item.contains("全部点明悬浮窗任务")) {
            groupId = GID_ALL_FLOAT_WINDOW_TASK;
        } else if (item.contains(DMVOICE)) {
            groupId = GID_DMVOICE;
        }

        return groupId;
    }

    /**
     * Example: 6815747 & 0xFFFF = 3.
     */
    public static int getGroupIdByTaskId(int taskId) {
        return (taskId & GROUPID_MASK);
    }

    /**
     * Maps an app group to the condition id that checks its installation, which getPkgNameByID and
     * getApkNameByID then turn into names. Example: GID_DMMARKET 4 gives 9, which yields the
     * market package and APK. The phone-app, misc and aggregate groups return -1, and no group
     * reaches IS_DM_DESKTOPSHELL_INSTALLED.
     */
    public static int getInstallApkIdByGroupId(int groupId) {
        switch (groupId) {
            case GID_DMINPUTMETHOD:
                return IS_DM_INPUT_METHOD_INSTALLED;

            case GID_DMDESKTOP:
                return IS_DM_DESKTOP_INSTALLED;

            case GID_DMTELCOMM:
                return IS_DM_PHONEPACKAGE_INSTALLED;

            case GID_DMMARKET:
                return IS_DM_MARKET_INSTALLED;

            case GID_DMLOCKSCREEN:
                return IS_DM_LOCKSCREEN_INSTALLED;

            case GID_DMCLOCK:
                return IS_DM_CLOCK_INSTALLED;

            case GID_DMVOICE:
                return IS_DM_VOICE_INSTALLED;

            default:
                break;
        }

        return -1;
    }

    /**
     * Same keys as getApkNameByID, returning the package name; any other id returns null.
     */
    public static String getPkgNameByID(int apkID) {
        switch (apkID) {
            case IS_DM_INPUT_METHOD_INSTALLED:
                return DMINPUTMETHOD_PKG_NAME;

            case IS_DM_DESKTOP_INSTALLED:
                return DMDESKTOP_PKG_NAME;

            case IS_DM_DESKTOPSHELL_INSTALLED:
                return DMDESKTOPSHELL_PKG_NAME;

            case IS_DM_MARKET_INSTALLED:
                return DMMARKET_PKG_NAME;

            case IS_DM_PHONEPACKAGE_INSTALLED:
                return DMTELCOMM_PKG_NAME;

            case IS_DM_LOCKSCREEN_INSTALLED:
                return DMLOCKSCREEN_PKG_NAME;

            case IS_DM_CLOCK_INSTALLED:
                return DMCLOCK_PKG_NAME;

            case IS_DM_VOICE_INSTALLED:
                return DMVOICE_PKG_NAME;

            default:
                break;
        }

        return null;
    }

    /**
     * Exact-match lookup, unlike getGroupId's substring test, so a description must equal a key in
     * the static table; an unknown or null description returns null.
     */
    public static String getPrefKeyByDesc(String desc) {
        return sDescToPrefKey.get(desc);
    }

    public static int getPriorityByTaskId(int taskId) {
        // Shift back down, then mask, so a priority of 0x8000 or more, which makes the packed int
        // negative, still comes back positive: 0x80000000 >> 16 is 0xFFFF8000, and & 0xFFFF gives
        // 0x8000.
        return (taskId >> PRIORITY_MASK_OFFSET) & 0xFFFF;
    }

    /**
     * Buckets tasks by getGroupId of their description and keeps the input order inside each
     * bucket. Tasks whose description gives -1 are logged and dropped. An empty list returns an
     * empty array.
     */
    public static SparseArray<List<IndependentTask>> groupTasks(List<IndependentTask> tasks) {
        SparseArray<List<IndependentTask>> groupArray = new SparseArray<List<IndependentTask>>();

        for (IndependentTask t : tasks) {
            int groupId = getGroupId(t.getDesc());
            if (groupId < 0) {
                Log.d("DBGPROTECT", " #### 组ID异常 desc = " + t.getDesc());
                continue;
            }

            List<IndependentTask> group = groupArray.get(groupId);
            if (null == group) {
                Log.d("DBGPROTECT", " #### 新加组ID =" + groupId);
                group = new ArrayList<IndependentTask>();
            }
            group.add(t);
            groupArray.put(groupId, group);
        }

        return groupArray;
    }

    /**
     * Dispatches a condition id to the matching check. Install ids call packageInstalled with
     * their package, and IS_SCRIPT_INJECTION_DISABLED inverts isScriptInjectionEnabled. Ids with
     * no case return false.
     */
    public static boolean ifByID(Context context, int id) {
        boolean result = false;
        switch (id) {
            case IS_ACCESSIBILITY_ENABLED:
                result = isAccessibilityEnabled(context);
                break;
            case IS_ACCESSIBILITY_SERVICE_ENABLED:
                result = isAccessibilityServiceEnabled(context);
                break;
            case IS_SCRIPT_INJECTION_DISABLED:
                result = !isScriptInjectionEnabled(context);
                break;
            case IS_DM_INPUT_METHOD_INSTALLED:
                result = packageInstalled(context, DMINPUTMETHOD_PKG_NAME);
                break;
            case IS_DM_INPUT_METHOD_ENABLED:
                result = isInputMethodEnabled(context);
                break;
            case IS_DM_INPUT_METHOD_DEFAULT:
                result = isInputMethodDefault(context);
                break;
            case IS_DM_DESKTOP_INSTALLED:
                result = packageInstalled(context, DMDESKTOP_PKG_NAME);
                break;
            case IS_DM_DESKTOP_DEFAULT:
                result = isDmDesktopDefault(context);
                break;
            case IS_DM_DESKTOPSHELL_INSTALLED:
                result = packageInstalled(context, DMDESKTOPSHELL_PKG_NAME);
                break;
            case IS_DM_MARKET_INSTALLED:
                result = packageInstalled(context, DMMARKET_PKG_NAME);
                break;
            case IS_DM_PHONEPACKAGE_INSTALLED:
                result = packageInstalled(context, DMTELCOMM_PKG_NAME);
                break;
            case IS_DM_LOCKSCREEN_INSTALLED:
                result = packageInstalled(context, DMLOCKSCREEN_PKG_NAME);
                break;
            case IS_DM_CLOCK_INSTALLED:
                result = packageInstalled(context, DMCLOCK_PKG_NAME);
                break;
            case IS_DM_VOICE_INSTALLED:
                result = packageInstalled(context, DMVOICE_PKG_NAME);
                break;
            case IS_DM_PHONEPACKAGE_DEFAULT:
                result = isDmPhoneDefault(context);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * The setting is a colon-separated list of enabled service components. A plain contains test
     * on the class name finds the service wherever it appears in the list. A missing setting
     * (null) counts as not enabled.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        String enabledServices = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (null != enabledServices && enabledServices.contains(CURRENT_ACCESSIBILITY_SERVICE)) {
            return true;
        }

        return false;
    }

    /**
     * True for exactly the eight IS_*_INSTALLED ids that getPkgNameByID and getApkNameByID handle,
     * and false for every other id.
     */
    public static boolean isInstallTask(int apkID) {
        switch (apkID) {
            case IS_DM_INPUT_METHOD_INSTALLED:
            case IS_DM_DESKTOP_INSTALLED:
            case IS_DM_DESKTOPSHELL_INSTALLED:
            case IS_DM_MARKET_INSTALLED:
            case IS_DM_PHONEPACKAGE_INSTALLED:
            case IS_DM_LOCKSCREEN_INSTALLED:
            case IS_DM_CLOCK_INSTALLED:
            case IS_DM_VOICE_INSTALLED:
                return true;

            default:
                break;
        }

        return false;
    }

    /**
     * SparseBooleanArray returns false for a key that was never set, so an unknown task counts as
     * not prepared.
     */
    public static boolean isTaskPrepared(int taskId) {
        return sPreparedArray.get(taskId);
    }

    /**
     * True only when the SDK is below KITKAT (19) and the device string is not the one listed
     * model; on KITKAT or later it is always false.
     */
    public static boolean needScriptInjectionTask() {
        String model = AppUtil.getDeviceInfo();
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || ("KJ_KONKA K77_msm8x25q_n378_k77".equals(model)));
    }

    /**
     * Writes into the process-wide table shared by all callers; entries last until overwritten or
     * until the process ends.
     */
    public static void setTaskPrepared(int taskId, boolean prepared) {
        sPreparedArray.put(taskId, prepared);
    }

    /**
     * An unset value defaults to 0, which reads as disabled.
     */
    private static boolean isAccessibilityEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;
    }

    /**
     * Resolves the default HOME activity and accepts either the desktop or the desktop-shell
     * package. If the result is null, has no activityInfo, or is the platform chooser, the package
     * name does not match and the method returns false.
     */
    private static boolean isDmDesktopDefault(Context context) {
        Log.d("DBGNODE", "@@@@@[isDmDesktopDefault] Enter");

        boolean result = false;
        PackageManager pm = context.getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        String defName = resolveInfo == null || resolveInfo.activityInfo == null ? null : resolveInfo.activityInfo.packageName;
        Log.d("DBGNODE", "@@@@@[isDmDesktopDefault] defName = " + defName);

        if (DMDESKTOP_PKG_NAME.equals(defName) || DMDESKTOPSHELL_PKG_NAME.equals(defName)) {
            result = true;
        }

        return result;
    }

    @SuppressLint("NewApi")
    private static boolean isDmPhoneDefault(Context context) {
        // getDefaultSmsPackage exists only from API 19. It can return null, which the
        // constant-first equals handles as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return DMTELCOMM_PKG_NAME.equals(Telephony.Sms.getDefaultSmsPackage(context));
        }

        // Below KITKAT there is no default SMS app to set, so the condition is treated as already
        // met.
        return true;
    }

    /**
     * DEFAULT_INPUT_METHOD holds a component string of package and class, so the substring test
     * matches either the input-method package or the phone-app package; an unset value is false.
     */
    private static boolean isInputMethodDefault(Context context) {
        String defInputMethod = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);

        if (null != defInputMethod) {
            return defInputMethod.contains(DMINPUTMETHOD_PKG_NAME)
                    || defInputMethod.contains(DMPHONEAPP_PKG_NAME);
        }

        return false;
    }

    /**
     * The enabled list holds colon-separated components, and the test looks only for the
     * input-method package; an unset value is false.
     */
    private static boolean isInputMethodEnabled(Context context) {
        String enabledIMs = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_INPUT_METHODS);

        if (null != enabledIMs) {
            return enabledIMs.contains(DMINPUTMETHOD_PKG_NAME);
        }

        return false;
    }

    private static boolean isScriptInjectionEnabled(Context context) {

        String model = AppUtil.getDeviceInfo();
        // One listed device model always reports injection as off, which makes ifByID treat
        // IS_SCRIPT_INJECTION_DISABLED as satisfied there.
        if (model.equals("HUAWEI_H30-C00_H30-C00")) {
            return false;
        }

        // Reads the secure setting by its raw key name; a value that is missing defaults to 0,
        // which reads as off.
        return Settings.Secure.getInt(context.getContentResolver(),
                ACCESSIBILITY_SCRIPT_INJECTION, 0) == 1;
    }

    private static boolean packageInstalled(Context c, String pkgName) {
        boolean result = false;
        PackageManager pm = c.getPackageManager();

        // getPackageInfo throws NameNotFoundException when the package is absent, so reaching the
        // next line means it is installed. Flags 0 asks for only the basic info.
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtil.log("UtilLauncherActivity", "Can not found package:" + pkgName);
        }

        return result;
    }

    /**
     * Declared before the static block, and static initializers run in text order, so the map
     * exists when the block fills it.
     */
    private final static Map<String, String> sDescToPrefKey = new HashMap<String, String>();

    static {
        sDescToPrefKey.clear();
        // Keys must match task descriptions exactly, because getPrefKeyByDesc does a plain map
        // lookup.
        sDescToPrefKey.put("点明安卓后台保护配置", PREF_PREFIX + PREF_DMPHONEAPP + PREF_PROTECT_SUFFIX);
        sDescToPrefKey.put("点明安卓权限配置", PREF_PREFIX + PREF_DMPHONEAPP + PREF_PERMISSION_SUFFIX);
        sDescToPrefKey.put("点明安卓悬浮窗配置", PREF_PREFIX + PREF_DMPHONEAPP + PREF_FLOAT_WINDOW_SUFFIX);
        sDescToPrefKey.put("点明安卓自启动配置", PREF_PREFIX + PREF_DMPHONEAPP + PREF_BOOT_SUFFIX);
        sDescToPrefKey.put("锁定点明安卓", PREF_PREFIX + PREF_DMPHONEAPP + PREF_LOCK_SUFFIX);

        sDescToPrefKey.put("点明输入法后台保护配置", PREF_PREFIX + PREF_DMINPUTMETHOD + PREF_PROTECT_SUFFIX);
        sDescToPrefKey.put("点明输入法权限配置", PREF_PREFIX + PREF_DMINPUTMETHOD + PREF_PERMISSION_SUFFIX);
        sDescToPrefKey.put("点明输入法悬浮窗配置", PREF_PREFIX + PREF_DMINPUTMETHOD + PREF_FLOAT_WINDOW_SUFFIX);

        sDescToPrefKey.put("点明桌面后台保护配置", PREF_PREFIX + PREF_DMDESKTOP + PREF_PROTECT_SUFFIX);
        sDescToPrefKey.put("点明桌面权限配置", PREF_PREFIX + PREF_DMDESKTOP + PREF_PERMISSION_SUFFIX);
        sDescToPrefKey.put("点明桌面自启动配置", PREF_PREFIX + PREF_DMDESKTOP + PREF_BOOT_SUFFIX);
        sDescToPrefKey.put("锁定点明桌面", PREF_PREFIX + PREF_DMDESKTOP + PREF_LOCK_SUFFIX);

        sDescToPrefKey.put("点明通讯后台保护配置", PREF_PREFIX + PREF_DMTELCOMM + PREF_PROTECT_SUFFIX);
        sDescToPrefKey.put("点明通讯权限配置", PREF_PREFIX + PREF_DMTELCOMM + PREF_PERMISSION_SUFFIX);
        sDescToPrefKey.put("点明通讯悬浮窗配置", PREF_PREFIX + PREF_DMTELCOMM + PREF_FLOAT_WINDOW_SUFFIX);
        sDescToPrefKey.put("点明通讯自启动配置", PREF_PREFIX + PREF_DMTELCOMM + PREF_BOOT_SUFFIX);
        sDescToPrefKey.put("锁定点明通讯", PREF_PREFIX + PREF_DMTELCOMM + PREF_LOCK_SUFFIX);

        sDescToPrefKey.put("点明锁屏后台保护配置", PREF_PREFIX + PREF_DMLOCKSCREEN + PREF_PROTECT_SUFFIX);
        sDescToPrefKey.put("点明锁屏权限配置", PREF_PREFIX + PREF_DMLOCKSCREEN + PREF_PERMISSION_SUFFIX);
        sDescToPrefKey.put("点明锁屏悬浮窗配置", PREF_PREFIX + PREF_DMLOCKSCREEN + PREF_FLOAT_WINDOW_SUFFIX);
        sDescToPrefKey.put("点明锁屏自启动配置", PREF_PREFIX + PREF_DMLOCKSCREEN + PREF_BOOT_SUFFIX);
        sDescToPrefKey.put("锁定点明锁屏", PREF_PREFIX + PREF_DMLOCKSCREEN + PREF_LOCK_SUFFIX);

        sDescToPrefKey.put("点明时钟后台保护配置", PREF_PREFIX + PREF_DMCLOCK + PREF_PROTECT_SUFFIX);
        sDescToPrefKey.put("点明时钟权限配置", PREF_PREFIX + PREF_DMCLOCK + PREF_PERMISSION_SUFFIX);
        sDescToPrefKey.put("点明时钟自启动配置", PREF_PREFIX + PREF_DMCLOCK + PREF_BOOT_SUFFIX);
        sDescToPrefKey.put("锁定点明时钟", PREF_PREFIX + PREF_DMCLOCK + PREF_LOCK_SUFFIX);

        sDescToPrefKey.put("点明市场权限配置", PREF_PREFIX + PREF_DMMARKET + PREF_PERMISSION_SUFFIX);
        sDescToPrefKey.put("点明市场自启动配置", PREF_PREFIX + PREF_DMMARKET + PREF_BOOT_SUFFIX);
        sDescToPrefKey.put("点明市场关联启动", PREF_PREFIX + PREF_DMMARKET + PREF_ASSOCIATEDSTART_SUFFIX);

        sDescToPrefKey.put("点明语音后台保护配置", PREF_PREFIX + PREF_DMVOICE + PREF_PROTECT_SUFFIX);
        sDescToPrefKey.put("点明语音权限配置", PREF_PREFIX + PREF_DMVOICE + PREF_PERMISSION_SUFFIX);
        sDescToPrefKey.put("点明语音自启动配置", PREF_PREFIX + PREF_DMVOICE + PREF_BOOT_SUFFIX);
        sDescToPrefKey.put("锁定点明语音", PREF_PREFIX + PREF_DMVOICE + PREF_LOCK_SUFFIX);
        sDescToPrefKey.put("点明语音后台无限制", PREF_PREFIX + PREF_DMVOICE + PREF_MIUI_APP_UNLIMITED_SUFFIX);

        sDescToPrefKey.put("忽略电池优化", PREF_IGNORE_BATTERY_OPT);
        sDescToPrefKey.put("停止TalkBack", PREF_STOP_TALKBACK);
        sDescToPrefKey.put("打开辅助功能快捷键", PREF_OPEN_ACCESSIBILITY_SHORTCUT);
        sDescToPrefKey.put("关闭安全输入键盘", PREF_CLOSE_SECURITY_KEYBOARD);
        sDescToPrefKey.put("说出密码以及按电源键挂断电话", PREF_SPEAK_PWD_AND_HANG_UP_OPT);
        // Shares the key of the previous entry, so both the full and the hang-up-only description
        // read and write one stored value.
        sDescToPrefKey.put("按电源键挂断电话", PREF_SPEAK_PWD_AND_HANG_UP_OPT);
        sDescToPrefKey.put("关闭神隐模式", PREF_POWER_HIDE_MODE_OPT);
        sDescToPrefKey.put("关闭低分辨率省电", PREF_LOW_RESOLUTION_OPT);
        sDescToPrefKey.put(TTS_CONFIG, PREF_TTS_CONFIG);
        sDescToPrefKey.put(POWER_CONSUME_DESC, PREF_POWER_CONSUME);
        sDescToPrefKey.put(POWER_SAVE_DESC, PREF_POWER_SAVE);
        sDescToPrefKey.put(POWER_LOW_DESC, PREF_POWER_LOW);
        sDescToPrefKey.put(WIFI_STAY_CONNECT_DESC, PREF_WIFI_CONNECT);
        sDescToPrefKey.put(IGNORE_APPS_POWERSAVE, PREF_IGNORE_APPS_POWERSAVE);
        sDescToPrefKey.put(IGNORE_SENSITIVE_AUTHORITY, PREF_IGNORE_SENSITIVE_AUTHORITY);
        sDescToPrefKey.put(DEVICE_KEEP_PORTRAIT, PREF_DEVICE_KEEP_PORTRAIT);
        sDescToPrefKey.put(LOCKSCREEN_NONE, PREF_LOCKSCREEN_NONE);
    }

    /**
     * Initialized after the static block; its only users are the static methods, which run after
     * class initialization finishes.
     */
    private static SparseBooleanArray sPreparedArray = new SparseBooleanArray();
}
