/*
 * Creates notification channels and matching Notification.Builder instances, plus small wrappers
 * that adjust a channel or builder and a few activity calls. Each create method returns a channel
 * that is not yet registered. A caller tunes it with the describe, silence, vibration, badge and
 * lockscreen helpers and then registers it with NotificationManager, because Android fixes sound,
 * vibration, badge and lockscreen settings when a channel is first registered. The methods repeat
 * each id as a string literal instead of reading the constants, so a builder reaches its channel
 * only while the two literals match.
 */
package app.bridge;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brirato.tuktuk_driver.BackgroundNotificationService;
import com.brirato.tuktuk_driver.MainActivity;

/**
 * Notification-channel and builder construction.
 */
public abstract class AppNotifications {

    /** The channel ids that the service posts to and the old one it deletes. */
    public static final String statusChannelId = "waygo_driver_status";
    public static final String alertsChannelId = "tuktuk_driver_alerts_v2";
    public static final String backgroundChannelId = "tuktuk_driver_background";

    public static NotificationChannel createStatusChannel() {

        // IMPORTANCE_DEFAULT lets the status channel make sound but not appear as a heads-up
        // notification.
        NotificationChannel channel =
                new NotificationChannel(
                        "waygo_driver_status",
                        "حالة كابتن AcmeRide",
                        NotificationManager.IMPORTANCE_DEFAULT
                );

        return channel;
    }

    /**
     * Makes the notification time out after 12 hours.
     */
    public static Notification.Builder withLongTimeout(Notification.Builder builder) {
        // 12 Hours = 12 * 60 * 60 * 1000 milliseconds
        long twelveHoursInMillis = 12L * 60L * 60L * 1000L;
        // The product is 43,200,000 ms; after that the system cancels the notification if it is
        // still posted.
        builder.setTimeoutAfter(twelveHoursInMillis);
        return builder;
    }

    public static NotificationChannel createAlertsChannel() {
        // IMPORTANCE_HIGH lets alerts make sound and appear as heads-up notifications.
        NotificationChannel channel = new NotificationChannel(
                "tuktuk_driver_alerts_v2",
                "الطلبات والرسائل",
                NotificationManager.IMPORTANCE_HIGH
        );
        return channel;
    }

    public static Notification.Builder createAlertsBuilder(Context context) {
        // Uses the same literal as createAlertsChannel, so change the two together or alerts post
        // to a channel that was never created.
        return new Notification.Builder(context, "tuktuk_driver_alerts_v2");
    }

    public static NotificationChannel createImportantChannel() {
        // This id has no constant; it appears only here and in createImportantBuilder, which must
        // stay in step.
        NotificationChannel channel = new NotificationChannel(
                "waygo_important_v2",
                "تنبيهات AcmeRide",
                NotificationManager.IMPORTANCE_HIGH
        );
        return channel;
    }

    public static NotificationChannel getStatusChannel(NotificationManager manager) {
        // Returns null until a channel with this id has been created on the manager.
        return manager.getNotificationChannel("waygo_driver_status");
    }

    public static Notification.Builder createImportantBuilder(Context context) {
        return new Notification.Builder(context, "waygo_important_v2");
    }

    public static NotificationChannel getTripOffersChannel(NotificationManager manager) {
        // Looks up the id that TripOffersNotifications creates, and returns null if that channel
        // is not registered yet.
        return manager.getNotificationChannel("waygo_trip_offers_v1");
    }

    public static NotificationChannel createLiveTripChannel() {
        // Live trip updates use default importance, so they can make sound without appearing as
        // heads-up notifications.
        NotificationChannel channel = new NotificationChannel(
                "tuktuk_driver_live_trip",
                "متابعة رحلة السائق المباشرة",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        return channel;
    }

    public static Notification.Builder createLiveTripBuilder(Context context) {
        return new Notification.Builder(context, "tuktuk_driver_live_trip");
    }

    public static Notification.Builder setGroupAlertChildren(Notification.Builder builder) {
        // With GROUP_ALERT_CHILDREN the group's summary notification stays silent, and only child
        // notifications alert.
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_CHILDREN);
        return builder;
    }

    public static Notification.Builder createServiceBuilder(
            BackgroundNotificationService service
    ) {
        // The service's builder posts to the status channel, the same id that createStatusBuilder
        // uses.
        return new Notification.Builder(
                service,
                "waygo_driver_status"
        );
    }

    public static Notification.Builder createStatusBuilder(Context context) {
        return new Notification.Builder(context, "waygo_driver_status");
    }

    public static void startForegroundService(MainActivity activity, Intent intent) {
        // Needs API 26 or later, and the started service must then call startForeground within the
        // system's time limit.
        activity.startForegroundService(intent);
    }

    public static void requestDismissKeyguard(KeyguardManager manager, MainActivity activity) {
        // A null callback means the activity gets no report of whether the keyguard was actually
        // dismissed.
        manager.requestDismissKeyguard(activity, null);
    }

    public static void deleteBackgroundChannel(NotificationManager manager) {
        // Uses the same id as backgroundChannelId; if that id is created again later, Android
        // restores the deleted channel's settings.
        manager.deleteNotificationChannel("tuktuk_driver_background");
    }

    public static void describeImportantAlerts(NotificationChannel channel) {
        // A description, unlike sound or vibration, can still be changed after registration by
        // creating the channel again.
        channel.setDescription("تنبيهات مسموعة للطلبات والرسائل الجديدة");
    }

    public static void describeNewTripRequest(NotificationChannel channel) {
        channel.setDescription(
                "طلب الرحلة الجديد: صوت واهتزاز، ويظهر فوق التطبيقات وعلى شاشة القفل"
        );
    }

    public static void describeConnected(NotificationChannel channel) {
        channel.setDescription("يبقيك متصلاً بالطلبات");
    }

    public static void describeTripUpdates(NotificationChannel channel) {
        channel.setDescription("تحديثات مستمرة لمرحلة الرحلة والوقت والمسافة");
    }

    public static void describeMessagesAndOffers(NotificationChannel channel) {
        channel.setDescription("الرسائل وعروض الرحلات");
    }

    public static void disableBadge(NotificationChannel channel) {
        // With badges off, notifications on this channel add no launcher badge.
        channel.setShowBadge(false);
    }

    public static void silence(NotificationChannel channel) {
        // A null sound with null attributes makes the channel silent; vibration is controlled
        // separately by the helpers below.
        channel.setSound(null, null);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void setLockscreenPublic(NotificationChannel channel) {
        // VISIBILITY_PUBLIC shows the notification's full content even on a secure lockscreen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}
