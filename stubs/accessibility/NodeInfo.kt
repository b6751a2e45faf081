// Stand-in for androidx.core's AccessibilityNodeInfoCompat (renamed in the app's release build).
package accessibility

import android.view.accessibility.AccessibilityNodeInfo

/** Wraps the platform's node info, which the node providers hand back unwrapped. */
class NodeInfo(val info: AccessibilityNodeInfo)
