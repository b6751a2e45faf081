/*
 * Calls the CompatUtils helpers directly with small inputs and checks their exact results or the
 * exceptions they must throw. The helpers covered are byte and stream helpers, path-data and
 * media-type parsing, Mapbox symbol enum conversions, JSON and serializer setup, view, colour and
 * back-event helpers, and coroutine helpers. Two private classes back the migration tests: a
 * Migration that can be told whether to run and whether its clean-up throws, and a store that
 * keeps whatever its transform returns. Together they let the order and error handling of
 * runAllSuspending be read off afterwards.
 */
package app.compat

import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.widget.Button
import android.widget.FrameLayout
import android.window.BackEvent
import com.mapbox.maps.mapbox_maps.pigeons.IconAnchor
import com.mapbox.maps.mapbox_maps.pigeons.IconTextFit
import com.mapbox.maps.mapbox_maps.pigeons.TextAnchor
import com.mapbox.maps.mapbox_maps.pigeons.TextJustify
import com.mapbox.maps.mapbox_maps.pigeons.TextTransform
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor as GeneratedIconAnchor
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.modules.EmptySerializersModule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CompatUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun xorsConcatsAndCopiesBytes() {
        val x = byteArrayOf(1, 2, 3, 4)
        val y = byteArrayOf(3, 3, 3, 3)
        // Byte by byte: 1^3=2, 2^3=1, 3^3=0, 4^3=7.
        assertArrayEquals(byteArrayOf(2, 1, 0, 7), CompatUtils.xorBytes(x, y))
        // The two bytes of x from offset 2 are 3 and 4, which XOR with 3 to give 0 and 7; y holds
        // only 3s, so its offset of 1 leaves the result unchanged.
        assertArrayEquals(byteArrayOf(0, 7), CompatUtils.xorBytesAt(2, 1, 2, x, y))
        val out = ByteBuffer.allocate(2)
        // Only the first 2 bytes are combined, filling the 2-byte output with 1^3 and 2^3.
        CompatUtils.xorBuffers(out, ByteBuffer.wrap(x), ByteBuffer.wrap(y), 2)
        assertArrayEquals(byteArrayOf(2, 1), out.array())
        // The empty middle array adds nothing: 4 + 0 + 1 bytes.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 3), CompatUtils.concatBytes(x, byteArrayOf(), byteArrayOf(3)))
        val copy = ByteArrayOutputStream()
        // 20,000 bytes whose values wrap every 256 positions check that both length and order
        // survive the copy.
        CompatUtils.copyStream(ByteArrayInputStream(ByteArray(20000) { it.toByte() }), copy)
        assertArrayEquals(ByteArray(20000) { it.toByte() }, copy.toByteArray())
    }

    @Test
    fun xorRejectsOutOfBoundsAndMismatchedLengths() {
        // offset 7 + len 4 passes the end of a 10-byte array.
        assertThrows(IllegalArgumentException::class.java) {
            CompatUtils.xorBytesAt(7, 0, 4, ByteArray(10), ByteArray(10))
        }
        assertThrows(IllegalArgumentException::class.java) {
            // The output buffer has room for 1 byte, but 2 are requested.
            CompatUtils.xorBuffers(ByteBuffer.allocate(1), ByteBuffer.allocate(2), ByteBuffer.allocate(2), 2)
        }
        // Arrays of length 2 and 3 cannot be combined byte for byte.
        assertThrows(IllegalArgumentException::class.java) { CompatUtils.xorBytes(ByteArray(2), ByteArray(3)) }
    }

    @Test
    fun parsesAndCopiesPathData() {
        // Commas and spaces both separate numbers, and z takes none.
        val nodes = CompatUtils.parsePathData("M1,2 L3 4z")
        assertEquals("MLz", nodes.map { it.a }.joinToString(""))
        assertArrayEquals(floatArrayOf(1f, 2f), nodes[0].b, 0f)
        assertArrayEquals(floatArrayOf(3f, 4f), nodes[1].b, 0f)
        assertEquals(0, nodes[2].b.size)
        val copy = CompatUtils.copyPathData(nodes)
        // Changing the copy must leave the original at 1, so the copy must hold its own arrays.
        copy[0].b[0] = 9f
        assertEquals(1f, nodes[0].b[0])
    }

    @Test
    fun pathNumbersSplitAtMinusAndSecondDotButNotExponent() {
        // 10-5 splits into 10 and -5, and 0.5.5 into 0.5 and 0.5, while the minus in 1e-5 stays
        // part of the exponent.
        assertArrayEquals(floatArrayOf(10f, -5f, 0.5f, 0.5f, 1e-5f),
            CompatUtils.parsePathData("l10-5 0.5.5,1e-5")[0].b, 0f)
    }

    @Test
    fun parsesMediaType() {
        // Expected result: the type is lowercased, the empty parameter between ;; is skipped, and
        // single or double quotes are removed from values while the space in "a b" is kept.
        val type = CompatUtils.parseMediaType("Text/Plain; charset=utf-8;; q='x'; name=\"a b\"")
        assertEquals("text", type.b)
        // Parameters come back as one flat array that alternates names and values.
        assertArrayEquals(arrayOf("charset", "utf-8", "q", "x", "name", "a b"), type.c)
    }

    @Test
    fun mediaTypeRejectsMissingSubtypeAndBadParameter() {
        // The first input has no slash and the second has a parameter without =; both must throw.
        assertThrows(IllegalArgumentException::class.java) { CompatUtils.parseMediaType("text") }
        assertThrows(IllegalArgumentException::class.java) { CompatUtils.parseMediaType("text/plain; charset") }
    }

    // Each Pigeon value maps to the style-spec name of the same spelling, and back.
    private fun <P : Enum<P>, G> bothWays(values: Array<P>, to: (P) -> G, back: (G) -> P, spec: (G) -> String) {
        for (v in values) {
            // For example, a value named TOP_LEFT must give the spec string top-left.
            assertEquals(v.name.lowercase().replace('_', '-'), spec(to(v)))
            assertEquals(v, back(to(v)))
        }
    }

    @Test
    fun mapsSymbolEnumsBothWays() {
        val c = CompatUtils.Companion
        bothWays(IconAnchor.values(), c::toGeneratedIconAnchor, c::toIconAnchor) { it.value }
        bothWays(IconTextFit.values(), c::toGeneratedIconTextFit, c::toIconTextFit) { it.value }
        bothWays(TextAnchor.values(), c::toGeneratedTextAnchor, c::toTextAnchor) { it.value }
        bothWays(TextJustify.values(), c::toGeneratedTextJustify, c::toTextJustify) { it.value }
        bothWays(TextTransform.values(), c::toGeneratedTextTransform, c::toTextTransform) { it.value }
    }

    @Test
    fun unlistedStyleValueThrows() {
        // The style-spec value "nowhere" has no Pigeon counterpart, so the conversion throws.
        assertThrows(RuntimeException::class.java) { CompatUtils.toIconAnchor(GeneratedIconAnchor("nowhere")) }
    }

    @Test
    fun buildsJsonFromTheDefault() {
        // In the builder b is lenient parsing; it must land in the configuration's c.
        val json = CompatUtils.createJson { b = true; e = true; d = "  " }
        assertTrue(json.a.c)
        assertFalse(json.a.b)
        // A plain string decodes unchanged, and encoding is expected to come out on separate lines
        // with a two-space indent.
        assertEquals("abc", json.c.decodeFromString(String.serializer(), "abc"))
        assertEquals("{\n  \"k\": 1\n}", json.c.encodeToString(buildJsonObject { put("k", 1) }))
    }

    @Test
    fun looksUpSerializerByClassAndTypeArguments() {
        val module = EmptySerializersModule()
        // A non-nullable String type with no arguments yields a serializer that writes a quoted
        // string.
        val string = CompatUtils.serializerFor(module, TypeReference(String::class, emptyList(), false), false)!!
        assertEquals("\"x\"", Json.encodeToString(string, "x"))
        // Thread has no serializer, and this call is expected to return null rather than throw.
        assertNull(CompatUtils.serializerFor(module, TypeReference(Thread::class, emptyList(), false), true))
        val stringType = KTypeProjection.invariant(TypeReference(String::class, emptyList(), false))
        // The List's String argument is resolved too, so its elements are encoded as strings.
        val list = CompatUtils.serializerFor(module, TypeReference(List::class, listOf(stringType), false), false)!!
        assertEquals("[\"a\",\"b\"]", Json.encodeToString(list, listOf("a", "b")))
        val map = CompatUtils.serializerFor(module, TypeReference(Map::class, listOf(stringType, stringType), false), true)!!
        assertEquals("{\"k\":\"v\"}", Json.encodeToString(map, mapOf("k" to "v")))
        // Only the standard library's type reference is accepted.
        assertThrows(ClassCastException::class.java) { CompatUtils.serializerFor(module, typeOf<String>(), false) }
    }

    @Test
    fun keyEventsGoToTheDispatcherFromApi28() {
        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)
        val view = FrameLayout(app)
        // The handler given here matches only this exact event, so the dispatch reports the key as
        // handled; with no handler it does not.
        assertTrue(CompatUtils.dispatchKeyEventCompat(K.k_2 { it === event }, view, null, event))
        assertFalse(CompatUtils.dispatchKeyEventCompat(null, view, null, event))
        assertFalse(CompatUtils.consumeKeyEventForView(view, event))
    }

    @Test
    fun emojiConfigNeedsASystemProvider() {
        assertNull(CompatUtils.createEmojiConfig(app))
    }

    @Test
    fun blendsColoursAndReadsRouteColours() {
        // Black at half alpha over white gives mid grey.
        assertEquals(0xFF7F7F7F.toInt(), CompatUtils.blendColor(0.5f, Color.WHITE, Color.BLACK))
        // Colours are read through a lookup function; here only routeCore is set, to 7.
        val palette = CompatUtils.readRouteColors(mapOf<String, Any?>("routeCore" to 7)::get)
        assertEquals(7, palette.default)
        // An unset key yields the fixed casing value asserted here.
        assertEquals(-14987329, palette.casing)
        // A lookup that returns a string for every key is rejected with a ClassCastException.
        assertThrows(ClassCastException::class.java) { CompatUtils.readRouteColors { "red" } }
    }

    @Test
    fun convertsBackEvent() {
        // The BackEvent is built from touch x 10, touch y 20, progress 0.5 and the right edge; the
        // assertions expect 0.5, 10 and 20, then the edge, then 0.
        val event = CompatUtils.fromBackEvent(BackEvent(10f, 20f, 0.5f, BackEvent.EDGE_RIGHT))
        assertEquals(listOf(0.5f, 10f, 20f), listOf(event.a, event.b, event.c))
        assertEquals(BackEvent.EDGE_RIGHT, event.d)
        assertEquals(0L, event.e)
    }

    /**
     * Test migration: wanted decides whether it runs, migrate appends + to the data, and cleanUp
     * records that it ran before throwing failure when one is given.
     */
    private class Migration(val wanted: Boolean, val failure: Throwable? = null) : R.g_2.Migration {
        var cleaned = false
        override suspend fun shouldMigrate(data: Any?) = wanted
        override suspend fun migrate(data: Any?) = "$data+"
        override suspend fun cleanUp() {
            cleaned = true
            failure?.let { throw it }
        }
    }

    /**
     * A store whose update applies the transform to data, keeps the result and returns it.
     */
    private class Store(var data: Any?) : R.k_2 {
        override suspend fun a(transform: suspend (Any?) -> Any?) = transform(data).also { data = it }
    }

    @Test
    fun runsMigrationsThenTheirCleanUps() = runBlocking {
        val migrations = listOf(Migration(true), Migration(false), Migration(true))
        val store = Store("v")
        CompatUtils.runAllSuspending(migrations, store)
        // The first and third migrations run in order, taking v to v+ and then to v++; the second
        // is skipped.
        assertEquals("v++", store.data)
        assertEquals(listOf(true, false, true), migrations.map { it.cleaned })
    }

    @Test
    fun firstCleanUpFailureIsThrownAfterAllRanWithLaterOnesSuppressed() = runBlocking {
        val second = IllegalStateException("second")
        val third = IllegalStateException("third")
        val migrations = listOf(Migration(true), Migration(true, second), Migration(true, third))
        val thrown = runCatching { CompatUtils.runAllSuspending(migrations, Store("v")) }.exceptionOrNull()
        // The first failure is the one rethrown, and only after every clean-up has run.
        assertSame(second, thrown)
        assertArrayEquals(arrayOf<Throwable>(third), second.suppressed)
        assertTrue(migrations.all { it.cleaned })
    }

    @Test
    fun awaitsChannelCloseThenRunsBlock() = runBlocking {
        // The block runs once the channel closes, and also when the producer is cancelled.
        for (end in listOf<(R2.t_2) -> Unit>({ it.close() }, { it.cancel() })) {
            var ran = false
            val producer = R2.t_2(coroutineContext, Channel())
            producer.start(CoroutineStart.UNDISPATCHED, producer) { CompatUtils.awaitChannelClose(producer) { ran = true } }
            // The block has not run yet, so awaitChannelClose is still waiting.
            assertFalse(ran)
            end(producer)
            // Joining lets the producer finish before ran is checked.
            producer.join()
            assertTrue(ran)
        }
    }

    @Test
    fun awaitChannelCloseRefusesOtherContexts() = runBlocking {
        var ran = false
        val producer = R2.t_2(EmptyCoroutineContext, Channel())
        // Called from runBlocking with a producer on EmptyCoroutineContext, not from inside the
        // producer.
        val thrown = runCatching { CompatUtils.awaitChannelClose(producer) { ran = true } }.exceptionOrNull()
        assertTrue(thrown is IllegalStateException)
        assertFalse(ran)
    }

    @Test
    fun resolvesStyleThroughTheTheme() {
        // The Material Light theme resolves buttonStyle to its light button style.
        val button = Button(ContextThemeWrapper(app, android.R.style.Theme_Material_Light_NoActionBar))
        assertEquals(android.R.style.Widget_Material_Light_Button,
            CompatUtils.getStyleResourceId(android.R.attr.buttonStyle, button))
        val thrown = assertThrows(IllegalArgumentException::class.java) {
            // autofillHints names no style in the theme, and the error must name the view's class.
            CompatUtils.getStyleResourceId(android.R.attr.autofillHints, button)
        }
        assertTrue(thrown.message!!.contains("android.widget.Button"))
    }
}
