// Stand-in for the Kotlin standard library's KClass-to-Class mapping (renamed in the app's release build).
package o3

import kotlin.reflect.KClass

object d_2 {
    @JvmStatic
    fun r(kClass: KClass<*>): Class<*> = kClass.java
}
