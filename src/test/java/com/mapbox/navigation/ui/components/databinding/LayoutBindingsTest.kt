/*
 * Runs under Robolectric, inflating each generated view binding and checking through reflection
 * that every public field is the view the root holds under the id of the same name. Bindings of
 * merge layouts must be given a parent, which becomes their root, and throw an NPE whose message
 * is "parent" when it is null. The other bindings inflate on their own or attached to a parent.
 * The second test removes one required view from an inflated tree and checks that bind reports
 * that exact id.
 */
package com.mapbox.navigation.ui.components.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutBindingsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(context)

    /**
     * Bindings are handled as Any, so getRoot is reached by reflection and its result is cast to
     * View.
     */
    private fun rootOf(binding: Any) = binding.javaClass.getMethod("getRoot").invoke(binding) as View

    // A binding's public fields are its bound views, each named after its id: every one must be
    // the view that the root holds under that id.
    private fun assertBound(binding: Any) {
        val root = rootOf(binding)
        // Only public fields are listed, and each is cast to View, so any public field that is not
        // a view fails the test here.
        for (field in binding.javaClass.fields) {
            val view = field.get(binding) as View
            // The field name must equal the id's entry name, so a field iconImage must carry the
            // id iconImage.
            assertEquals(field.name, context.resources.getResourceEntryName(view.id))
            // The field name is the failure message, and the check is by identity, not equality.
            assertSame(field.name, view, root.findViewById<View>(view.id))
        }
    }

    @Test
    fun eachBindingInflatesItsLayoutWithAndWithoutAParent() {
        // <merge> layouts need the parent they merge into, and bind it as their root.
        val merged: List<(ViewGroup?) -> Any> = listOf(
            { parent -> ExtendableButtonLayoutBinding.inflate(inflater, parent) },
            { parent -> MapboxAudioGuidanceButtonLayoutBinding.inflate(inflater, parent) },
            { parent -> MapboxCameraModeButtonLayoutBinding.inflate(inflater, parent) },
            { parent -> MapboxExtendableButtonLayoutBinding.inflate(inflater, parent) },
            { parent -> MapboxMainManeuverLayoutBinding.inflate(inflater, parent) },
        )
        for (inflate in merged) {
            val parent = FrameLayout(context)
            val binding = inflate(parent)
            // For a merge layout the parent itself is the binding's root.
            assertSame(parent, rootOf(binding))
            assertBound(binding)
            // The message must be exactly "parent", the name of the missing argument.
            assertEquals("parent", assertThrows(NullPointerException::class.java) { inflate(null) }.message)
        }
        // The others have a root of their own, alone or added to the parent.
        val standalone: List<Pair<() -> Any, (ViewGroup) -> Any>> = listOf(
            Pair(
                { MapboxItemLaneGuidanceLayoutBinding.inflate(inflater) },
                { parent -> MapboxItemLaneGuidanceLayoutBinding.inflate(inflater, parent, true) },
            ),
            Pair(
                { MapboxItemUpcomingManeuversLayoutBinding.inflate(inflater) },
                { parent -> MapboxItemUpcomingManeuversLayoutBinding.inflate(inflater, parent, true) },
            ),
            Pair(
                { MapboxManeuverLayoutBinding.inflate(inflater) },
                { parent -> MapboxManeuverLayoutBinding.inflate(inflater, parent, true) },
            ),
        )
        for ((alone, withParent) in standalone) {
            val binding = alone()
            // Inflated alone, the root has no parent.
            assertNull(rootOf(binding).parent)
            assertBound(binding)
            val parent = FrameLayout(context)
            val attached = withParent(parent)
            // With attachToParent set to true, the root is added to the given FrameLayout.
            assertSame(parent, rootOf(attached).parent)
            assertBound(attached)
        }
    }

    @Test
    fun bindNamesTheRequiredIdThatIsMissing() {
        // Builds a fresh FrameLayout, inflates the merge layout into it, and returns that
        // FrameLayout as the root to bind later.
        fun merged(inflate: (ViewGroup) -> Any): () -> View = { FrameLayout(context).also { inflate(it) } }
        // Each layout loses a view that its binding looks up after others, so the message must name
        // that one and not merely the first.
        val cases: List<Triple<() -> View, String, (View) -> Any>> = listOf(
            Triple(merged { ExtendableButtonLayoutBinding.inflate(inflater, it) }, "buttonText", ExtendableButtonLayoutBinding::bind),
            Triple(merged { MapboxAudioGuidanceButtonLayoutBinding.inflate(inflater, it) }, "iconImage", MapboxAudioGuidanceButtonLayoutBinding::bind),
            Triple(merged { MapboxCameraModeButtonLayoutBinding.inflate(inflater, it) }, "iconImage", MapboxCameraModeButtonLayoutBinding::bind),
            Triple(merged { MapboxExtendableButtonLayoutBinding.inflate(inflater, it) }, "iconImage", MapboxExtendableButtonLayoutBinding::bind),
            Triple(merged { MapboxMainManeuverLayoutBinding.inflate(inflater, it) }, "stepDistance", MapboxMainManeuverLayoutBinding::bind),
            Triple({ MapboxItemLaneGuidanceLayoutBinding.inflate(inflater).root }, "itemLaneGuidance", MapboxItemLaneGuidanceLayoutBinding::bind),
            Triple({ MapboxManeuverLayoutBinding.inflate(inflater).root }, "subManeuverLayout", MapboxManeuverLayoutBinding::bind),
        )
        for ((inflate, name, bind) in cases) {
            val root = inflate()
            // The id is resolved by name in the app's package, the same name used in the expected
            // message.
            val view = root.findViewById<View>(context.resources.getIdentifier(name, "id", context.packageName))
            (view.parent as ViewGroup).removeView(view)
            // The view is already detached from its parent, so bind's lookup of it must fail.
            val error = assertThrows(NullPointerException::class.java) { bind(root) }
            // For example, removing buttonText must yield "Missing required view with ID:
            // <package>:id/buttonText".
            assertEquals("Missing required view with ID: ${context.packageName}:id/$name", error.message)
        }
    }
}
