/*
 * Dispatches background work for the service by taskId. Ids 0 and 1 are polling loops that run
 * recoverable workers until the service's running flag clears. Ids 2, 3 and 5 refresh the
 * notification, 4 and 6 go offline, and 7 posts an offline request and then queues id 8, which
 * stops the service like any unlisted id.
 */
package app.bridge

import com.brirato.tuktuk_driver.BackgroundNotificationService
import m1.ErrorLogger

// Runs one of the service's background tasks, selected by taskId.
class ServiceTaskRunner(val service: BackgroundNotificationService, val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                // Each pass checks the running flag, so clearing it or interrupting the sleep ends
                // the loop.
                while (service.running.get()) {
                    service.runRecoverable("liveTrip", BackgroundWorker(service, 0))
                    service.runRecoverable("inbox", BackgroundWorker(service, 1))
                    service.runRecoverable("offers", BackgroundWorker(service, 2))
                    // A notification refresh (id 2) is posted to the main handler only after the
                    // task is removed and only when the fresh recency check differs from the
                    // stored locationRecent.
                    if (service.taskRemoved && service.isLocationRecent() != service.locationRecent) {
                        BackgroundNotificationService.mainHandler.post(ServiceTaskRunner(service, 2))
                    }
                    // Rechecked so that a stop during the workers skips the 7-second sleep.
                    if (!service.running.get()) return
                    try { Thread.sleep(7000) } catch (e: InterruptedException) { return }
                }
                return
            }
            1 -> {
                while (service.running.get()) {
                    service.runRecoverable("presence", BackgroundWorker(service, 3))
                    if (!service.running.get()) return
                    // Poll faster while a trip is in progress
                    try { Thread.sleep(if (BackgroundNotificationService.status == "on_trip") 2000L else 7000) } catch (e: InterruptedException) { return }
                }
                return
            }
            2 -> {
                service.updateNotification()
                return
            }
            3 -> {
                service.updateNotification()
                return
            }
            4 -> {
                service.goOffline()
                return
            }
            5 -> {
                service.updateNotification()
                return
            }
            6 -> {
                service.goOffline()
                return
            }
            7 -> {
                // A failed request is logged rather than thrown, so id 8 is still posted.
                try { service.postEmpty(service.baseUrl + "/realtime/offline") } catch (e: Throwable) { ErrorLogger.log(e) }
                // Id 8 matches no branch, so it falls to else and calls stopSelf on the main
                // handler.
                BackgroundNotificationService.mainHandler.post(ServiceTaskRunner(service, 8))
                return
            }
            else -> {
                service.stopSelf()
                return
            }
        }
    }
}
