// Stand-in for a library callback told when a state is entered and left (renamed in the app's release build).
package menu

/** Told, by code, when a state is entered and when it is left. */
interface Offer {
    fun onStateEntered(code: Int)

    fun onStateExited(code: Int)
}
