/*
 * Turns maneuver data into PNG bytes for lane guidance and turn arrows, using the navigation SDK's
 * icon drawables. The lane path asks the lane icons API for a drawable id and a flip flag. The
 * turn path maps a normalized type and modifier string to an id from a default TurnIconResources
 * set. Both paths meet in renderDrawableToPng, which loads the drawable with the activity theme
 * and rasterizes it into a square ARGB bitmap. Any failure along the way, such as an unknown id, a
 * zero size, a thrown exception or an all-transparent result, yields null instead of an exception.
 */
package app.navigation

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.mapbox.navigation.tripdata.maneuver.api.MapboxLaneIconsApi
import com.mapbox.navigation.tripdata.maneuver.model.LaneIndicator
import com.mapbox.navigation.tripdata.maneuver.model.TurnIconResources
import com.mapbox.navigation.tripdata.shield.api.MapboxRouteShieldApi
import java.io.ByteArrayOutputStream

/**
 * Renders static PNG bytes for lane guidance and turn icons from Mapbox Maneuver SDK drawable
 * resources.
 *
 * A drawable that renders fully transparent produces null output and notifies
 * [fallbackListener] with its resource name.
 */
class ManeuverIconRenderer(private val activity: Activity) {

    /** Invoked with the resource entry name (or "res#<id>") when a drawable renders fully transparent. */
    var fallbackListener: CallbackRouter? = null

    /**
     * Built with builder defaults, so each id here is the SDK's stock icon for that maneuver;
     * turnIconResId only ever reads from this one instance.
     */
    private val turnIconResources: TurnIconResources = TurnIconResources.Builder().build()
    private val laneIconsApi: MapboxLaneIconsApi = MapboxLaneIconsApi()
    private val routeShieldApi: MapboxRouteShieldApi = MapboxRouteShieldApi()

    /**
     * Lazy, so the activity theme is first read when a drawable is loaded rather than during
     * construction; every later load reuses the same theme object.
     */
    private val theme: Resources.Theme by lazy { activity.theme }

    fun renderLaneIcon(
        directions: List<String>,
        activeDirection: String,
        isActive: Boolean,
        drivingSide: String?,
        size: Int,
        color: Int,
    ): ByteArray? {
        // A null drivingSide falls back to "right". The API's answer supplies both the drawable id
        // and whether to mirror it, so the flip decision stays with the SDK.
        val indicator = LaneIndicator.Builder()
            .isActive(isActive)
            .directions(directions)
            .activeDirection(activeDirection)
            .drivingSide(drivingSide ?: "right")
            .build()

        // Any exception from getTurnLane yields null.
        val lane = runCatching { laneIconsApi.getTurnLane(indicator) }.getOrNull()
            ?: return null

        // Passes false for useTintColor, so color contributes only its alpha byte; its RGB bytes
        // are ignored and the drawable keeps its own colors.
        return renderDrawableToPng(lane.drawableResId, lane.shouldFlip, false, size, color)
    }

    fun renderTurnIcon(
        type: String?,
        size: Int,
        color: Int,
        modifier: String?,
    ): ByteArray? {
        // Normalizing both keys lets input such as " Sharp Left" match the "sharp left" branch; a
        // null type or modifier stays null and falls into the else arms below.
        val typeKey = type?.lowercase()?.trim()
        val modifierKey = modifier?.lowercase()?.trim()
        // Always yields some id, because every when arm has an else; an unrecognized type ends in
        // invalidIconResId.
        val drawableRes = turnIconResId(typeKey, modifierKey, turnIconResources)
        return renderDrawableToPng(drawableRes, false, false, size, color)
    }

