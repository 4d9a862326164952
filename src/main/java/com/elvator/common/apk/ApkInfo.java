/*
 * Reads package metadata from an APK file on disk without installing it. The constructor records
 * the file and its size. parse then creates the platform's PackageParser through reflection and
 * calls whichever parsePackage form it can find. It builds a Resources over the APK with a
 * reflectively created AssetManager to load the icon, and takes the version from
 * PackageManager.getPackageArchiveInfo. Any exception is printed and swallowed, so parse still
 * returns the object with only the fields set before the failure. delete removes the file from
 * disk.
 */
package com.elvator.common.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ApkInfo
{
    private Context context;
    private File apkFile;

    private String versionName;
    private int versionCode;
    private Drawable icon;
    private long fileSize;

    private String packageName;

    /**
     * fileSize is read once here, and File.length gives 0 when the path does not exist, so a later
     * delete does not change it.
     */
    private ApkInfo(Context c, String path)
    {
        this.context = c;
        this.apkFile = new File(path);
        this.fileSize = apkFile.length();
    }

    /**
     * Always returns a non-null ApkInfo; packageName, versionName, versionCode and icon are
     * assigned together near the end, so after any earlier failure they stay null or 0.
     */
    public static ApkInfo parse(Context c, String path)
    {
        ApkInfo i = new ApkInfo(c, path);

        try
        {
            Class<?> class_PackageParser;
            class_PackageParser = Class.forName("android.content.pm.PackageParser");

            Object packageParser;
            Method method_parsePackage;
            Object[] ps;
            Constructor<?> c0;
            packageParser = null;
            method_parsePackage = null;
            c0 = null;
            ps = null;

            // First tries the constructor that takes the APK path and the four-argument
            // parsePackage(File, String, DisplayMetrics, int); c0 stays null only when that
            // constructor lookup throws NoSuchMethodException.
            try
            {
                c0 = class_PackageParser.getConstructor(new Class[] { String.class });
                ps = new Object[] { i.apkFile.getPath() };
                packageParser = c0.newInstance(ps);

                android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
                // setToDefaults gives the parser baseline display metrics, since none are taken
                // from the context here.
                metrics.setToDefaults();
                method_parsePackage = class_PackageParser.getDeclaredMethod(
                                          "parsePackage", new Class[] { java.io.File.class, String.class, DisplayMetrics.class, Integer.TYPE });
                ps = new Object[] { i.apkFile, i.apkFile.getPath(), metrics, Integer.valueOf(0) };


            }
            catch (NoSuchMethodException ns)
            {
            }

            // Fallback path uses the no-argument constructor and parsePackage(File, int), again
            // with flags 0.
            if (c0 == null)
            {
                packageParser = class_PackageParser.getConstructor(new Class[] {}).newInstance();
                method_parsePackage = class_PackageParser.getDeclaredMethod(
                                          "parsePackage", new Class[] { File.class, Integer.TYPE });
                ps = new Object[] { i.apkFile, Integer.valueOf(0) };
            }

            Object pkgInfo = method_parsePackage.invoke(packageParser, ps);

            // A null parse result leaves only the file and size fields set.
            if (pkgInfo == null)
            {
                return i;
            }

            Class<?> pkgClass = pkgInfo.getClass();
            Field field_applicationInfo = pkgClass.getDeclaredField("applicationInfo");

            if (field_applicationInfo.get(pkgInfo) != null)
            {
                ApplicationInfo info = (ApplicationInfo) field_applicationInfo.get(pkgInfo);

                // The AssetManager is created and pointed at the APK with addAssetPath so that the
                // icon resource id from the APK can be resolved.
                Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
                Object assetMagCt = assetMagCls.newInstance();

                Method assetMag_addAssetPath = assetMagCls.getDeclaredMethod("addAssetPath", new Class[] {String.class});
                assetMag_addAssetPath.invoke(assetMagCt, i.apkFile.getPath());
                Resources mRes = i.context.getResources();
                // The Resources constructor is looked up by the runtime classes of its arguments;
                // it reuses the calling context's display metrics and configuration, so drawables
                // resolve for the current screen.
                Resources res = Resources.class.getConstructor(new Class[] {assetMagCt.getClass(), mRes.getDisplayMetrics().getClass(), mRes.getConfiguration().getClass() })
                                .newInstance(assetMagCt, mRes.getDisplayMetrics(), mRes.getConfiguration());

                PackageManager pm = i.context.getPackageManager();
                if (info != null)
                {
                    Drawable icon = null;

                    // A resource id of 0 means the APK declares no icon, so icon stays null.
                    if (info.icon != 0)
                    {
                        icon = res.getDrawable(info.icon);
                    }

                    if (info.labelRes != 0)
                    {
                        res.getText(info.labelRes);
                    }
                    else
                    {
                        String appName = info.loadLabel(pm).toString();
                        if (appName == null || "".equals(appName))
                        {
                            appName = i.apkFile.getName();
                        }
                    }

                    String pkgName = info.packageName;

                    // Version data comes from a separate archive read; if it returns null,
                    // versionName stays null and versionCode 0.
                    PackageInfo pinfo = pm.getPackageArchiveInfo(i.apkFile.getPath(), PackageManager.GET_SIGNATURES);

                    String versionName = null;
                    int versionCode = 0;
                    if (pinfo != null)
                    {
                        versionName = pinfo.versionName;
                        versionCode = pinfo.versionCode;
                    }

                    i.packageName = pkgName;
                    i.versionName = versionName;
                    i.versionCode = versionCode;
                    i.icon = icon;
                }
            }
        }
        catch (Exception e)
        {
            // Reflection, parsing and resource errors all end here and are only printed; the
            // partly filled object is returned below.
            e.printStackTrace();
        }

        return i;
    }

    public final String getPackageName()
    {
    	return packageName;
    }
    
    public final long getFileSize() {
    	return fileSize;
    }
    
    /**
     * The result of File.delete is ignored, and the object's fields keep their values.
     */
    public final void delete() {
    	apkFile.delete();
    }
}
