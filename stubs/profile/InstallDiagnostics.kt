// Stand-in for androidx.profileinstaller's ProfileInstaller.DiagnosticsCallback (renamed in the app's release build).
package profile

import java.io.Serializable

/** Told how a baseline profile install went. */
interface InstallDiagnostics {
    /** The profile to install is compressed. */
    fun onProfileCompressed()

    /** The install's result code, with the throwable behind it for the failures that have one. */
    fun onResult(resultCode: Int, diagnosticCode: Serializable?)
}
