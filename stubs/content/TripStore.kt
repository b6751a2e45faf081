// Stand-in for androidx.core's ContentInfoCompat.BuilderCompat (renamed in the app's release build).
package content

import android.net.Uri
import android.os.Bundle

/** Builds a content info: the clip and source come at creation, the rest through these setters. */
interface TripStore {
    fun setFlags(flags: Int)

    fun setExtras(bundle: Bundle?)

    fun setLinkUri(uri: Uri)

    fun build(): ContentInfoHolder
}
