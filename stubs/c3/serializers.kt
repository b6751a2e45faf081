// Stand-ins for kotlinx.serialization's built-in serializers and lookups (renamed in the app's release build).
package c3

import kotlin.reflect.KClass
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapEntrySerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.TripleSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull

// Each serializer below is handed on as KSerializer<Any?>, as the lookup that builds them has no
// type argument.
@Suppress("UNCHECKED_CAST")
private fun KSerializer<*>.erased(): KSerializer<Any?> = this as KSerializer<Any?>

/**
 * A list (kind 0) or set (kind 1, HashSet; kind 2, LinkedHashSet) of [element]. The
 * LinkedHashSet built for kind 1 is a HashSet as well.
 */
class c_2(element: KSerializer<Any?>, kind: Int) :
    KSerializer<Any?> by (if (kind == 0) ListSerializer(element) else SetSerializer(element)).erased()

/** A map of [key] to [value]; kind 0 is HashMap, kind 1 LinkedHashMap, which is a HashMap too. */
class x_2(key: KSerializer<Any?>, value: KSerializer<Any?>, @Suppress("UNUSED_PARAMETER") kind: Int) :
    KSerializer<Any?> by MapSerializer(key, value).erased()

/** A map entry (kind 0) or a Pair (kind 1) of [first] and [second]. */
class I_2(first: KSerializer<Any?>, second: KSerializer<Any?>, kind: Int) :
    KSerializer<Any?> by (if (kind == 0) MapEntrySerializer(first, second) else PairSerializer(first, second)).erased()

/** A Triple of [first], [second] and [third]. */
class b0_2(first: KSerializer<Any?>, second: KSerializer<Any?>, third: KSerializer<Any?>) :
    KSerializer<Any?> by TripleSerializer(first, second, third).erased()

/** An array whose elements are of class [elementClass]. */
@OptIn(ExperimentalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
class U_2(elementClass: KClass<*>, element: KSerializer<Any?>) :
    KSerializer<Any?> by ArraySerializer(elementClass as KClass<Any>, element).erased()

object L_2 {
    /**
     * The serializer kotlinx.serialization knows for [kClass], given the serializers of its type
     * arguments; null when it knows none.
     */
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    @JvmStatic
    fun c(kClass: KClass<*>, vararg typeArguments: KSerializer<Any?>): KSerializer<Any?>? =
        if (typeArguments.isEmpty()) {
            kClass.serializerOrNull()?.erased()
        } else {
            // This lookup has no null-returning form; it throws when it finds nothing.
            try {
                serializer(kClass, typeArguments.asList(), false)
            } catch (e: SerializationException) {
                null
            }
        }
}

object T_2 {
    /** The serializers of the primitive types, String and Unit, by class. */
    @JvmField
    val a: Map<KClass<*>, KSerializer<*>> = mapOf(
        String::class to String.serializer(),
        Char::class to Char.serializer(),
        Double::class to Double.serializer(),
        Float::class to Float.serializer(),
        Long::class to Long.serializer(),
        Int::class to Int.serializer(),
        Short::class to Short.serializer(),
        Byte::class to Byte.serializer(),
        Boolean::class to Boolean.serializer(),
        Unit::class to Unit.serializer(),
    )
}
