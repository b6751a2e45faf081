package app.bridge

import android.content.Context
import app.compat.CompatUtils
import org.json.JSONObject

/** Reports what happened to an offer to the server's offer log; the post is best-effort. */
object EventLogger {
    fun logEvent(context: Context, offerId: String, event: String, source: String) {
        val json = JSONObject()
            .put("offerId", offerId)
            .put("event", event)
            .put("source", source)
            .put("atMs", ServerClock.getServerTime())
        CompatUtils.postJsonWithAuth(context, "/driver/trips/offers/events", json.toString())
    }
}
