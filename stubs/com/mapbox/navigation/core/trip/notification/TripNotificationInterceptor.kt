// Stand-in for the Navigation SDK's trip notification interceptor: lets the app restyle the trip notification.
package com.mapbox.navigation.core.trip.notification

import android.app.Notification

fun interface TripNotificationInterceptor {
    fun intercept(notificationBuilder: Notification.Builder): Notification.Builder
}
