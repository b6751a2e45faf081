// Stand-in for androidx.core's ContentInfoCompat (renamed in the app's release build).
package content

/** What a builder made, read through [compat]; it prints as what it wraps. */
class ContentInfoHolder(val compat: ContentInfoSource) {
    override fun toString(): String = compat.toString()
}
