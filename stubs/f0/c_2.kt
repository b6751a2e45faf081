// Stand-in for androidx.activity's back event (renamed in the app's release build).
package f0

/** A back gesture's progress (0 to 1), touch point, swipe edge and frame time in milliseconds. */
class c_2(
    @JvmField val a: Float,
    @JvmField val b: Float,
    @JvmField val c: Float,
    @JvmField val d: Int,
    @JvmField val e: Long,
)
