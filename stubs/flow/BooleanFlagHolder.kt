// Stand-in for kotlinx.coroutines' state flow implementation and its factory (renamed in the app's release build).
package flow

import kotlinx.coroutines.flow.MutableStateFlow

/** A state holder over a kotlinx-coroutines MutableStateFlow, which does the compare-and-set. */
class BooleanFlagHolder private constructor(private val flow: MutableStateFlow<Any?>) : StateHolder {
    override val value: Any?
        get() = flow.value

    override fun compareAndSet(expect: Any?, update: Any?): Boolean = flow.compareAndSet(expect, update)

    companion object {
        @JvmStatic
        fun create(initial: Any?): BooleanFlagHolder = BooleanFlagHolder(MutableStateFlow(initial))
    }
}
