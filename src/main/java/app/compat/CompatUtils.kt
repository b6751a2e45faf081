/*
 * Collects static helpers behind an abstract base whose subclasses supply view, text, input and
 * callback hooks; only hashCode, toString and dialog button routing read an instance's kind or
 * callbacks. Several companion fields keep results between calls, so reflective lookups and
 * feature checks run once per process: the action bar menu-key method, the dialog key listener
 * field, layout-suppression support and the installed version code. The static helpers cover an
 * authenticated JSON POST, a GPU string probe guarded by SharedPreferences, serializer resolution
 * for Kotlin types, enum mapping in both directions between two Mapbox style enum families, byte
 * XOR and concatenation, vector path parsing, key event dispatch fallbacks below API 28, and media
 * type parsing. None of the static helpers needs an instance, and none depends on another being
 * called first.
 */
package app.compat

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.graphics.Color
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Build
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.window.BackEvent
import app.bridge.ServerClock
import app.bridge.SessionStore
import app.navigation.RouteColorPalette
import app.style.ColorProvider
import app.style.StyleState
import app.ui.Listener
import com.mapbox.maps.mapbox_maps.pigeons.IconAnchor
import com.mapbox.maps.mapbox_maps.pigeons.IconTextFit
import com.mapbox.maps.mapbox_maps.pigeons.TextAnchor
import com.mapbox.maps.mapbox_maps.pigeons.TextJustify
import com.mapbox.maps.mapbox_maps.pigeons.TextTransform
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor as GeneratedIconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.IconTextFit as GeneratedIconTextFit
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor as GeneratedTextAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.TextJustify as GeneratedTextJustify
import com.mapbox.maps.extension.style.layers.properties.generated.TextTransform as GeneratedTextTransform
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.TypeReference
import kotlin.math.min
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

/**
 * Subclasses implement the abstract hooks; kind is fixed at construction and only the value 17
 * changes hashCode and toString, every other value keeps the inherited behaviour.
 */
