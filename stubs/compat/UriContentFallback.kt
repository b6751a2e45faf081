// Stand-in for androidx.core's input content info before API 25 (renamed in the app's release build).
package compat

import android.content.ClipDescription
import android.net.Uri

/**
 * Before API 25 there is no platform object to hold input content, so the content URI,
 * description and link are kept as given. [kind] tells which of the merged class's kinds this is.
 */
class UriContentFallback(val contentUri: Uri, val description: ClipDescription, val linkUri: Uri?, val kind: Int)
