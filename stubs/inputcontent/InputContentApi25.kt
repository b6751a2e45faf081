// Stand-in for androidx.core's input content info on API 25 and later (renamed in the app's release build).
package inputcontent

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

/** From API 25 the platform has its own InputContentInfo, so the content URI, description and link go into one. */
class InputContentApi25(contentUri: Uri, description: ClipDescription, linkUri: Uri?) {
    val info = InputContentInfo(contentUri, description, linkUri)
}
