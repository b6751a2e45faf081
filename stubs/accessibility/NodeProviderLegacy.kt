// Stand-in for androidx.core's accessibility node provider before API 26 (renamed in the app's release build).
package accessibility

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import app.wrapper.TaggedHolder

/**
 * The platform's node provider for a kind-5 holder, which is the merged node provider compat:
 * each request the platform makes is answered by the holder.
 */
open class NodeProviderLegacy(private val holder: TaggedHolder) : AccessibilityNodeProvider() {
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? =
        holder.findItem(virtualViewId)?.info

    override fun findFocus(focus: Int): AccessibilityNodeInfo? = holder.findEntry(focus)?.info

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean =
        holder.performItemAction(virtualViewId, action, arguments)
}
