/*
 * URL-encodes a Uri's string form; importFiles uses it to join shared URIs.
 */
package app.http.callback

import android.net.Uri
import java.net.URLEncoder

object UrlEncodeUri : (Uri) -> CharSequence {
    public override fun invoke(it: Uri): CharSequence {
        return URLEncoder.encode(it.toString())
    }
}