    /**
     * Defaults differ by type: an unknown modifier gives the generic icon for most types, but
     * "turn" falls back to the invalid icon, "end of road" to right, and "on ramp", "merge", "new
     * name" and "notification" to straight.
     */
    private fun turnIconResId(type: String?, modifier: String?, icons: TurnIconResources): Int =
        when (type) {
            "arrive" -> when (modifier) {
                "straight" -> icons.turnIconArriveStraight
                "left" -> icons.turnIconArriveLeft
                "right" -> icons.turnIconArriveRight
                else -> icons.turnIconArrive
            }
            "depart" -> when (modifier) {
                "straight" -> icons.turnIconDepartStraight
                "left" -> icons.turnIconDepartLeft
                "right" -> icons.turnIconDepartRight
                else -> icons.turnIconDepart
            }
            "turn" -> when (modifier) {
                "straight" -> icons.turnIconTurnStraight
                "sharp left" -> icons.turnIconTurnSharpLeft
                "sharp right" -> icons.turnIconTurnSharpRight
                "slight left" -> icons.turnIconTurnSlightLeft
                "slight right" -> icons.turnIconTurnSlightRight
                "left" -> icons.turnIconTurnLeft
                "right" -> icons.turnIconTurnRight
                "uturn" -> icons.turnIconUturn
                else -> icons.turnIconInvalid
            }
            "roundabout", "roundabout turn", "exit roundabout" -> roundaboutIconResId(modifier, icons)
            "rotary", "exit rotary" -> rotaryIconResId(modifier, icons)
            "continue" -> when (modifier) {
                "straight" -> icons.turnIconContinueStraight
                "left" -> icons.turnIconContinueLeft
                "right" -> icons.turnIconContinueRight
                "slight left" -> icons.turnIconContinueSlightLeft
                "slight right" -> icons.turnIconContinueSlightRight
                "uturn" -> icons.turnIconContinueUturn
                else -> icons.turnIconContinue
            }
            "off ramp" -> when (modifier) {
                "left" -> icons.turnIconOffRampLeft
                "right" -> icons.turnIconOffRampRight
                "slight left" -> icons.turnIconOffRampSlightLeft
                "slight right" -> icons.turnIconOffRampSlightRight
                else -> icons.turnIconOffRamp
            }
            "on ramp" -> when (modifier) {
                "left" -> icons.turnIconOnRampLeft
                "right" -> icons.turnIconOnRampRight
                "slight left" -> icons.turnIconOnRampSlightLeft
                "slight right" -> icons.turnIconOnRampSlightRight
                "sharp left" -> icons.turnIconOnRampSharpLeft
                "sharp right" -> icons.turnIconOnRampSharpRight
                else -> icons.turnIconOnRampStraight
            }
            "fork" -> when (modifier) {
                "left" -> icons.turnIconForkLeft
                "right" -> icons.turnIconForkRight
                "slight left" -> icons.turnIconForkSlightLeft
                "slight right" -> icons.turnIconForkSlightRight
                "straight" -> icons.turnIconForkStraight
                else -> icons.turnIconFork
            }
            "end of road" -> when (modifier) {
                "left" -> icons.turnIconEndRoadLeft
                else -> icons.turnIconEndRoadRight
            }
            "merge" -> when (modifier) {
                "left" -> icons.turnIconMergeLeft
                "right" -> icons.turnIconMergeRight
                "slight left" -> icons.turnIconMergeSlightLeft
                "slight right" -> icons.turnIconMergeSlightRight
                else -> icons.turnIconMergeStraight
            }
            "new name" -> when (modifier) {
                "straight" -> icons.turnIconNewNameStraight
                "sharp left" -> icons.turnIconNewNameSharpLeft
                "sharp right" -> icons.turnIconNewNameSharpRight
                "slight left" -> icons.turnIconNewNameSlightLeft
                "slight right" -> icons.turnIconNewNameSlightRight
                "left" -> icons.turnIconNewNameLeft
                "right" -> icons.turnIconNewNameRight
                else -> icons.turnIconNewNameStraight
            }
            "notification" -> when (modifier) {
                "straight" -> icons.turnIconNotificationStraight
                "sharp left" -> icons.turnIconNotificationSharpLeft
                "sharp right" -> icons.turnIconNotificationSharpRight
                "slight left" -> icons.turnIconNotificationSlightLeft
                "slight right" -> icons.turnIconNotificationSlightRight
                "left" -> icons.turnIconNotificationLeft
                "right" -> icons.turnIconNotificationRight
                else -> icons.turnIconNotificationStraight
            }
            else -> invalidIconResId(modifier, icons)
        }

    /**
     * Shared by the "roundabout", "roundabout turn" and "exit roundabout" types, so all three draw
     * identical arrows for the same modifier.
     */
    private fun roundaboutIconResId(modifier: String?, icons: TurnIconResources): Int =
        when (modifier) {
            "straight" -> icons.turnIconRoundaboutStraight
            "sharp left" -> icons.turnIconRoundaboutSharpLeft
            "sharp right" -> icons.turnIconRoundaboutSharpRight
            "slight left" -> icons.turnIconRoundaboutSlightLeft
            "slight right" -> icons.turnIconRoundaboutSlightRight
            "left" -> icons.turnIconRoundaboutLeft
            "right" -> icons.turnIconRoundaboutRight
            else -> icons.turnIconRoundabout
        }

