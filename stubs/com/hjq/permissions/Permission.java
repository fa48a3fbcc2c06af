// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served): permission names.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    private Permission() {
    }
}
