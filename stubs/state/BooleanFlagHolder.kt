// Stand-in for a renamed library flag holder (the app's release build renamed it): one mutable
// boolean that its holders share.
package state

class BooleanFlagHolder private constructor(@Volatile var value: Boolean) {
    companion object {
        @JvmStatic
        fun of(value: Boolean): BooleanFlagHolder = BooleanFlagHolder(value)
    }
}
