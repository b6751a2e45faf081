// Stand-in for the Mapbox Maps SDK's image holder: artwork handed to the map, here a bitmap.
package com.mapbox.maps

import android.graphics.Bitmap

class ImageHolder private constructor(val bitmap: Bitmap) {
    companion object {
        @JvmStatic
        fun from(bitmap: Bitmap) = ImageHolder(bitmap)
    }
}
