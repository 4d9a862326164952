/*
 * An immutable snapshot of the device manufacturer and product from Build and the version codes of
 * the package installer, the settings app and a vendor system-manager app. toString joins the five
 * values with underscores into one key. newInstance gathers the values from PackageManager and
 * uses 0 for any package that is not found.
 */
package com.elvator.tools.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class TaskDescCommParam {
    private final String mManufacture;
    private final String mProduct;
    private final int mInstallerVersion;
    private final int mSettingsVersion;
    private final int mSystemManagerVersion;

    public TaskDescCommParam(String mManufacture, String mProduct, int mInstallerVersion, int mSettingsVersion, int mSystemManagerVersion) {
        this.mManufacture = mManufacture;
        this.mProduct = mProduct;
        this.mInstallerVersion = mInstallerVersion;
        this.mSettingsVersion = mSettingsVersion;
        this.mSystemManagerVersion = mSystemManagerVersion;
    }

    public int getInstallerVersion() {
        return mInstallerVersion;
    }

    public String getManufacture() {
        return mManufacture;
    }

    public String getProduct() {
        return mProduct;
    }

    public int getSettingsVersion() {
        return mSettingsVersion;
    }

    public int getSystemManagerVersion() {
        return mSystemManagerVersion;
    }

    @Override
    public String toString() {
        // Example: the values M, P, 1, 2 and 0 give M_P_1_2_0.
        return mManufacture+"_"+mProduct+"_"+mInstallerVersion+"_"+mSettingsVersion+"_"+mSystemManagerVersion;
    }

    /**
     * Returns 0 instead of throwing when the package is missing; the exception is only printed.
     */
    public static int getPackageVersionCode(PackageManager pm, String packageName) {
        int version = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static TaskDescCommParam newInstance(Context context) {
        PackageManager pm = context.getPackageManager();

        int installerVersion = getPackageVersionCode(pm, "com.android.packageinstaller");
        int settingsVersion = getPackageVersionCode(pm, "com.android.settings");
        int systemManagerVersion = 0;
        // A vendor app is looked up only for two manufacturer values; for all others
        // systemManagerVersion stays 0.
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            systemManagerVersion = getPackageVersionCode(pm, "com.huawei.systemmanager");
        } else if ("Xiaomi".equals(Build.MANUFACTURER)) {
            // Fallback installer package names are tried in order only while the version is still
            // 0, so the first one found wins.
            if (installerVersion == 0) {
                installerVersion = getPackageVersionCode(pm, "com.google.android.packageinstaller");
            }
            if (installerVersion == 0) {
                installerVersion = getPackageVersionCode(pm, "com.miui.packageinstaller");
            }
            systemManagerVersion = getPackageVersionCode(pm, "com.miui.securitycenter");
        }

        return new TaskDescCommParam(Build.MANUFACTURER, Build.PRODUCT, installerVersion, settingsVersion, systemManagerVersion);
    }
}
