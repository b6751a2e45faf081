// Stand-in for a library's unexpected-state exception (renamed in the app's release build).
package support

/** Thrown when a progress state meets a current state that no replacement rule covers. */
class SceneLoadCallback : IllegalStateException()
