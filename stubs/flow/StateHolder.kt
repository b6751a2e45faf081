// Stand-in for kotlinx.coroutines' MutableStateFlow (renamed in the app's release build).
package flow

/** A value that writers change by compare-and-set, so that racing writers each decide from the latest value. */
interface StateHolder {
    val value: Any?

    /** Sets [update] only while the value still equals [expect]; false when another writer got there first. */
    fun compareAndSet(expect: Any?, update: Any?): Boolean
}
