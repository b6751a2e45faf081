// Stand-in for the Mapbox bindgen Value: a JSON-like value handed to the map's style.
package com.mapbox.bindgen

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.longOrNull

/**
 * contents is null, a Boolean, Long, Double or String, a List of Value or a Map of String to
 * Value; two values are equal when their contents are, so records holding one compare by value.
 */
class Value private constructor(val contents: Any?) {
    constructor(value: String) : this(value as Any?)

    constructor(value: Boolean) : this(value as Any?)

    override fun equals(other: Any?): Boolean = other is Value && other.contents == contents

    override fun hashCode(): Int = contents?.hashCode() ?: 0

    override fun toString(): String = contents.toString()

    companion object {
        @JvmStatic
        fun valueOf(value: String): Value = Value(value)

        @JvmStatic
        fun valueOf(value: Boolean): Value = Value(value)

        /**
         * Malformed JSON comes back as the error, not thrown, as callers read only the value.
         */
        @JvmStatic
        fun fromJson(json: String): Expected<String, Value> =
            try {
                Expected.createValue(of(Json.parseToJsonElement(json)))
            } catch (e: IllegalArgumentException) {
                Expected.createError(e.message ?: "invalid JSON")
            }

        // Whole numbers stay Long and others become Double, as JSON itself does not tell them apart.
        private fun of(element: JsonElement): Value = when (element) {
            is JsonNull -> Value(null as Any?)
            is JsonObject -> Value(element.mapValues { of(it.value) })
            is JsonArray -> Value(element.map { of(it) })
            is JsonPrimitive -> Value(
                if (element.isString) element.content
                else element.booleanOrNull ?: element.longOrNull ?: element.content.toDouble()
            )
        }
    }
}
