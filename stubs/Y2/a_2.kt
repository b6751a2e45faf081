// Stand-in for kotlinx.serialization's KSerializer (renamed in the app's release build).
package Y2

/** The release build's serializer type has no type argument, so it is seen as handling Any?. */
typealias a_2 = kotlinx.serialization.KSerializer<Any?>
