/*
 * Builds a device and app description string and compares version strings against the fixed app
 * version. getSystemInfo joins the first configured locale's region and language with the device
 * model and OS release. isNewerVersion and parseVersionCode both drop any suffix after the first
 * '-' and need at least three dot-separated parts; parts beyond the third are ignored. Locale
 * values come from ContextHolder's context on each call, so that context must be available before
 * use.
 */
package app.core;

import kotlin.text.StringsKt;
import android.os.Build;

import app.util2.ContextHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import util.StringUtils;

import util.NumberUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppInfo {
    
    @NotNull
    public static final AppInfo INSTANCE = new AppInfo();
    
    @NotNull
    public final String getSystemInfo() {
        // Example: "region:CN;lan:zh;model:<Build.MODEL>;system:android13;app:Zalberix-V1.3.0".
        // The release string follows "android" with no separator.
        return "region:" + getRegion()
                + ";lan:" + getLanguage2()
                + ";model:" + Build.MODEL
                + ";system:android" + Build.VERSION.RELEASE
                + ";app:" + "Zalberix-V" + getAppVersion();
    }
    
    @NotNull
    public final String getRegion() {
        // Reads the first locale of the current configuration on every call, so a locale change is
        // seen at once; a locale with no country gives an empty string.
        String country = ContextHolder.INSTANCE.getContext()
                .getResources().getConfiguration().getLocales().get(0).getCountry();
        Intrinsics.checkNotNullExpressionValue(country, "ContextHolder.getContext…ration.locales[0].country");
        return country;
    }
    
    @NotNull
    public final String getLanguage2() {
        String language = ContextHolder.INSTANCE.getContext()
                .getResources().getConfiguration().getLocales().get(0).getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "ContextHolder.getContext…ation.locales[0].language");
        return language;
    }
    
    @NotNull
    public final String getAppVersion() {
        return "1.3.0";
    }
    
    /**
     * 比较版本
     */
    public final boolean isNewerVersion(@NotNull String version) {
        Intrinsics.checkNotNullParameter(version, "version");
        // Input with no '.' is rejected before any splitting, so "13" returns false.
        if (StringUtils.isBlank(version) || !StringsKt.contains(version, ".", false)) {
            return false;
        }
        
        // Trims the input, keeps the text before the first '-', then splits on '.', so "1.3.1-rc"
        // gives the parts 1, 3 and 1.
        List<String> ss1 = StringsKt.split((CharSequence) StringsKt.split(version.trim(), new String[]{"-"}, false, 0).get(0).trim(), new String[]{"."}, false, 0);
        if (ss1.size() < 3) {
            return false;
        }
        
        List<String> ss2 = StringsKt.split(getAppVersion(), new String[]{"."}, false, 0);
        
        // 比较主版本号
        int majorDiff = Integer.valueOf(ss1.get(0)) - Integer.valueOf(ss2.get(0));
        if (majorDiff != 0) {
            return majorDiff > 0;
        }
        
        // 比较次版本号
        int minorDiff = Integer.valueOf(ss1.get(1)) - Integer.valueOf(ss2.get(1));
        if (minorDiff != 0) {
            return minorDiff > 0;
        }
        
        // 比较修订版本号
        return Integer.valueOf(ss1.get(2)) - Integer.valueOf(ss2.get(2)) > 0;
    }
    
    /**
     * 获取版本转换为数字，1.2.3
     * 数字为 1002003
     */
    public final int getVersionCode() {
        return NumberUtils.orZero(parseVersionCode(getAppVersion())).intValue();
    }
    
    /**
     * 版本转换为数字，1.2.3
     * 数字为 1002003
     */
    @Nullable
    public final Integer parseVersionCode(@NotNull String varName) {
        Intrinsics.checkNotNullParameter(varName, "varName");
        if (StringUtils.isBlank(varName)) {
            return null;
        }
        
        // 移除预发布版本标识（如-alpha、-beta等）
        List<String> parts = StringsKt.split((CharSequence) StringsKt.split(varName, new String[]{"-"}, false, 0).get(0), new String[]{"."}, false, 0);
        
        if (parts.size() < 3) {
            return null;
        }
        
        try {
            // Weights each part by a power of 1000, so "2.10.5-beta" gives 2*1000000 + 10*1000 + 5
            // = 2010005. A non-numeric part is caught and yields null, as does a total of 0 such
            // as "0.0.0".
            int versionCode = 1000 * 1000 * Integer.parseInt(StringsKt.trim(parts.get(0)).toString())
                    + 1000 * Integer.parseInt(StringsKt.trim(parts.get(1)).toString())
                    + Integer.parseInt(StringsKt.trim(parts.get(2)).toString());
            
            return versionCode > 0 ? Integer.valueOf(versionCode) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
