/*
 * A Service whose onBind returns null, so binding clients receive no IBinder.
 */
package com.jallarix.kankan.ui.view.ijk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MediaPlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
