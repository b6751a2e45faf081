// Stand-in for the Kotlin standard library's KType (renamed in the app's release build).
package L2

typealias n_2 = kotlin.reflect.KType
