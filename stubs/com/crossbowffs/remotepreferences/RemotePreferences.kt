// Stand-in for RemotePreferences (com.crossbowffs.remotepreferences, not served). The real library reads
// another app's preferences through that app's content provider at the given authority; no other app
// runs here, so each authority is kept as a SharedPreferences file of this app: what this app writes under
// its own authority it reads back, and the authorities of other apps hold nothing.
package com.crossbowffs.remotepreferences

import android.content.Context
import android.content.SharedPreferences

class RemotePreferences(context: Context, authority: String, prefFileName: String) :
    SharedPreferences by context.getSharedPreferences("remote.$authority.$prefFileName", Context.MODE_PRIVATE)
