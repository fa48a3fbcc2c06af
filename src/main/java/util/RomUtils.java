package util;

import android.app.ActionBar;
import android.os.Build;

import java.util.Locale;

/**
 * Phone-maker checks for the few places where a vendor's system needs different handling.
 */
public class RomUtils {

    /**
     * Meizu phones, told by the maker or brand name the build reports.
     */
    public static boolean isMeizu() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        return manufacturer.contains("meizu") || brand.contains("meizu");
    }

    public static void setActionBarHidden(ActionBar actionBar, boolean hidden) {
        if (hidden) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }
}
