// Stand-in for androidx.core's ContentInfoCompat.Compat, the read side of a content info (renamed in the app's release build).
package content

import android.content.ClipData
import android.view.ContentInfo

/** A built content info: the platform object and the parts that a receiver of content reads. */
interface ContentInfoSource {
    fun toContentInfo(): ContentInfo

    fun getSource(): Int

    fun getClip(): ClipData

    fun getFlags(): Int
}
