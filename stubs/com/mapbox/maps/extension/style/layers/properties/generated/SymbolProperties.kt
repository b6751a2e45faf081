// Stand-ins for the Mapbox Maps SDK's generated symbol-layer properties, with the values CompatUtils maps.
package com.mapbox.maps.extension.style.layers.properties.generated

// Each property is a value named as in the style specification, compared by that name; a style
// can hold names this build does not list.

data class IconAnchor(val value: String) {
    companion object {
        @JvmField val CENTER = IconAnchor("center")
        @JvmField val LEFT = IconAnchor("left")
        @JvmField val RIGHT = IconAnchor("right")
        @JvmField val TOP = IconAnchor("top")
        @JvmField val BOTTOM = IconAnchor("bottom")
        @JvmField val TOP_LEFT = IconAnchor("top-left")
        @JvmField val TOP_RIGHT = IconAnchor("top-right")
        @JvmField val BOTTOM_LEFT = IconAnchor("bottom-left")
        @JvmField val BOTTOM_RIGHT = IconAnchor("bottom-right")
    }
}

data class IconTextFit(val value: String) {
    companion object {
        @JvmField val NONE = IconTextFit("none")
        @JvmField val WIDTH = IconTextFit("width")
        @JvmField val HEIGHT = IconTextFit("height")
        @JvmField val BOTH = IconTextFit("both")
    }
}

data class TextAnchor(val value: String) {
    companion object {
        @JvmField val CENTER = TextAnchor("center")
        @JvmField val LEFT = TextAnchor("left")
        @JvmField val RIGHT = TextAnchor("right")
        @JvmField val TOP = TextAnchor("top")
        @JvmField val BOTTOM = TextAnchor("bottom")
        @JvmField val TOP_LEFT = TextAnchor("top-left")
        @JvmField val TOP_RIGHT = TextAnchor("top-right")
        @JvmField val BOTTOM_LEFT = TextAnchor("bottom-left")
        @JvmField val BOTTOM_RIGHT = TextAnchor("bottom-right")
    }
}

data class TextJustify(val value: String) {
    companion object {
        @JvmField val AUTO = TextJustify("auto")
        @JvmField val LEFT = TextJustify("left")
        @JvmField val CENTER = TextJustify("center")
        @JvmField val RIGHT = TextJustify("right")
    }
}

data class TextTransform(val value: String) {
    companion object {
        @JvmField val NONE = TextTransform("none")
        @JvmField val UPPERCASE = TextTransform("uppercase")
        @JvmField val LOWERCASE = TextTransform("lowercase")
    }
}