    private fun rotaryIconResId(modifier: String?, icons: TurnIconResources): Int =
        when (modifier) {
            "straight" -> icons.turnIconRotaryStraight
            "sharp left" -> icons.turnIconRotarySharpLeft
            "sharp right" -> icons.turnIconRotarySharpRight
            "slight left" -> icons.turnIconRotarySlightLeft
            "slight right" -> icons.turnIconRotarySlightRight
            "left" -> icons.turnIconRotaryLeft
            "right" -> icons.turnIconRotaryRight
            else -> icons.turnIconRotary
        }

    /**
     * Reached for any unmatched or null type; it still honours the modifier, so an unknown type
     * with "left" draws turnIconInvalidLeft.
     */
    private fun invalidIconResId(modifier: String?, icons: TurnIconResources): Int =
        when (modifier) {
            "straight" -> icons.turnIconInvalidStraight
            "left" -> icons.turnIconInvalidLeft
            "right" -> icons.turnIconInvalidRight
            "slight left" -> icons.turnIconInvalidSlightLeft
            "slight right" -> icons.turnIconInvalidSlightRight
            "uturn" -> icons.turnIconInvalidUturn
            else -> icons.turnIconInvalid
        }

    /**
     * Id 0 is never a valid resource, so it is rejected before any lookup; any exception thrown by
     * getDrawable also becomes null.
     */
    private fun loadDrawable(resId: Int): Drawable? {
        if (resId == 0) return null
        return runCatching { activity.resources.getDrawable(resId, theme) }.getOrNull()
    }

    fun renderDrawableToPng(
        resId: Int,
        flipHorizontal: Boolean,
        useTintColor: Boolean,
        sizePx: Int,
        colorArgb: Int,
    ): ByteArray? {
        // A non-positive size is refused here because Bitmap.createBitmap throws for zero or
        // negative dimensions.
        if (resId == 0 || sizePx <= 0) return null
        val original = loadDrawable(resId) ?: return null
        return original.toPng(resId, flipHorizontal, useTintColor, sizePx, colorArgb)
    }

    /**
     * Rasterizes a drawable to a transparent PNG with optional horizontal flip and then, if any
     * pixel is non-transparent, returns the bytes. Returns null when nothing visible was drawn.
     */
    private fun Drawable.toPng(
        resId: Int,
        flipHorizontal: Boolean,
        useTintColor: Boolean,
        sizePx: Int,
        colorArgb: Int,
    ): ByteArray? {
        // Mutating first gives this drawable its own state, so the tint or alpha set below does
        // not change other drawables built from the same resource.
        val drawable = this.mutate() ?: return null
        // Example for the alpha branch: colorArgb 0x80FF0000 sets alpha 0x80 (128), so the icon is
        // drawn at about half opacity in its original colors.
        if (useTintColor) {
            drawable.setTint(colorArgb)
        } else {
            // Alpha-only pass: the color argument is interpreted as explicit alpha so the
            // source's drawn colors survive.
            drawable.alpha = (colorArgb ushr 24) and 0xFF
        }
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Translate then scale mirrors each x to sizePx - x; with sizePx 48, the left edge lands
        // at 48 and the right edge at 0.
        if (flipHorizontal) {
            canvas.translate(sizePx.toFloat(), 0f)
            canvas.scale(-1f, 1f)
        }
        // Bounds fill the whole square bitmap, so the drawable is scaled to sizePx by sizePx
        // whatever its intrinsic size.
        drawable.setBounds(0, 0, sizePx, sizePx)
        drawable.draw(canvas)

        // If every pixel is transparent, report the resource and return null.
        val pixels = IntArray(bitmap.width)
        var hasVisiblePixel = false
        // Scans one row at a time into a single width-sized buffer and stops at the first row with
        // any visible pixel; only a fully blank image costs a full pass.
        for (row in 0 until bitmap.height) {
            bitmap.getPixels(pixels, 0, bitmap.width, 0, row, bitmap.width, 1)
            // In the packed ARGB int the top byte is alpha, so 0x00FFFFFF counts as transparent
            // while 0x01000000 counts as visible.
            if (pixels.any { (it ushr 24) != 0 }) {
                hasVisiblePixel = true
                break
            }
        }
        if (!hasVisiblePixel) {
            // The bitmap is recycled before the listener runs; the listener gets only a name,
            // never the bitmap.
            bitmap.recycle()
            fallbackListener?.invoke(
                runCatching { activity.resources.getResourceEntryName(resId) }.getOrNull() ?: "res#$resId",
            )
            return null
        }
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val bytes = stream.toByteArray()
        // Recycled only after toByteArray has copied the encoded data, so the returned bytes stay
        // valid.
        bitmap.recycle()
        return bytes
    }
}
