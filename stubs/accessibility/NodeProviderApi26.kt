// Stand-in for androidx.core's accessibility node provider on API 26 and later (renamed in the app's release build).
package accessibility

import app.wrapper.TaggedHolder

/**
 * API 26 adds requests for extra node data; the holder has none to give, so the platform's
 * default (adding nothing) stands and the rest is the legacy provider's.
 */
class NodeProviderApi26(holder: TaggedHolder) : NodeProviderLegacy(holder)
