// Stand-ins for the progress states that a kind-9 holder keeps (renamed in the app's release build).
package state

/** A progress state. [level] decides between leveled states: only a strictly higher one replaces another. */
abstract class ProgressState(val level: Int)

/** The state a holder starts in; any new state replaces it. */
class IdleState private constructor() : ProgressState(0) {
    companion object {
        @JvmField
        val DEFAULT = IdleState()
    }
}

/** A state that any new state replaces. */
class ReplaceableState(level: Int) : ProgressState(level)

/** A state that only a new state of a strictly higher level replaces. */
class LeveledState(level: Int) : ProgressState(level)

/** A state that nothing replaces. */
class FinalState(level: Int) : ProgressState(level)
