// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served): the result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * The permissions that are granted; allGranted tells whether that is every one asked for.
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * The permissions that were refused; doNotAskAgain is true when at least one of them can no
     * longer be asked for (the system dialog would not show).
     */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
