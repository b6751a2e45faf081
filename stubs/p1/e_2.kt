// Stand-in for kotlinx.serialization's serializers module (renamed in the app's release build).
package p1

typealias e_2 = kotlinx.serialization.modules.SerializersModule
