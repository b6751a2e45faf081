// Stand-in for kotlinx.serialization's serializer lookup by type (renamed in the app's release build).
package o3

import kotlinx.serialization.serializer

object l_2 {
    /** The serializer for [type], from [module] or the built-in ones; throws when there is none. */
    @JvmStatic
    fun c0(module: p1.e_2, type: L2.n_2): Y2.a_2 = module.serializer(type)
}
