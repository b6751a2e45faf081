// Stand-ins for kotlinx.serialization's Json, its builder and configuration (renamed in the app's release build).
package d3

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/**
 * The JSON settings this build keeps: [a] encode default values, [b] ignore unknown keys,
 * [c] lenient parsing, [d] the pretty-print indent, [e] pretty print, [f] write explicit nulls.
 */
class f_2(
    @JvmField val a: Boolean,
    @JvmField val b: Boolean,
    @JvmField val c: Boolean,
    @JvmField val d: String,
    @JvmField val e: Boolean,
    @JvmField val f: Boolean,
)

/**
 * Settings being built: as in [f_2], except that [b] is lenient parsing and [c] ignore unknown
 * keys; [g] is the serializers module.
 */
class d_2 {
    @JvmField var a = false
    @JvmField var b = false
    @JvmField var c = false
    @JvmField var d = "    "
    @JvmField var e = false
    @JvmField var f = true
    @JvmField var g: SerializersModule = EmptySerializersModule()
}

/** A Json made from configuration [a] and module [b]; [c] is the kotlinx Json that does the work. */
class h(@JvmField val a: f_2, @JvmField val b: SerializersModule) {
    @OptIn(ExperimentalSerializationApi::class)
    @JvmField
    val c: Json = Json {
        encodeDefaults = a.a
        ignoreUnknownKeys = a.b
        isLenient = a.c
        prettyPrintIndent = a.d
        prettyPrint = a.e
        explicitNulls = a.f
        serializersModule = b
    }
}

object b_2 {
    /** The default Json, which new ones start from: kotlinx's own defaults. */
    @JvmField
    val d = h(f_2(false, false, false, "    ", false, true), EmptySerializersModule())
}
