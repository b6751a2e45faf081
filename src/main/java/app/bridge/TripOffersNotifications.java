/*
 * Builds the high-importance trip-offer channel and notification builders that share one channel
 * id, plus setters that tune that channel or builder.
 */
package app.bridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Trip-offer notification channel and builder helpers.
 */
public abstract class TripOffersNotifications {

    /**
     * The lockscreen, lights and badge setters below only take effect if they are applied before
     * this channel is first registered.
     */
    public static NotificationChannel createTripOffersChannel() {
        NotificationChannel channel =
                new NotificationChannel(
                        "waygo_trip_offers_v1",
                        "طلبات الرحلات",
                        NotificationManager.IMPORTANCE_HIGH
                );

        return channel;
    }

    public static Notification.Builder createTripOffersBuilder(Context context) {
        // The id must match createTripOffersChannel's literal, or notifications go to a channel
        // that was never registered.
        return new Notification.Builder(
                context,
                "waygo_trip_offers_v1"
        );
    }

    public static void setTripOffersGroupAlert(Notification.Builder builder) {
        builder.setGroupAlertBehavior(
                Notification.GROUP_ALERT_CHILDREN
        );
    }

    public static void setTripOffersTimeout(
            Notification.Builder builder,
            long timeoutMs
    ) {
        // The system cancels the notification after timeoutMs if it is still posted.
        builder.setTimeoutAfter(timeoutMs);
    }

    public static void setLockscreenPrivate(NotificationChannel channel) {
        // VISIBILITY_PRIVATE shows the notification on a secure lockscreen with its content
        // hidden.
        channel.setLockscreenVisibility(
                Notification.VISIBILITY_PRIVATE
        );
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void showBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }
}
