// Stand-ins for the Mapbox Maps Flutter plugin's Pigeon symbol-layer enums, with the values CompatUtils maps.
package com.mapbox.maps.mapbox_maps.pigeons

enum class IconAnchor { CENTER, LEFT, RIGHT, TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

enum class IconTextFit { NONE, WIDTH, HEIGHT, BOTH }

enum class TextAnchor { CENTER, LEFT, RIGHT, TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

enum class TextJustify { AUTO, LEFT, CENTER, RIGHT }

enum class TextTransform { NONE, UPPERCASE, LOWERCASE }
