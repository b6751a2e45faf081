// Stand-in for Flutter's activity base: an Activity that is a LifecycleOwner and hands an engine
// to configureFlutterEngine when it is created.
package io.flutter.embedding.android

import io.flutter.embedding.engine.FlutterEngine

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

open class FlutterActivity : Activity(), LifecycleOwner {
    var flutterEngine: FlutterEngine? = null
        private set

    // Follows the activity's callbacks and tells event observers of each move.
    private val registry = object : Lifecycle() {
        override var currentState = State.INITIALIZED
        val observers = ArrayList<LifecycleObserver>()
        // An observer added late hears only later moves in this stub, while androidx's
        // LifecycleRegistry first sends it the events that bring it up to the current state.
        override fun addObserver(observer: LifecycleObserver) { observers.add(observer) }
        override fun removeObserver(observer: LifecycleObserver) { observers.remove(observer) }
    }

    override val lifecycle: Lifecycle get() = registry

    private fun move(event: Lifecycle.Event) {
        registry.currentState = event.targetState
        for (observer in registry.observers.toList()) {
            (observer as? LifecycleEventObserver)?.onStateChanged(this, event)
        }
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = FlutterEngine()
        flutterEngine = engine
        configureFlutterEngine(engine)
        move(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() { super.onStart(); move(Lifecycle.Event.ON_START) }
    override fun onResume() { super.onResume(); move(Lifecycle.Event.ON_RESUME) }
    override fun onPause() { move(Lifecycle.Event.ON_PAUSE); super.onPause() }
    override fun onStop() { move(Lifecycle.Event.ON_STOP); super.onStop() }
    override fun onDestroy() { move(Lifecycle.Event.ON_DESTROY); super.onDestroy() }
}
