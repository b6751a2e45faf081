// Stand-in for androidx.core's calls into the platform's ContentInfo builder (renamed in the app's release build).
package platform

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

/**
 * The platform builder behind a content info holder. ContentInfo exists from API 31 only, so its
 * calls are kept in this one object, which older devices never load.
 */
object ContentInfoPlatform {
    fun newBuilder(clip: ClipData, source: Int): ContentInfo.Builder = ContentInfo.Builder(clip, source)

    fun setFlags(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }

    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) {
        builder.setExtras(extras)
    }

    fun setLinkUri(builder: ContentInfo.Builder, uri: Uri) {
        builder.setLinkUri(uri)
    }
}
