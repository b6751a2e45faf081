package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import java.io.File

/** The prominent location disclosure: accepted once channel 5 has written its marker file. */
object LocationDisclosure {
    fun isAccepted(context: Context): Boolean =
        File(context.applicationContext.noBackupFilesDir, "location_disclosure_v1").exists()
}

/** Fine or coarse location is granted. */
fun hasLocationPermission(context: Context): Boolean =
    context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
