// Stand-in for the Mapbox Maps SDK's style: the sources, ordered layers, import configs and terrain of a loaded style.
package com.mapbox.maps

import com.mapbox.bindgen.Value

/**
 * A freshly loaded style is empty: the app's own sources and layers are added at runtime and are
 * lost with the next style load, as on a device. Errors the real map reports (a duplicate id, a
 * missing source or layer) are thrown so that callers meet them.
 */
class Style internal constructor(val styleURI: String) {
    private val sources = HashMap<String, MutableMap<String, Value>>()
    // Layer ids bottom to top; their properties are kept apart so a reorder never copies them.
    private val layerOrder = ArrayList<String>()
    private val layers = HashMap<String, MutableMap<String, Value>>()
    private val imports = HashMap<String, MutableMap<String, Value>>()

    var styleTerrain: Value? = null
        private set

    val styleLayers: List<String> get() = layerOrder.toList()

    fun styleSourceExists(sourceId: String) = sourceId in sources

    fun addStyleSource(sourceId: String, properties: Value) {
        check(sourceId !in sources) { "Source $sourceId already exists" }
        sources[sourceId] = properties.toProperties("source")
    }

    fun setStyleSourceProperty(sourceId: String, property: String, value: Value) {
        val source = checkNotNull(sources[sourceId]) { "Source $sourceId is not in style" }
        source[property] = value
    }

    fun getStyleSourceProperty(sourceId: String, property: String): Value? = sources[sourceId]?.get(property)

    /** Adds the layer below [belowLayerId], or on top when that is null. */
    fun addStyleLayer(properties: Value, belowLayerId: String?) {
        val props = properties.toProperties("layer")
        val id = requireNotNull(props["id"]?.contents as? String) { "Layer has no id" }
        check(id !in layers) { "Layer $id already exists" }
        val at = if (belowLayerId == null) {
            layerOrder.size
        } else {
            layerOrder.indexOf(belowLayerId).also { check(it >= 0) { "Layer $belowLayerId is not in style" } }
        }
        layerOrder.add(at, id)
        layers[id] = props
    }

    fun styleLayerExists(layerId: String) = layerId in layers

    fun setStyleLayerProperty(layerId: String, property: String, value: Value) {
        val layer = checkNotNull(layers[layerId]) { "Layer $layerId is not in style" }
        layer[property] = value
    }

    fun getStyleLayerProperty(layerId: String, property: String): Value? = layers[layerId]?.get(property)

    /** False when there was no such layer; the real map reports that without failing. */
    fun removeStyleLayer(layerId: String): Boolean {
        layerOrder.remove(layerId)
        return layers.remove(layerId) != null
    }

    /** Terrain is drawn from a DEM source, so one that names a missing source is refused. */
    fun setStyleTerrain(properties: Value) {
        val source = properties.toProperties("terrain")["source"]?.contents as? String
        check(source == null || source in sources) { "Terrain source $source is not in style" }
        styleTerrain = properties
    }

    fun setStyleImportConfigProperty(importId: String, config: String, value: Value) {
        imports.getOrPut(importId) { HashMap() }[config] = value
    }

    fun getStyleImportConfigProperty(importId: String, config: String): Value? = imports[importId]?.get(config)

    private fun Value.toProperties(what: String): MutableMap<String, Value> {
        val map = requireNotNull(contents as? Map<*, *>) { "The $what must be given as an object" }
        @Suppress("UNCHECKED_CAST")
        return LinkedHashMap(map as Map<String, Value>)
    }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