abstract class CompatUtils(
    @JvmField val kind: Int,
) {

    /**
     * For kind 17 the hash comes from toString, which for that kind is the simple class name, so
     * every kind-17 instance of one class hashes the same; any other kind falls back to identity
     * hashing.
     */
    override fun hashCode(): Int {
        return when (kind) {
            17 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    /**
     * The default accepts every change by returning true; subclasses may override it.
     */
    open fun onEnabledChanged(item: G0.q0_2): Boolean {
        return true
    }

    override fun toString(): String {
        return when (kind) {
            // KClass.simpleName is null for anonymous classes, so the !! throws
            // NullPointerException for an anonymous subclass built with kind 17.
            17 -> this::class.simpleName!!
            else -> super.toString()
        }
    }

    /** Routes a dialog button index to the result callback (-2, -1) or the completion (1). */
    open fun onDialogButton(which: Int) {
        // Any other index, including 0, is ignored. Example: which = -2 invokes the result
        // callback with true, which = -1 with false.
        when (which) {
            -2 -> getResultCallback().invoke(true)
            -1 -> getResultCallback().invoke(false)
            1 -> getCompletion().invoke()
        }
    }

    abstract fun setTag(value: Listener)
    abstract fun isTracking(): Boolean
    abstract fun isActiveState(): Boolean
    abstract fun setText(text: String?)
    abstract fun refresh()
    abstract fun setUndoable(undoable: Boolean)
    abstract fun setVisibleState(isVisible: Boolean)
    abstract fun setFocusableState(isFocusable: Boolean)
    abstract fun recycle()
    /**
     * Unlike the neighbouring hooks this one has an empty default body, so subclasses need not
     * implement it.
     */
    open fun setEnabledState(enabledState: Boolean) {}
    abstract fun wrapTransformationMethod(
        method: TransformationMethod?
    ): TransformationMethod
    @Throws(androidx.datastore.preferences.protobuf.A_2::class)
    abstract fun decodeUtf8(
        bytes: ByteArray,
        byteOffset: Int,
        byteCount: Int
    ): String
    abstract fun writeBytesField(offset: Int, length: Int, text: String, bytes: ByteArray): Int
    abstract fun getListener(): Listener
    abstract fun applyInputFilters(
        existingFilters: Array<InputFilter>
    ): Array<InputFilter>?
    abstract fun getCompletion(): () -> Unit
    abstract fun getResultCallback(): (Boolean) -> Unit
    abstract fun getState(): StyleState
    abstract fun release()
    companion object {
        @JvmField
        var reflectedClass: Class<*>? = null

        @JvmField
        var cachedMethod: Method? = null

        // Set once the menu-key lookup has run, whether or not it found the method, so a missing
        // method is never searched for again.
        @JvmField
        var menuLookupDone = false

        // Holds the lookup result; null with menuLookupDone true means the action bar class had no
        // such method.
        @JvmField
        var onMenuKeyEventMethod: Method? = null

        // Same pattern as menuLookupDone, for the Dialog key listener field lookup.
        @JvmField
        var onKeyLookupDone = false

        @JvmField
        var onKeyListenerField: Field? = null

        // Volatile so a value stored by one thread is seen by others; if two threads miss the
        // cache together, each reads the package info and stores the same version string.
        @Volatile
        @JvmField
        var appVersionCache: String? = null

        // Starts true and is cleared the first time suppressLayout throws NoSuchMethodError below
        // API 29, after which those calls are skipped for the rest of the process.
        @JvmField
        var suppressLayoutSupported = true

    /** Scales the alpha of [color] by [alphaFactor] before combining it with [baseColor]. */
    @JvmStatic
    fun blendColor(alphaFactor: Float, baseColor: Int, color: Int): Int =
        C.a_2.b(C.a_2.d(color, Math.round(Color.alpha(color) * alphaFactor)), baseColor)

    // Returns false only for the exact strings GET and HEAD; the comparison is case-sensitive, so
    // lowercase get returns true.
    @JvmStatic
    fun isUnsafeHttpMethod(method: String): Boolean = method != "GET" && method != "HEAD"

    /** Authenticated fire-and-forget JSON POST; the response body is ignored. */
    @JvmStatic
    fun postJsonWithAuth(context: Context, path: String, json: String) {
        // Without a stored session nothing is sent and no connection is opened.
        val session = SessionStore.fallback.load(context) ?: return
        // The path is appended to the session base URL by plain string concatenation, so the
        // separator between them has to come from one of the two strings.
        val conn = (URL(session.baseUrl + path).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            // Connecting and reading each give up after 7000 ms; a timeout ends up in the catch
            // below like any other failure.
            connectTimeout = 7000
            readTimeout = 7000
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "application/json")
            setRequestProperty("Authorization", "Bearer ${session.token}")
            // The installed versionCode is read once and cached; the header is left out when it can't be read.
            val appVersion = appVersionCache ?: runCatching {
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                // longVersionCode exists from API 28; older releases only have the int
                // versionCode, which is widened to Long so both branches give the same type.
                val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
                versionCode.toString().also { appVersionCache = it }
            }.getOrNull()
            appVersion?.let { setRequestProperty("X-WayGo-App-Version", it) }
        }
        try {
            // Writing the body and reading responseCode are what actually perform the request; an
            // exception from either is swallowed, so the caller gets no signal that the POST
            // failed.
            conn.outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)) }
            val status = conn.responseCode
            // Only a 2xx reply feeds the response Date header value to the server clock; error
            // replies never adjust it.
            if (status in 200..299) ServerClock.syncServerTime(conn.date)
            // A 401 or 403 clears the stored session, so later calls return early at the session
            // load until a new session is saved.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) SessionStore.fallback.clear(context)
        } catch (e: Exception) { /* best-effort */ } finally {
            // disconnect runs on every path, including the swallowed exceptions.
            conn.disconnect()
        }
    }

    /** Probes the GL renderer, vendor and version strings once per fingerprint and caches them.
     *  A probe-attempt counter is stored before the probe, so after two unfinished attempts for the
     *  same fingerprint the probe is skipped and empty strings are cached. Never throws;
     *  `emptyMap()` means no GL strings are available. */
    @JvmStatic
    fun probeGpuInfo(context: Context, fingerprint: String): Map<String, Any?> {
        // All probe state lives in this private preferences file: the cached fingerprint with its
        // three strings, plus a probing fingerprint and attempt count that exist only while a
        // probe is unfinished.
        val prefs = context.getSharedPreferences("waygo_gpu", Context.MODE_PRIVATE)
        // A matching fingerprint returns the stored strings with cached set to true and skips all
        // GL work; after the give-up path below these stored strings are empty.
        if (prefs.getString("fingerprint", null) == fingerprint) {
            return mapOf(
                "renderer" to prefs.getString("renderer", null),
                "vendor" to prefs.getString("vendor", null),
                "version" to prefs.getString("version", null),
                "cached" to true,
            )
        }
        // Only attempts recorded for this same fingerprint count; a different or missing probing
        // fingerprint starts from 0. The default of 1 applies if the fingerprint matches but the
        // count key is absent.
        val attempted = if (prefs.getString("probing_fingerprint", null) == fingerprint) {
            prefs.getInt("probe_attempts", 1)
        } else {
            0
        }
        // Example: two earlier calls that stored their marker but never reached the clean-up after
        // queryGlStrings leave probe_attempts at 2, so this call stores empty strings under the
        // fingerprint, clears both markers and returns an empty map; later calls then take the
        // cache path above.
        if (attempted >= 2) {
            prefs.edit()
                .putString("fingerprint", fingerprint)
                .putString("renderer", "")
                .putString("vendor", "")
                .putString("version", "")
                .remove("probing_fingerprint")
                .remove("probe_attempts")
                .commit()
            return emptyMap()
        }
        // commit writes synchronously, so the attempt marker is on storage before the GL calls
        // start and is still there if the process dies inside them.
        prefs.edit()
            .putString("probing_fingerprint", fingerprint)
            .putInt("probe_attempts", attempted + 1)
            .commit()
        val strings = queryGlStrings()
        // The markers are removed whether or not the probe returned strings.
        val editor = prefs.edit()
            .remove("probing_fingerprint")
            .remove("probe_attempts")
        // A probe that returned null stores no fingerprint, so the next call probes again with the
        // attempt count starting from 0.
        if (strings != null) {
            editor
                .putString("fingerprint", fingerprint)
                .putString("renderer", strings[0])
                .putString("vendor", strings[1])
                .putString("version", strings[2])
        }
        editor.commit()
        // The success map has no cached key, unlike the cache-hit map, so callers can tell a fresh
        // probe from a stored result.
        return strings?.let {
            mapOf("renderer" to it[0], "vendor" to it[1], "version" to it[2])
        } ?: emptyMap()
    }

    /** Creates a 1x1 pbuffer surface, reads GL_RENDERER/VENDOR/VERSION and releases every
     *  handle in `finally`. Returns null on any failure. */
    private fun queryGlStrings(): Array<String?>? {
        // Handles start as the EGL no-object sentinels so releaseEgl can tell which ones were
        // actually created, whichever step fails.
        var display = EGL14.EGL_NO_DISPLAY
        var surface = EGL14.EGL_NO_SURFACE
        var context = EGL14.EGL_NO_CONTEXT
        return try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            // eglInitialize writes the major and minor EGL version into slots 0 and 1 of the same
            // array.
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                null
            } else {
                // Requests a config that can render OpenGL ES 2 into a pbuffer with at least 8
                // bits for each of red, green and blue.
                val attribs = intArrayOf(
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_NONE,
                )
                val configs = arrayOfNulls<EGLConfig>(1)
                val count = IntArray(1)
                // At most one config is written; count reports how many matching configs were
                // returned, and all three checks below must pass before the config is used.
                val configOk = EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0)
                val config = configs[0]
                if (!configOk || count[0] < 1 || config == null) {
                    null
                } else {
                    // Client version 2 in the context attributes matches the ES 2 bit requested in
                    // the config.
                    context = EGL14.eglCreateContext(
                        display, config, EGL14.EGL_NO_CONTEXT,
                        intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0,
                    )
                    if (context == EGL14.EGL_NO_CONTEXT) {
                        null
                    } else {
                        surface = EGL14.eglCreatePbufferSurface(
                            display, config,
                            intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0,
                        )
                        // glGetString needs a current context, so the 1x1 pbuffer is bound first;
                        // the returned strings can still be null, which is why the array holds
                        // nullable strings.
                        if (surface == EGL14.EGL_NO_SURFACE ||
                            !EGL14.eglMakeCurrent(display, surface, surface, context)
                        ) {
                            null
                        } else {
                            arrayOf(
                                GLES20.glGetString(GLES20.GL_RENDERER),
                                GLES20.glGetString(GLES20.GL_VENDOR),
                                GLES20.glGetString(GLES20.GL_VERSION),
                            )
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            // Any Throwable, not only exceptions, is turned into null so the caller sees one
            // failure value.
            null
        } finally {
            // Runs on every return path, including each null branch, so partially created handles
            // are released.
            releaseEgl(display, surface, context)
        }
    }

    // Unbinds before destroying, then destroys the surface and context only if they were created;
    // each call is wrapped on its own so one failure doesn't stop the rest.
    private fun releaseEgl(display: EGLDisplay, surface: EGLSurface, context: EGLContext) {
        if (display != EGL14.EGL_NO_DISPLAY) {
            runCatching { EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT) }
            if (surface != EGL14.EGL_NO_SURFACE) {
                runCatching { EGL14.eglDestroySurface(display, surface) }
            }
            if (context != EGL14.EGL_NO_CONTEXT) {
                runCatching { EGL14.eglDestroyContext(display, context) }
            }
        }
        // Releases this thread's EGL state even when no display was obtained.
        runCatching { EGL14.eglReleaseThread() }
    }

    /** Looks up a serializer for [type]; returns null when none is found. */
    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun serializerFor(module: SerializersModule, type: KType, strict: Boolean): KSerializer<Any?>? {
        // Only KType values that are TypeReference instances are accepted; other implementations,
        // or a classifier that isn't a KClass such as a type parameter, throw ClassCastException
        // here.
        val classifier = (type as TypeReference).classifier as KClass<*>
        // Star projections have a null type, so requireNotNull throws IllegalArgumentException for
        // a type like List<*>.
        val typeArguments = type.arguments.map { requireNotNull(it.type) }
        val serializer: KSerializer<Any?>? = if (typeArguments.isNotEmpty()) {
            // In non-strict mode a missing argument serializer makes the whole call return null
            // through the non-local return; strict mode asks the module, whose serializer lookup
            // throws instead of returning null.
            val argumentSerializers: List<KSerializer<Any?>> = if (!strict) {
                typeArguments.map { serializerFor(module, it, false) ?: return null }
            } else {
                typeArguments.map { module.serializer(it) }
            }
            // Classifiers are compared by exact class, so a collection subclass that isn't listed
            // here falls through to the last branch; the list, set and map groups differ only in
            // the int passed along.
            if (classifier.equals(Collection::class) || classifier.equals(List::class) ||
                classifier.equals(MutableList::class) || classifier.equals(ArrayList::class)
            ) {
                c3.c_2(argumentSerializers[0], 0)
            } else if (classifier.equals(HashSet::class)) {
                c3.c_2(argumentSerializers[0], 1)
            } else if (classifier.equals(Set::class) || classifier.equals(MutableSet::class) ||
                classifier.equals(LinkedHashSet::class)
            ) {
                c3.c_2(argumentSerializers[0], 2)
            } else if (classifier.equals(HashMap::class)) {
                c3.x_2(argumentSerializers[0], argumentSerializers[1], 0)
            } else if (classifier.equals(Map::class) || classifier.equals(MutableMap::class) ||
                classifier.equals(LinkedHashMap::class)
            ) {
                c3.x_2(argumentSerializers[0], argumentSerializers[1], 1)
            } else if (classifier.equals(Map.Entry::class)) {
                c3.I_2(argumentSerializers[0], argumentSerializers[1], 0)
            } else if (classifier.equals(Pair::class)) {
                c3.I_2(argumentSerializers[0], argumentSerializers[1], 1)
            } else if (classifier.equals(Triple::class)) {
                c3.b0_2(argumentSerializers[0], argumentSerializers[1], argumentSerializers[2])
            } else if (classifier.java.isArray) {
                c3.U_2((typeArguments[0] as TypeReference).classifier as KClass<*>, argumentSerializers[0])
            } else {
                // Three lookups are tried in order and the first non-null one wins; if all miss,
                // the result is null.
                c3.L_2.c(classifier, *argumentSerializers.toTypedArray())
                    ?: c3.L_2.c(classifier)
                    ?: c3.T_2.a[classifier] as KSerializer<Any?>?
            }
        } else {
            // Without type arguments the argument-taking lookup is skipped and only the last two
            // are tried.
            c3.L_2.c(classifier) ?: c3.T_2.a[classifier] as KSerializer<Any?>?
        }
        return serializer
    }

    @JvmStatic
    fun setLayoutSuppressed(group: ViewGroup, suppress: Boolean) {
        when {
            // From API 29 suppressLayout is public, so it is called directly without the guard.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> group.suppressLayout(suppress)
            // Below API 29 the call is tried until it first throws NoSuchMethodError; the flag
            // then stays false, and later calls on those releases do nothing.
            suppressLayoutSupported -> try {
                group.suppressLayout(suppress)
            } catch (e: NoSuchMethodError) {
                suppressLayoutSupported = false
            }
        }
    }

    /** Map the SDK's typed icon anchor to the Pigeon [IconAnchor]. */
    @JvmStatic
    fun toIconAnchor(anchor: GeneratedIconAnchor): IconAnchor = when (anchor) {
        // Each constant maps to the one of the same name; the else branch throws RuntimeException
        // for any value not listed.
        GeneratedIconAnchor.CENTER -> IconAnchor.CENTER
        GeneratedIconAnchor.LEFT -> IconAnchor.LEFT
        GeneratedIconAnchor.RIGHT -> IconAnchor.RIGHT
        GeneratedIconAnchor.TOP -> IconAnchor.TOP
        GeneratedIconAnchor.BOTTOM -> IconAnchor.BOTTOM
        GeneratedIconAnchor.TOP_LEFT -> IconAnchor.TOP_LEFT
        GeneratedIconAnchor.TOP_RIGHT -> IconAnchor.TOP_RIGHT
        GeneratedIconAnchor.BOTTOM_LEFT -> IconAnchor.BOTTOM_LEFT
        GeneratedIconAnchor.BOTTOM_RIGHT -> IconAnchor.BOTTOM_RIGHT
        else -> throw RuntimeException("Unsupported IconAnchor: $anchor")
    }

    /** Map the SDK's typed icon text fit to the Pigeon [IconTextFit]. */
    @JvmStatic
    fun toIconTextFit(fit: GeneratedIconTextFit): IconTextFit = when (fit) {
        // Both directions throw RuntimeException for unlisted constants, so a constant added to
        // either enum needs a branch here and in the matching function of the other direction.
        GeneratedIconTextFit.NONE -> IconTextFit.NONE
        GeneratedIconTextFit.WIDTH -> IconTextFit.WIDTH
        GeneratedIconTextFit.HEIGHT -> IconTextFit.HEIGHT
        GeneratedIconTextFit.BOTH -> IconTextFit.BOTH
        else -> throw RuntimeException("Unsupported IconTextFit: $fit")
    }

    /** Map the SDK's typed text anchor to the Pigeon [TextAnchor]. */
    @JvmStatic
    fun toTextAnchor(anchor: GeneratedTextAnchor): TextAnchor = when (anchor) {
        GeneratedTextAnchor.CENTER -> TextAnchor.CENTER
        GeneratedTextAnchor.LEFT -> TextAnchor.LEFT
        GeneratedTextAnchor.RIGHT -> TextAnchor.RIGHT
        GeneratedTextAnchor.TOP -> TextAnchor.TOP
        GeneratedTextAnchor.BOTTOM -> TextAnchor.BOTTOM
        GeneratedTextAnchor.TOP_LEFT -> TextAnchor.TOP_LEFT
        GeneratedTextAnchor.TOP_RIGHT -> TextAnchor.TOP_RIGHT
        GeneratedTextAnchor.BOTTOM_LEFT -> TextAnchor.BOTTOM_LEFT
        GeneratedTextAnchor.BOTTOM_RIGHT -> TextAnchor.BOTTOM_RIGHT
        else -> throw RuntimeException("Unsupported TextAnchor: $anchor")
    }

    /** Map the SDK's typed text justify to the Pigeon [TextJustify]. */
    @JvmStatic
    fun toTextJustify(justify: GeneratedTextJustify): TextJustify = when (justify) {
        // Four justify values are mapped; any other constant throws.
        GeneratedTextJustify.AUTO -> TextJustify.AUTO
        GeneratedTextJustify.LEFT -> TextJustify.LEFT
        GeneratedTextJustify.CENTER -> TextJustify.CENTER
        GeneratedTextJustify.RIGHT -> TextJustify.RIGHT
        else -> throw RuntimeException("Unsupported TextJustify: $justify")
    }

    /** Map the SDK's typed text transform to the Pigeon [TextTransform]. */
    @JvmStatic
    fun toTextTransform(transform: GeneratedTextTransform): TextTransform = when (transform) {
        GeneratedTextTransform.NONE -> TextTransform.NONE
        GeneratedTextTransform.UPPERCASE -> TextTransform.UPPERCASE
        GeneratedTextTransform.LOWERCASE -> TextTransform.LOWERCASE
        else -> throw RuntimeException("Unsupported TextTransform: $transform")
    }

    /**
     * Maps a Pigeon [IconAnchor] back to the SDK's generated form.
     * Inverse of [toIconAnchor].
     */
    @JvmStatic
    fun toGeneratedIconAnchor(anchor: IconAnchor): GeneratedIconAnchor = when (anchor) {
        // Lists the same nine anchors as toIconAnchor, so a value mapped one way maps back to the
        // constant it came from.
        IconAnchor.CENTER -> GeneratedIconAnchor.CENTER
        IconAnchor.LEFT -> GeneratedIconAnchor.LEFT
        IconAnchor.RIGHT -> GeneratedIconAnchor.RIGHT
        IconAnchor.TOP -> GeneratedIconAnchor.TOP
        IconAnchor.BOTTOM -> GeneratedIconAnchor.BOTTOM
        IconAnchor.TOP_LEFT -> GeneratedIconAnchor.TOP_LEFT
        IconAnchor.TOP_RIGHT -> GeneratedIconAnchor.TOP_RIGHT
        IconAnchor.BOTTOM_LEFT -> GeneratedIconAnchor.BOTTOM_LEFT
        IconAnchor.BOTTOM_RIGHT -> GeneratedIconAnchor.BOTTOM_RIGHT
        else -> throw RuntimeException("Unsupported IconAnchor: $anchor")
    }

    /**
     * Maps a Pigeon [IconTextFit] back to the SDK's generated form.
     * Inverse of [toIconTextFit].
     */
    @JvmStatic
    fun toGeneratedIconTextFit(fit: IconTextFit): GeneratedIconTextFit = when (fit) {
        IconTextFit.NONE -> GeneratedIconTextFit.NONE
        IconTextFit.WIDTH -> GeneratedIconTextFit.WIDTH
        IconTextFit.HEIGHT -> GeneratedIconTextFit.HEIGHT
        IconTextFit.BOTH -> GeneratedIconTextFit.BOTH
        else -> throw RuntimeException("Unsupported IconTextFit: $fit")
    }

    /**
     * Maps a Pigeon [TextAnchor] back to the SDK's generated form.
     * Inverse of [toTextAnchor].
     */
    @JvmStatic
    fun toGeneratedTextAnchor(anchor: TextAnchor): GeneratedTextAnchor = when (anchor) {
        TextAnchor.CENTER -> GeneratedTextAnchor.CENTER
        TextAnchor.LEFT -> GeneratedTextAnchor.LEFT
        TextAnchor.RIGHT -> GeneratedTextAnchor.RIGHT
        TextAnchor.TOP -> GeneratedTextAnchor.TOP
        TextAnchor.BOTTOM -> GeneratedTextAnchor.BOTTOM
        TextAnchor.TOP_LEFT -> GeneratedTextAnchor.TOP_LEFT
        TextAnchor.TOP_RIGHT -> GeneratedTextAnchor.TOP_RIGHT
        TextAnchor.BOTTOM_LEFT -> GeneratedTextAnchor.BOTTOM_LEFT
        TextAnchor.BOTTOM_RIGHT -> GeneratedTextAnchor.BOTTOM_RIGHT
        else -> throw RuntimeException("Unsupported TextAnchor: $anchor")
    }

    /**
     * Maps a Pigeon [TextJustify] back to the SDK's generated form.
     * Inverse of [toTextJustify].
     */
    @JvmStatic
    fun toGeneratedTextJustify(justify: TextJustify): GeneratedTextJustify = when (justify) {
        TextJustify.AUTO -> GeneratedTextJustify.AUTO
        TextJustify.LEFT -> GeneratedTextJustify.LEFT
        TextJustify.CENTER -> GeneratedTextJustify.CENTER
        TextJustify.RIGHT -> GeneratedTextJustify.RIGHT
        else -> throw RuntimeException("Unsupported TextJustify: $justify")
    }

    /**
     * Maps a Pigeon [TextTransform] back to the SDK's generated form.
     * Inverse of [toTextTransform].
     */
    @JvmStatic
    fun toGeneratedTextTransform(transform: TextTransform): GeneratedTextTransform = when (transform) {
        // Three transforms are mapped, matching toTextTransform case for case.
        TextTransform.NONE -> GeneratedTextTransform.NONE
        TextTransform.UPPERCASE -> GeneratedTextTransform.UPPERCASE
        TextTransform.LOWERCASE -> GeneratedTextTransform.LOWERCASE
        else -> throw RuntimeException("Unsupported TextTransform: $transform")
    }

    /** Builds a JSON instance from the default one, adjusted by [builderAction]. */
    @JvmStatic
    fun createJson(builderAction: d3.d_2.() -> Unit): d3.h {
        // Every setting of the source instance is copied into the builder before builderAction
        // runs, so settings the action leaves alone keep their source values.
        val from = d3.b_2.d
        val builder = d3.d_2()
        val configuration = from.a
        builder.a = configuration.a
        // Slots b and c are filled crosswise from configuration c and b; the constructor call
        // below passes them crosswise again.
        builder.b = configuration.c
        builder.c = configuration.b
        builder.d = configuration.d
        builder.e = configuration.e
        builder.f = configuration.f
        builder.g = from.b
        builder.builderAction()
        // The check runs after builderAction, so it sees the final settings; with e false any
        // indent other than four spaces throws IllegalArgumentException.
        if (!builder.e && builder.d != "    ") {
            throw IllegalArgumentException("Indent should not be specified when default printing mode is used")
        }
        // builder.c is passed before builder.b, the reverse of how they were filled from the
        // source configuration.
        val newConfiguration = d3.f_2(builder.a, builder.c, builder.b, builder.d, builder.e, builder.f)
        return d3.h(newConfiguration, builder.g)
    }

    @JvmStatic
    fun fromBackEvent(backEvent: BackEvent): f0.c_2 = f0.c_2(
        backEvent.progress,
        backEvent.touchX,
        backEvent.touchY,
        backEvent.swipeEdge,
        // The SDK 35 build has neither BAKLAVA (36) nor frameTimeMillis, so it is read by name.
        if (Build.VERSION.SDK_INT >= 36) {
            // On API 36 and above the frame time is read reflectively on every call; below that it
            // is 0.
            backEvent.javaClass.getMethod("getFrameTimeMillis").invoke(backEvent) as Long
        } else {
            0L
        }
    )

    /**
     * XORs `len` bytes from `x` and `y`, storing the result in `output`.
     */
    @JvmStatic
    fun xorBuffers(output: ByteBuffer, x: ByteBuffer, y: ByteBuffer, len: Int) {
        // All four conditions are checked before any byte is read, so a rejected call moves no
        // buffer position; only remaining bytes count, not capacity.
        if (len < 0 || x.remaining() < len || y.remaining() < len || output.remaining() < len) {
            throw IllegalArgumentException(
                "That combination of buffers, offsets and length to xor result in out-of-bond" +
                    " accesses."
            )
        }
        for (idx in 0 until len) {
            // Relative get and put advance all three buffer positions by len; bytes are combined
            // as ints and narrowed back. Example: 0x0F xor 0xFF gives 0xF0.
            output.put((x.get().toInt() xor y.get().toInt()).toByte())
        }
    }

    /** Runs the data update with [migrations], then every collected clean-up; clean-up failures
     *  are thrown together once all have run. */
    @JvmStatic
    suspend fun runAllSuspending(migrations: List<*>, api: R.k_2) {
        // The list starts empty and is only read after the next line returns, so every clean-up
        // runs after that call.
        val cleanUps = ArrayList<suspend () -> Unit>()
        // If this call throws, the loop below never runs and the exception propagates.
        api.a(R.g_2(migrations, cleanUps, null))
        var failure: Throwable? = null
        for (cleanUp in cleanUps) {
            try {
                cleanUp()
            } catch (t: Throwable) {
                // The first failure is kept as the thrown exception and later ones are attached
                // with addSuppressed. Example: clean-ups 1 and 3 fail, so 1's exception is thrown
                // carrying 3's as suppressed.
                val current = failure
                if (current == null) {
                    failure = t
                } else {
                    current.addSuppressed(t)
                }
            }
        }
        // Throwing only after the loop means a failing clean-up never skips the ones after it.
        failure?.let { throw it }
    }

    /**
     * XORs `len` bytes from `x` and `y`, starting at `offset` and `xOff`, and stores the result
     * in a new byte array.
     */
    @JvmStatic
    fun xorBytesAt(offset: Int, xOff: Int, len: Int, x: ByteArray, y: ByteArray): ByteArray {
        // offset applies to x and xOff to y. Writing size - len < offset rather than offset + len
        // > size keeps the sum from overflowing; example: size 10, len 4, offset 7 gives 6 < 7 and
        // throws.
        if (len < 0 || x.size - len < offset || y.size - len < xOff) {
            throw IllegalArgumentException(
                "That combination of buffers, offsets and length to xor result in out-of-bond" +
                    " accesses."
            )
        }
        val output = ByteArray(len)
        for (i in 0 until len) {
            // Example: x = [1, 2, 3], y = [9, 9, 3, 3], offset 1, xOff 2, len 2 gives [2 xor 3, 3
            // xor 3] = [1, 0].
            output[i] = (x[i + offset].toInt() xor y[i + xOff].toInt()).toByte()
        }
        return output
    }

    /** Suspends until the producer channel closes, then runs [block]; [block] also runs on failure. */
    @JvmStatic
    suspend fun awaitChannelClose(scope: ProducerScope<Any?>, block: () -> Unit) {
        // The current coroutine's Job must be the producer scope itself, so a call from a child
        // coroutine or from any other context throws IllegalStateException.
        if (coroutineContext.get(Job) !== scope) {
            throw IllegalStateException("awaitClose() can only be invoked from the producer context")
        }
        try {
            // Because of finally, block runs whether the suspension ends normally or by an
            // exception such as cancellation.
            suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                val cancellable = P2.l_2(1, continuation.intercepted())
                cancellable.s()
                (scope as R2.t_2).f0(R2.s_2(cancellable))
                cancellable.q()
            }
        } finally {
            block()
        }
    }

    /**
     * Concats the given byte arrays
     * @param chunks the chunks to concat
     * @return the chunks concatenated
     */
    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun concatBytes(vararg chunks: ByteArray): ByteArray {
        var totalLen = 0
        for (chunk in chunks) {
            // The bound is checked before adding, so totalLen never overflows Int. Example:
            // totalLen at Int.MAX_VALUE - 5 followed by a 10-byte chunk throws
            // GeneralSecurityException.
            if (totalLen > Int.MAX_VALUE - chunk.size) {
                throw GeneralSecurityException("exceeded size limit")
            }
            totalLen += chunk.size
        }

        // With no chunks the result is an empty array; empty chunks add nothing.
        val res = ByteArray(totalLen)
        var pos = 0
        for (chunk in chunks) {
            System.arraycopy(chunk, 0, res, pos, chunk.size)
            pos += chunk.size
        }
        return res
    }

    /**
     * XORs two byte arrays.
     */
    @JvmStatic
    fun xorBytes(x: ByteArray, y: ByteArray): ByteArray {
        // Unequal lengths throw IllegalArgumentException before anything is allocated.
        require(x.size == y.size) { "The lengths of x and y should match." }
        // Both offsets are 0 and len is x.size, so the range check in xorBytesAt always passes
        // once the lengths match.
        return xorBytesAt(0, 0, x.size, x, y)
    }

    /** Copies a [InputStream] to a [OutputStream].  */
    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream) {
        // Uses an 8 KiB buffer. A read of 0 bytes is written and the loop goes on; only -1, end of
        // stream, stops it. Neither stream is closed or flushed here.
        val bytes = ByteArray(8 * 1024)
        var count = input.read(bytes)
        while (count >= 0) {
            output.write(bytes, 0, count)
            count = input.read(bytes)
        }
    }

    /** Builds the emoji font config from the first system content provider that answers the
     *  emoji font intent; returns null when none is found or its package can't be read. */
    @JvmStatic
    fun createEmojiConfig(context: Context): V.q_2? {
        // The helper later used to read the provider's signatures is chosen by API level, with 28
        // as the cut-off.
        val helper: E0.g_2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) V.c_2(9) else E0.g_2(9)
        val packageManager = context.packageManager
        J.f_2.e(packageManager, "Package manager required to locate emoji font provider")
        val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
        var providerInfo: ProviderInfo? = null
        // Providers are taken in the order the package manager returns them; the first whose app
        // carries FLAG_SYSTEM wins, and providers from apps without that flag are skipped.
        for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
            val info = resolveInfo.providerInfo ?: continue
            val applicationInfo = info.applicationInfo
            if (applicationInfo != null &&
                (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
            ) {
                providerInfo = info
                break
            }
        }
        val fontRequest: H.f_2? = if (providerInfo != null) {
            try {
                val authority = providerInfo.authority
                val packageName = providerInfo.packageName
                // Every signature of the provider package is copied into one inner list, so the
                // request carries a single certificate set.
                val signatures = helper.n(packageManager, packageName)
                val certificates = ArrayList<ByteArray>()
                for (signature in signatures) {
                    certificates.add(signature.toByteArray())
                }
                H.f_2(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(certificates), null, null)
            } catch (e: PackageManager.NameNotFoundException) {
                // A package that can't be found between the query and this lookup is logged and
                // gives a null request, so the method returns null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                null
            }
        } else {
            null
        }
        return if (fontRequest != null) V.q_2(V.p(context, fontRequest)) else null
    }

    /**
     * Returns a copy of the original array with the given size.
     *
     * @param original the original float array
     * @param newLength the new size for the result array
     */
    @JvmStatic
    fun copyOfFloats(original: FloatArray, newLength: Int): FloatArray {
        // Negative lengths throw IllegalArgumentException; a longer newLength pads with 0f and a
        // shorter one truncates. Example: [1, 2, 3] with newLength 5 gives [1, 2, 3, 0, 0].
        if (newLength < 0) {
            throw IllegalArgumentException()
        }
        if (original.size < 0) throw ArrayIndexOutOfBoundsException()
        val copyLength = min(newLength, original.size)
        val result = FloatArray(newLength)
        System.arraycopy(original, 0, result, 0, copyLength)
        return result
    }

    /**
     * Appends [element] to [builder]. If [transform] is provided, it's used to transform the
     * element before appending it.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun appendElement(
        builder: StringBuilder,
        element: Any?,
        transform: ((Any?) -> CharSequence)?
    ) {
        when {
            // transform takes precedence even for a null element; without it a null element
            // appends the text null through the CharSequence overload.
            transform != null -> builder.append(transform(element))
            element == null -> builder.append(null as CharSequence?)
            element is CharSequence -> builder.append(element)
            // Char gets its own overload so the character itself is appended, not its numeric
            // code.
            element is Char -> builder.append(element)
            else -> builder.append(element.toString())
        }
    }

    /**
     * Parses a path data string into the individual instructions.
     *
     * @param path The path data string
     */
    @JvmStatic
    fun parsePathData(path: String): Array<C.d_2> {
        // start marks the letter of the current command; end scans forward to the letter of the
        // next one.
        val result = ArrayList<C.d_2>()
        var start = 0
        /* Commands start with a letter other than 'e'/'E' and end at the next such letter */
        var end = 1
        while (end < path.length) {
            while (end < path.length) {
                val c = path[end]
                // (c - 'Z') * (c - 'A') <= 0 holds exactly when c lies between A and Z inclusive,
                // and likewise for lowercase; e and E are excluded because they appear inside
                // exponents such as 1e-5.
                if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
                    break
                }
                end++
            }

            // Example: for M1,2L3,4 the first slice is M1,2 and the next one starts at L.
            val substring = path.substring(start, end).trim()
            if (substring.isNotEmpty()) {
                // z and Z close a path and carry no numbers.
                val values = if (substring[0] == 'z' || substring[0] == 'Z') {
                    FloatArray(0)
                } else {
                    try {
                        // The slice length bounds how many numbers it can hold; copyOfFloats trims
                        // the array to the count actually parsed.
                        val floats = FloatArray(substring.length)
                        var count = 0
                        // Index 0 is the command letter, so number scanning starts at 1.
                        var startPosition = 1
                        while (startPosition < substring.length) {
                            var prevIsExponent = false
                            var seenDot = false
                            var endOfNumber = false
                            // Set when the ending char starts the next number and must not be skipped.
                            var explicitEnd = false
                            var endPosition = startPosition
                            while (endPosition < substring.length) {
                                when (substring[endPosition]) {
                                    ' ', ',' -> {
                                        prevIsExponent = false
                                        endOfNumber = true
                                    }
                                    'E', 'e' -> prevIsExponent = true
                                    '-' -> {
                                        // A minus sign ends the current number unless it is the
                                        // first character of the token or follows an exponent
                                        // letter. Example: 10-5 gives 10 and -5, while 1e-5 stays
                                        // one number.
                                        if (endPosition != startPosition && !prevIsExponent) {
                                            endOfNumber = true
                                            explicitEnd = true
                                        }
                                        prevIsExponent = false
                                    }
                                    '.' -> {
                                        if (!seenDot) {
                                            seenDot = true
                                        } else {
                                            // A second dot ends the number and starts the next, so
                                            // .5.5 gives 0.5 and 0.5.
                                            endOfNumber = true
                                            explicitEnd = true
                                        }
                                        prevIsExponent = false
                                    }
                                    else -> prevIsExponent = false
                                }
                                if (endOfNumber) break
                                endPosition++
                            }
                            // Empty tokens from back-to-back separators, such as a comma after a
                            // space, add nothing.
                            if (startPosition < endPosition) {
                                floats[count] = substring.substring(startPosition, endPosition).toFloat()
                                count++
                            }
                            // A space or comma is skipped, but a minus or dot that ended the
                            // number becomes the first character of the next one.
                            startPosition = if (explicitEnd) endPosition else endPosition + 1
                        }
                        copyOfFloats(floats, count)
                    } catch (e: NumberFormatException) {
                        // A malformed number is rethrown as RuntimeException naming the whole
                        // command slice.
                        throw RuntimeException("error in parsing \"$substring\"", e)
                    }
                }
                result.add(C.d_2(substring[0], values))
            }
            // The next slice begins at the letter just found, and end moves past it before the
            // next scan.
            start = end
            end++
        }
        // A single trailing letter, such as a final Z, is never sliced by the loop and is added
        // here with no values; a path of just Z is handled the same way.
        if (end - start == 1 && start < path.length) {
            result.add(C.d_2(path[start], FloatArray(0)))
        }
        return result.toTypedArray()
    }

    @JvmStatic
    fun copyPathData(source: Array<C.d_2>): Array<C.d_2> = Array(source.size) {
        C.d_2(source[it])
    }

    /** Before API 28, consumes [event] when a view recorded for its key code is still pending. */
    @JvmStatic
    fun consumeKeyEventForView(view: View, event: KeyEvent): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Per-view state is kept in a view tag, created on first use with all three fields
            // empty.
            var tag = view.getTag(androidx.core.R.id.tag_unhandled_key_event_manager) as K.S?
            var reference: WeakReference<*>? = null
            if (tag == null) {
                tag = K.S()
                tag.a = null
                tag.b = null
                tag.c = null
                view.setTag(androidx.core.R.id.tag_unhandled_key_event_manager, tag)
            }

            // Each event is only looked at once.
            val lastDispatchedEvent = tag.c
            // The last event is held weakly and compared by identity, so the same KeyEvent object
            // reaching this method again returns false without touching the recorded views.
            if (lastDispatchedEvent == null || lastDispatchedEvent.get() !== event) {
                tag.c = WeakReference(event)
                if (tag.b == null) {
                    tag.b = SparseArray()
                }
                val pendingViews = tag.b!!

                // On ACTION_UP the recorded view for this key code is taken out.
                if (event.action == KeyEvent.ACTION_UP) {
                    val idx = pendingViews.indexOfKey(event.keyCode)
                    if (idx >= 0) {
                        reference = pendingViews.valueAt(idx)
                        pendingViews.removeAt(idx)
                    }
                }
                // On any other action, or when ACTION_UP found nothing to remove, the recorded
                // view is read without being removed.
                if (reference == null) {
                    reference = pendingViews.get(event.keyCode)
                }
                if (reference != null) {
                    val target = reference.get() as View?
                    if (target != null && target.isAttachedToWindow) {
                        val listenerList = target.getTag(
                            androidx.core.R.id.tag_on_unhandled_key_event_listeners
                        ) as ArrayList<*>?
                        if (listenerList != null) {
                            val last = listenerList.size - 1
                            if (last >= 0) {
                                // No listener type survives in this build, so any entry fails the cast.
                                listenerList[last]!!.javaClass
                                throw ClassCastException()
                            }
                        }
                    }
                    // Returns true whenever a reference was recorded for the key code, even if its
                    // view has been collected or is detached.
                    return true
                }
            }
        }
        // Reached from API 28, for an event already seen, and for key codes with no recorded view.
        return false
    }

    @JvmStatic
    fun dispatchKeyEventCompat(dispatcher: K.k_2?, view: View?, window: Window.Callback?, event: KeyEvent): Boolean {
        // Without a dispatcher nothing is dispatched and the event is reported unhandled.
        if (dispatcher == null) return false
        // From API 28 the dispatcher handles the event directly and none of the fallbacks below
        // run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return dispatcher.superDispatchKeyEvent(event)
        } else if (window is Activity) {
            // Activity order: the user-interaction callback, the action bar menu key, the window,
            // K.T_2.c on the decor view, then KeyEvent.dispatch back into the activity.
            window.onUserInteraction()
            val win = window.window
            if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
                val actionBar = window.actionBar
                if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                    // The lookup runs once per process; the flag is set even when the method is
                    // missing, and the found method is then reused for later action bars.
                    if (!menuLookupDone) {
                        try {
                            onMenuKeyEventMethod = actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
                        } catch (e: NoSuchMethodException) { }
                        menuLookupDone = true
                    }
                    var handled = false
                    val method = onMenuKeyEventMethod
                    if (method != null) {
                        try {
                            val result = method.invoke(actionBar, event)
                            // A null result or a reflective failure leaves handled false, so
                            // dispatch continues to the window.
                            if (result != null) {
                                handled = result as Boolean
                            }
                        } catch (e: IllegalAccessException) {
                        } catch (e: InvocationTargetException) {
                        }
                    }
                    if (handled) return true
                }
            }
            val decorView = win.decorView
            return when {
                win.superDispatchKeyEvent(event) -> true
                K.T_2.c(decorView, event) -> true
                else -> event.dispatch(
                    window,
                    decorView?.keyDispatcherState,
                    window
                )
            }
        } else if (window is Dialog) {
            // The Dialog path reads the private mOnKeyListener field reflectively, looked up once
            // per process in the same way as the menu method.
            if (!onKeyLookupDone) {
                try {
                    onKeyListenerField = Dialog::class.java.getDeclaredField("mOnKeyListener")
                    onKeyListenerField!!.isAccessible = true
                } catch (e: NoSuchFieldException) { }
                onKeyLookupDone = true
            }

            val onKeyListener =
                onKeyListenerField?.let {
                    try {
                        it.get(window) as DialogInterface.OnKeyListener?
                    } catch (e: IllegalAccessException) {
                        null
                    }
                }

            // A listener that consumes the key ends dispatch before the window sees it.
            if (onKeyListener != null &&
                (onKeyListener.onKey(window, event.keyCode, event))
            ) {
                return true
            }
            // The !! throws NullPointerException if the dialog has no window.
            val win = window.window!!
            val decorView = win.decorView
            return when {
                win.superDispatchKeyEvent(event) -> true
                K.T_2.c(decorView, event) -> true
                else -> event.dispatch(
                    window, decorView?.keyDispatcherState,
                    window
                )
            }
        } else {
            // For any other callback the view gets the first chance through K.T_2.c before the
            // dispatcher.
            if (view != null
                && K.T_2.c(view, event)
            ) {
                return true
            }
            return dispatcher.superDispatchKeyEvent(event)
        }
    }

    @JvmStatic
    fun readRouteColors(colors: ColorProvider): RouteColorPalette {
        // Each key falls back to a built-in ARGB int when the provider returns null; a non-null
        // value that isn't an Int throws ClassCastException.
        return RouteColorPalette(
            colors.invoke("routeCore") as Int? ?: -12877825,
            colors.invoke("routeCasing") as Int? ?: -14987329,
            colors.invoke("routeCongestionModerate") as Int? ?: -678620,
            colors.invoke("routeCongestionHeavy") as Int? ?: -42418,
            colors.invoke("routeCongestionSevere") as Int? ?: -4971734,
            colors.invoke("routeTraveled") as Int? ?: -12959144,
            colors.invoke("routeTraveledCasing") as Int? ?: -14012352,
            colors.invoke("routeAlternative") as Int? ?: -9537391,
            colors.invoke("routeAlternativeCasing") as Int? ?: -11906458,
        )
    }

        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun parseMediaType(string: String): g3.A_2 {
            // lookingAt anchors the match at the start without requiring it to cover the whole
            // string, so parameters are parsed from where the type part ended.
            val typeSubtypeMatcher = g3.A_2.d.matcher(string)
            if (!typeSubtypeMatcher.lookingAt()) {
                throw IllegalArgumentException("No subtype found for: \"$string\"")
            }
            val type = typeSubtypeMatcher.group(1).lowercase(Locale.US)
            val parameterNamesAndValues: MutableList<String?> = ArrayList()
            val parameterMatcher = g3.A_2.e.matcher(string)
            var s = typeSubtypeMatcher.end()
            // Each pass confines the parameter matcher to the rest of the string and consumes one
            // parameter; text the pattern doesn't match throws IllegalArgumentException through
            // require.
            while (s < string.length) {
                parameterMatcher.region(s, string.length)
                require(parameterMatcher.lookingAt()) {
                    "Parameter is not formatted correctly: \"" +
                        string.substring(s) + "\" for: \"" + string + "\""
                }
                val name = parameterMatcher.group(1) ?: run {
                    // Parameter has no name. Skip it.
                    s = parameterMatcher.end()
                    continue
                }

                // Group 2 holds an unquoted token and group 3 a quoted one. Example:
                // charset='utf-8' becomes utf-8, while a value of just two single quotes is kept
                // as it is because its length is not above 2.
                var value = parameterMatcher.group(2)
                if (value == null) {
                    // Value is provided as a quoted string.
                    value = parameterMatcher.group(3)
                } else if (value.startsWith("'") && value.endsWith("'") && value.length > 2) {
                    // Value is surrounded by single quotes; strip them.
                    value = value.substring(1, value.length - 1)
                }
                // Names and values are stored flat in alternating order, so the array is twice as
                // long as the number of named parameters; duplicate names are all kept.
                parameterNamesAndValues.add(name)
                parameterNamesAndValues.add(value)
                s = parameterMatcher.end()
            }
            // The original string is kept alongside the lowercased type and the parameter array.
            return g3.A_2(string, type, parameterNamesAndValues.toTypedArray())
        }

    /** Resolves [styleAttr] through the view's context, naming the view's class. */
    @JvmStatic
    fun getStyleResourceId(styleAttr: Int, view: View): Int = m1.b_2.k(
        view.context, styleAttr,
        view.javaClass.canonicalName
    )
    }
}
