/*
 * Holds one perceived feature as an immutable, serializable value: a required geometry plus
 * optional id, angle, color, probability, accuracy and extras. Instances come only from the
 * Builder, either through the perceptionFeatureData factory, where the initializer sets the
 * optional fields, or through toBuilder, which copies an existing instance. equals and hashCode
 * both cover all seven fields.
 */
package com.mapbox.navigator

import com.mapbox.bindgen.Value
import java.io.Serializable
import java.util.Objects

/**
 * Create an instance of [PerceptionFeatureData]
 */
fun perceptionFeatureData(
    geometry: List<Point3d>,
    initializer: PerceptionFeatureData.Builder.() -> Unit = {},
): PerceptionFeatureData = PerceptionFeatureData.Builder(geometry).apply(initializer).build()

/**
 * Use [perceptionFeatureData] for a convenient creation of the instance of this class.
 */
class PerceptionFeatureData
/**
 * The constructor is private, so Builder.build is the only way to create an instance.
 */
private constructor(
   val id: Long?,
   val geometry: List<Point3d>,
   val angle: Float?,
   val color: FeatureColor?,
   val probability: Float?,
   val accuracy: List<Float>?,
   val extras: Value?
) : Serializable {
   override fun equals(other: Any?): Boolean {
      if (other !is PerceptionFeatureData) {
         return false
      }
      // Lists are compared element by element, so two features with equal points in the same order
      // are equal.
      return this.id == other.id &&
         this.geometry == other.geometry &&
         this.angle == other.angle &&
         this.color == other.color &&
         this.probability == other.probability &&
         this.accuracy == other.accuracy &&
         this.extras == other.extras
   }

   // Hashes the same fields that equals compares, so equal instances share a hash.
   override fun hashCode(): Int {
      return Objects.hash(
         this.id,
         this.geometry,
         this.angle,
         this.color,
         this.probability,
         this.accuracy,
         this.extras
      )
   }

   /**
   * Create a builder which differs from the current instance in the provided fields only
   */
   fun toBuilder(): Builder {
      // Copies every field, so building the result without changes gives an instance equal to this
      // one.
      return Builder(geometry)
         .setId(id)
         .setGeometry(geometry)
         .setAngle(angle)
         .setColor(color)
         .setProbability(probability)
         .setAccuracy(accuracy)
         .setExtras(extras)
   }

   override fun toString(): String {
      return "PerceptionFeatureData(id=$id, geometry=$geometry, angle=$angle, color=$color, " +
         "probability=$probability, accuracy=$accuracy, extras=$extras)"
   }

   /**
   * Use [perceptionFeatureData] for a convenient creation of the instance of enclosing class.
   */
   class Builder(
      var geometry: List<Point3d>
   ) {
      /**
       * Optional fields start as null, so a builder given only geometry builds a feature with just
       * geometry.
       */
      var id: Long? = null
      var angle: Float? = null
      var color: FeatureColor? = null
      var probability: Float? = null
      var accuracy: List<Float>? = null
      var extras: Value? = null

      /**
       * Each setter returns the builder itself, so calls can be chained as toBuilder does.
       */
      fun setId(id: Long?) = also { this.id = id }

      fun setGeometry(geometry: List<Point3d>) = also { this.geometry = geometry }

      fun setAngle(angle: Float?) = also { this.angle = angle }

      fun setColor(color: FeatureColor?) = also { this.color = color }

      fun setProbability(probability: Float?) = also { this.probability = probability }

      fun setAccuracy(accuracy: List<Float>?) = also { this.accuracy = accuracy }

      fun setExtras(extras: Value?) = also { this.extras = extras }

      /**
      * Build an instance of [PerceptionFeatureData]
      */
      fun build(): PerceptionFeatureData {
         if (geometry == null) {
            throw IllegalArgumentException(
               "Could not build an instance of PerceptionFeatureData through " +
               "PerceptionFeatureData.Builder because geometry was null."
            )
         }
         // The lists are passed as they are, so the instance shares them with the builder rather
         // than holding copies.
         return PerceptionFeatureData(
            id = id,
            geometry = geometry!!,
            angle = angle,
            color = color,
            probability = probability,
            accuracy = accuracy,
            extras = extras
         )
      }
   }
}
