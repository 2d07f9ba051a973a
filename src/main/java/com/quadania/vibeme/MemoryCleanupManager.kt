/*
 * Watches memory pressure for a React Native app that hosts expo video views. It reacts by asking
 * the JS layer to clean up, and releases native players through reflection when no active React
 * context can take the request. A single instance, created by register(), receives system trim and
 * low-memory callbacks as well as activity lifecycle callbacks. While a video session is active
 * and an activity is resumed, a background HandlerThread polls system memory and heap usage every
 * five seconds; both polls share one cleanup cooldown and raise level 1, 2 or 3 events to JS.
 * View-tree walks and player release are re-posted to the main thread, while Okio pool clearing
 * runs on the poller thread.
 */
package com.quadania.vibeme

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.ViewGroup
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.lang.ref.WeakReference

/**
 * 全局内存清理管理器 - 单例，监听Android系统内存压力信号
 * ComponentCallbacks2回调：onTrimMemory() 和 onLowMemory()
 *
 * 支持三层内存压力反馈：
 * - Level 1 (Warning): heap >=70% 或进入后台 → 警告，执行cleanup
 * - Level 2: 系统可用内存 <20% 或 onTrimMemory → 释放不可见的视频播放器
 * - Level 3 (Emergency): heap >=80% 或 onLowMemory → 进入紧急模式
 */
class MemoryCleanupManager : ComponentCallbacks2,
  Application.ActivityLifecycleCallbacks {
    /**
     * Held weakly. Every JS emit reaches the ReactApplication through it and does nothing once the
     * reference is cleared or the app is not a ReactApplication.
     */
    private var applicationRef: WeakReference<Application>? = null
    /**
     * Set on each onActivityResumed and cleared in onActivityDestroyed only when the destroyed
     * activity is the one held. View-tree scans and the system memory check need it and return
     * early when it is null.
     */
    private var currentActivityRef: WeakReference<Activity>? = null
    /**
     * Main-thread handler used to re-post view work from other threads and to run the delayed
     * close() of released players.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created lazily by ensurePollHandler on the poller thread; it carries both the polling loop
     * and SegmentPool clearing.
     */
    private var pollHandler: Handler? = null
    private var pollThread: HandlerThread? = null
    /**
     * identityHashCode values of players whose release is in flight. An id is added in
     * releaseVideoPlayer and removed after the delayed close, and every access locks on the set
     * itself, so a second scan within those 300 ms skips the same player.
     */
    private val releasingPlayers = mutableSetOf<Int>()
    /**
     * Cleared under the memoryPollRunnable lock in stopMemoryPolling, and read under that same
     * lock before each reschedule.
     */
    private var isMemoryPollingActive = false

    // Emergency mode state
    private var isEmergencyMode = false
    /**
     * Wall-clock time of entry, written only when the flag goes from false to true, so repeated
     * critical readings do not push back the 30 s minimum. Example: entered at 1,000,000 ms and
     * triggered again at 1,020,000 ms, exit is still allowed from 1,030,000 ms.
     */
    private var emergencyModeActivatedAt: Long = 0L

    private fun clearPendingJNIExceptions() {
        // Only forwards to requestGc(), which does nothing.
        requestGc("jni_cleanup")
    }

    /**
     * Runs block and returns its value, or returns null and logs the message when block throws any
     * Exception. The callers' blocks catch their own errors, so a null mostly comes from
     * exceptions those inner catches let through, such as a getter failing with something other
     * than NoSuchMethodException.
     */
    private fun <T> safeReflectionCall(block: () -> T): T? {
        clearPendingJNIExceptions()
        return try {
            val result = block()
            clearPendingJNIExceptions()
            result
        } catch (e: Exception) {
            clearPendingJNIExceptions()
            Log.w(TAG, "Reflection call failed, clearing exceptions: ${e.message}")
            null
        }
    }

    /**
     * Looks up a public no-argument getPlayer method on the wrapper and returns its result. Any
     * lookup or invocation failure is logged and mapped to null, so callers skip stop or release.
     */
    private fun getExoPlayerSafely(playerInstance: Any): Any? {
        return try {
            playerInstance.javaClass.getMethod("getPlayer").invoke(playerInstance)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to get ExoPlayer", e)
            null
        }
    }

    /**
     * Calls a public no-argument release() by reflection. Failures are logged and never thrown,
     * because it runs inside the delayed close fallback.
     */
    private fun releaseExoPlayerSafely(exoPlayer: Any) {
        try {
            exoPlayer.javaClass.getMethod("release").invoke(exoPlayer)
            Log.i(TAG, "ExoPlayer released safely")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to release ExoPlayer", e)
        }
    }

    companion object {
        private const val TAG = "MemoryCleanupManager"
        private const val GC_REQUEST_COOLDOWN_MS = 120_000L
        /**
         * Delay between polls. Each run reschedules itself only after both checks finish, so the
         * real period is this value plus the time the checks take.
         */
        private const val MEMORY_POLL_INTERVAL_MS = 5_000L
        /**
         * Used by shouldRunCleanup for both the system-memory check and the heap check, so a
         * cleanup started by one blocks the other for 15 s.
         */
        private const val CLEANUP_COOLDOWN_MS = 15_000L
        /**
         * Minimum gap between thread-count log lines in checkMemoryPressure.
         */
        private const val THREAD_COUNT_LOG_INTERVAL_MS = 60_000L

        // Memory thresholds
        private const val LOW_MEMORY_THRESHOLD_PERCENT = 20
        /**
         * Heap use at or above this value enters level 3 and emergency mode. It is compared
         * against used/maxMemory in whole, truncated percent.
         */
        private const val CRITICAL_HEAP_THRESHOLD_PERCENT = 80
        private const val WARNING_HEAP_THRESHOLD_PERCENT = 70  // Level 1: Warning zone
        /**
         * Crossing this only produces a warning log; no cleanup is tied to thread count.
         */
        private const val MAX_THREAD_COUNT = 200

        // Emergency mode timing: 30 seconds minimum before exit
        private const val EMERGENCY_MODE_MIN_DURATION_MS = 30_000L

        /**
         * Process-wide instance. Every companion entry point does nothing or returns a default
         * until register() sets it.
         */
        private var instance: MemoryCleanupManager? = null

        /**
         * Only the first call has any effect. Later calls, even with another Application, keep the
         * original instance and its weak application reference. Both callback kinds are registered
         * because trim signals and the resumed activity both feed this one instance.
         */
        fun register(application: Application) {
            if (instance == null) {
                instance = MemoryCleanupManager()
                instance?.applicationRef = WeakReference(application)
                application.registerComponentCallbacks(instance)
                application.registerActivityLifecycleCallbacks(instance)
                Log.d(TAG, "MemoryCleanupManager registered")
            }
        }

        /**
         * Called when app goes to background.
         * Releases hidden video players and stops memory polling.
         */
        fun notifyAppBackgrounded() {
            // Delegates to the instance, which hops to the main thread itself when needed.
            instance?.onAppBackgrounded()
        }

        /**
         * Clears the Okio SegmentPool to free cached byte segments.
         */
        fun clearSegmentPool() {
            // First tries clear() on okio.SegmentPool, made accessible in case it is not public.
            // invoke(null) works only when clear() is static.
            try {
                val clazz = Class.forName("okio.SegmentPool")
                val clearMethod = clazz.getDeclaredMethod("clear")
                clearMethod.isAccessible = true
                clearMethod.invoke(null)
                Log.i(TAG, "Successfully cleared Okio SegmentPool")
            } catch (e: Exception) {
                // Fallback: try to null out the pool field directly
                try {
                    val clazz = Class.forName("okio.SegmentPool")
                    // Fallback looks for a static field named pool, then one named segments, and
                    // sets it to null. If neither exists, poolField stays null and the safe calls
                    // skip the write.
                    val poolField = try { clazz.getDeclaredField("pool") } catch (_: Exception) {
                        try { clazz.getDeclaredField("segments") } catch (_: Exception) { null }
                    }
                    poolField?.isAccessible = true
                    poolField?.set(null, null)
                    Log.i(TAG, "Cleared Okio SegmentPool via field access")
                } catch (fallbackError: Exception) {
                    // Every failure ends here as a debug log, so callers never see an exception.
                    Log.d(TAG, "Could not clear SegmentPool (may not be available in this Okio version)")
                }
            }
        }

        /**
         * Returns whether the app is currently in Emergency Mode.
         */
        fun isInEmergencyMode(): Boolean {
            // False both outside emergency mode and before register().
            return instance?.isEmergencyMode ?: false
        }

        /**
         * Forces an immediate memory check and triggers cleanup if needed.
         */
        fun forceCleanup() {
            // Runs both checks on the caller's thread, heap check first. Because both share the
            // cleanup cooldown, a cleanup started by the heap check makes the following system
            // check return on cooldown. Outside a video session the system check returns at once,
            // and the heap check only tries to leave emergency mode.
            instance?.let { mgr ->
                mgr.checkHeapMemoryAndAct()
                mgr.checkMemoryPressure()
            }
        }

        fun setVideoSessionActive(active: Boolean) {
            // Does nothing before register(); the instance method decides whether polling starts.
            instance?.setVideoSessionActiveInternal(active)
        }

        /**
         * Returns current heap usage as a percentage (0-100).
         */
        fun getHeapUsagePercent(): Int {
            val runtime = Runtime.getRuntime()
            val usedHeap = runtime.totalMemory() - runtime.freeMemory()
            return ((usedHeap * 100) / runtime.maxMemory()).toInt()
        }
    }

    private val memoryPollRunnable = object : Runnable {
        override fun run() {
            checkMemoryPressure()
            checkHeapMemoryAndAct()
            // Schedule next poll
            synchronized(this) {
                if (isMemoryPollingActive) pollHandler?.postDelayed(this, MEMORY_POLL_INTERVAL_MS)
            }
        }
    }

    private fun ensurePollHandler() {
        if (pollThread?.isAlive == true && pollHandler != null) return
        val thread = HandlerThread("MemoryCleanupPoller").apply { start() }
        pollThread = thread
        pollHandler = Handler(thread.looper)
    }

    /**
     * Turning the session off stops polling at once. Turning it on starts polling only when a
     * resumed activity is still referenced; otherwise the next onActivityResumed starts it.
     */
    private fun setVideoSessionActiveInternal(active: Boolean) {
        isVideoSessionActive = active
        if (!active) {
            stopMemoryPolling()
            return
        }
        if (currentActivityRef?.get() != null) {
            startMemoryPolling()
        }
    }

    /**
     * Volatile because it is written from callers of setVideoSessionActive and read on the poller
     * thread.
     */
    @Volatile
    private var isVideoSessionActive: Boolean = false

    @Volatile
    private var lastGcRequestUptimeMs: Long = 0L

    @Volatile
    private var lastCleanupUptimeMs: Long = 0L

    @Volatile
    private var lastThreadCountLogUptimeMs: Long = 0L

    /**
     * Checks and claims the shared 15 s cooldown in one step. It records now and returns true only
     * if at least 15 s have passed since the last claim. Example: claimed at 100,000 ms, a call at
     * 110,000 returns false and one at 115,000 returns true. Since the field starts at 0, the
     * first claim needs an uptime of at least 15 s.
     */
    private fun shouldRunCleanup(nowUptimeMs: Long): Boolean {
        synchronized(this) {
            if (nowUptimeMs - lastCleanupUptimeMs < CLEANUP_COOLDOWN_MS) {
                return false
            }
            lastCleanupUptimeMs = nowUptimeMs
            return true
        }
    }

    /**
     * Posts clearSegmentPool to the poller thread, creating that thread if polling never ran, so
     * the reflective work stays off the calling thread. The reason only labels the failure log.
     */
    private fun requestClearSegmentPool(reason: String) {
        ensurePollHandler()
        pollHandler?.post {
            runCatching { clearSegmentPool() }.onFailure { err ->
                Log.w(TAG, "SegmentPool clear failed ($reason)", err)
            }
        }
    }

    /**
     * Runs block with the current ReactContext and returns true only when four things hold: the
     * app is a ReactApplication, a context exists, it has an active catalyst instance, and block
     * finishes without throwing. Callers treat false as JS being unable to handle the request and
     * fall back to native release.
     */
    private fun withReactContext(block: (com.facebook.react.bridge.ReactContext) -> Unit): Boolean {
        return try {
            val reactApp = applicationRef?.get() as? ReactApplication ?: return false
            val ctx = reactApp.reactNativeHost.reactInstanceManager.currentReactContext
            if (ctx == null || !ctx.hasActiveCatalystInstance()) return false
            block(ctx)
            true
        } catch (e: Exception) {
            Log.w(TAG, "ReactContext unavailable", e)
            false
        }
    }

    /**
     * Sends MEMORY_PRESSURE_EVENT with level, trigger, wall-clock timestamp, optional percentages
     * and the current emergency flag. Optional fields are left out of the map when they are null.
     * The Boolean from withReactContext is dropped, so no caller learns whether the event was
     * sent.
     */
    private fun emitMemoryPressureEvent(
        level: Int,
        trigger: String,
        heapUsedPercent: Int? = null,
        systemAvailPercent: Int? = null
    ) {
        withReactContext { ctx ->
            val params = Arguments.createMap()
            params.putInt("level", level)
            params.putString("trigger", trigger)
            params.putDouble("timestamp", System.currentTimeMillis().toDouble())
            heapUsedPercent?.let { params.putInt("heapUsedPercent", it) }
            systemAvailPercent?.let { params.putInt("systemAvailPercent", it) }
            params.putBoolean("inEmergencyMode", isEmergencyMode)
            // Emitted through RCTDeviceEventEmitter, so JS listeners subscribe by the event-name
            // string.
            ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("MEMORY_PRESSURE_EVENT", params)
        }
    }

    /**
     * Sends VIDEO_CLEANUP_REQUEST. A true result only means the event was emitted, not that JS
     * released anything, yet every caller uses it to skip the native fallback.
     */
    private fun emitVideoCleanupRequest(level: Int, reason: String): Boolean {
        return withReactContext { ctx ->
            val params = Arguments.createMap()
            params.putInt("level", level)
            params.putString("reason", reason)
            params.putDouble("timestamp", System.currentTimeMillis().toDouble())
            ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("VIDEO_CLEANUP_REQUEST", params)
        }
    }

    /**
     * 定期检查内存压力，在严重低内存时主动释放ExoPlayer
     * Polled every 5 seconds while a video session is active
     */
    private fun checkMemoryPressure() {
        // Runs only during a video session with a live activity, which also supplies the
        // ActivityManager.
        if (!isVideoSessionActive) return
        val activity = currentActivityRef?.get() ?: return
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        try {
            val memInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(memInfo)

            val totalMemMb = memInfo.totalMem / (1024 * 1024)
            val availMemMb = memInfo.availMem / (1024 * 1024)
            // Integer percent of device RAM available, for example 700 MB of 4000 MB gives 17,
            // which is under the 20 threshold. A zero totalMem would throw on division and land in
            // the catch below.
            val availPercent = (memInfo.availMem * 100 / memInfo.totalMem).toInt()

            // Also log thread count periodically (at most every 60 seconds)
            val now = SystemClock.uptimeMillis()
            // Throttled to once per interval by the volatile timestamp. Uptime is used, so
            // wall-clock changes do not affect it.
            if (now - lastThreadCountLogUptimeMs > THREAD_COUNT_LOG_INTERVAL_MS) {
                lastThreadCountLogUptimeMs = now
                val threadCount = Thread.activeCount()
                Log.d(TAG, "Memory check: $availPercent% available ($availMemMb" + "MB / $totalMemMb" + "MB), threads: $threadCount")
                if (threadCount > MAX_THREAD_COUNT) {
                    Log.w(TAG, "High thread count detected: $threadCount (threshold: $MAX_THREAD_COUNT)")
                }
            }

            if (availPercent < LOW_MEMORY_THRESHOLD_PERCENT) {
                // Level 2 path: claim the cooldown, tell JS, request JS video cleanup, and release
                // hidden players natively only when that request could not be emitted.
                if (!shouldRunCleanup(now)) {
                    Log.d(TAG, "Low memory detected but cleanup is cooling down (avail=$availPercent%)")
                    return
                }
                // Emit event to JS with low memory details
                emitMemoryPressureEvent(
                    level = 2,
                    trigger = "system_low_memory_poll",
                    heapUsedPercent = null,
                    systemAvailPercent = availPercent
                )
                if (!emitVideoCleanupRequest(2, "system_low_memory_poll")) {
                    Log.w(TAG, "Low memory detected ($availPercent% < $LOW_MEMORY_THRESHOLD_PERCENT%) and JS not available. Falling back to native release.")
                    releaseHiddenVideoPlayers()
                }
                // Emit to JS
                emitLowMemoryEvent()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to check memory pressure", e)
        }
    }

    /**
     * 启动后台内存轮询（视频会话激活且Activity存在时调用）
     */
    private fun startMemoryPolling() {
        // Idempotent, and refused outside a video session. The first check runs immediately on the
        // poller; later ones follow every 5 s.
        if (isMemoryPollingActive || !isVideoSessionActive) return
        isMemoryPollingActive = true
        ensurePollHandler()
        pollHandler?.post(memoryPollRunnable)
        Log.d(TAG, "Started periodic memory polling")
    }

    /**
     * 停止后台内存轮询
     */
    private fun stopMemoryPolling() {
        // Takes the runnable's own lock, the same one the poll loop holds while rescheduling.
        // removeCallbacks drops any queued run, and a run already executing sees the cleared flag
        // and does not reschedule.
        synchronized(memoryPollRunnable) {
            isMemoryPollingActive = false
            pollHandler?.removeCallbacks(memoryPollRunnable)
        }
        Log.d(TAG, "Stopped periodic memory polling")
    }

    /**
     * 检查当前heap内存使用率，返回百分比（用于定期日志输出）
     */
    private fun checkHeapMemoryPressure(): Int {
        // Same formula as getHeapUsagePercent plus a debug log of the MB figures. Example: 192 MB
        // used of a 256 MB max gives 19200/256 = 75.
        val runtime = Runtime.getRuntime()
        val maxHeap = runtime.maxMemory()
        val usedHeap = runtime.totalMemory() - runtime.freeMemory()
        val heapUsedPercent = ((usedHeap * 100) / maxHeap).toInt()
        Log.d(TAG, "Heap check: $heapUsedPercent% used (${usedHeap / (1024 * 1024)}MB / ${maxHeap / (1024 * 1024)}MB)")
        return heapUsedPercent
    }

    /**
     * Checks current heap memory usage and triggers appropriate cleanup.
     * - Level 1 (Warning): heap >=70% → cleanup
     * - Level 3 (Emergency): heap >=80% → 紧急模式，JS不可用时释放所有VideoPlayer
     */
    private fun checkHeapMemoryAndAct() {
        // Called outside a session, this runs no cleanup but may still leave emergency mode, so
        // the flag can clear after the session ends.
        if (!isVideoSessionActive) {
            tryExitEmergencyMode()
            return
        }
        val heapUsedPercent = checkHeapMemoryPressure()

        when {
            // Thresholds are checked from highest down. At 85% only the level 3 branch runs, at
            // 75% level 1 runs, and under 70% the code tries to leave emergency mode.
            heapUsedPercent >= CRITICAL_HEAP_THRESHOLD_PERCENT -> {
                // LEVEL 3: Emergency - release ALL VideoPlayers if JS can't handle it
                if (!shouldRunCleanup(SystemClock.uptimeMillis())) {
                    Log.d(TAG, "Critical heap detected but cleanup is cooling down (heap=$heapUsedPercent%)")
                    return
                }
                // The entry time is set only on first entry, so the 30 s clock does not restart.
                if (!isEmergencyMode) {
                    isEmergencyMode = true
                    emergencyModeActivatedAt = System.currentTimeMillis()
                }
                emitMemoryPressureEvent(3, "critical_heap", heapUsedPercent)
                // Without JS, every video view is released whether visible or not. The level 1 and
                // level 2 fallbacks release only hidden ones.
                if (!emitVideoCleanupRequest(3, "critical_heap")) {
                    emergencyReleaseAllVideoPlayers()
                }
                emitClearImageCacheEvent()
            }
            heapUsedPercent >= WARNING_HEAP_THRESHOLD_PERCENT -> {
                // LEVEL 1: Warning - moderate cleanup
                if (!shouldRunCleanup(SystemClock.uptimeMillis())) {
                    Log.d(TAG, "Heap warning detected but cleanup is cooling down (heap=$heapUsedPercent%)")
                    return
                }
                emitMemoryPressureEvent(1, "heap_warning", heapUsedPercent)
                if (!emitVideoCleanupRequest(1, "heap_warning")) {
                    Log.w(TAG, "Heap warning but JS not available, falling back to native releaseHiddenVideoPlayers()")
                    releaseHiddenVideoPlayers()
                }
                // On top of the same notify-then-fallback sequence as level 2, level 1 also clears
                // the SegmentPool and emits LOW_MEMORY_EVENT.
                requestClearSegmentPool("heap_warning")
                emitClearImageCacheEvent()

                // Also emit memory pressure event to JS
                emitLowMemoryEvent()
            }
            else -> {
                // Normal operation
                tryExitEmergencyMode()
            }
        }
    }

    /**
     * Emergency release of ALL VideoPlayers under critical heap pressure.
     * This is an aggressive measure to prevent OOM crashes.
     */
    private fun emergencyReleaseAllVideoPlayers() {
        // Reached from the poller thread via the heap check. View-tree access has to happen on the
        // main thread, so the method re-posts itself there and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { emergencyReleaseAllVideoPlayers() }
            return
        }
        // Sets emergency mode here as well, so the flag holds even when a path other than the
        // critical-heap branch reaches this method.
        if (!isEmergencyMode) {
            isEmergencyMode = true
            emergencyModeActivatedAt = System.currentTimeMillis()
        }
        Log.e(TAG, "EMERGENCY MODE: Releasing ALL video players due to critical heap pressure!")

        currentActivityRef?.get()?.let { activity ->
            try {
                // Scans from the activity's content root, so only views inside this activity are
                // found.
                val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
                val videoViews = mutableListOf<android.view.View>()
                findVideoViews(content, videoViews)
                Log.w(TAG, "Emergency mode: Found ${videoViews.size} total VideoView instances")

                // Counts only players whose release was scheduled; players already in
                // releasingPlayers return false and are not counted.
                var releasedCount = 0
                videoViews.forEach { video ->
                    if (releaseVideoPlayer(video)) {
                        releasedCount++
                    }
                }
                Log.i(TAG, "Emergency mode: Released $releasedCount video players")

                requestGc("emergency_release_all")

                // Emit emergency event to JS
                emitEmergencyMemoryEvent()
            } catch (e: Exception) {
                Log.e(TAG, "Error in emergency video player release", e)
            }
        }
    }

    /**
     * Check if we should exit emergency mode.
     * Conditions: 30 seconds elapsed AND heap < 70%
     */
    private fun tryExitEmergencyMode() {
        // Exits only when at least 30 s have passed since entry and heap is below 70%. Example:
        // entered at T, at T+20 s with heap at 60% it stays; at T+35 s with heap at 72% it stays;
        // at T+35 s with heap at 65% it exits and resets the entry time.
        if (!isEmergencyMode) return

        val timeSinceActivation = System.currentTimeMillis() - emergencyModeActivatedAt
        if (timeSinceActivation >= EMERGENCY_MODE_MIN_DURATION_MS) {
            val heapUsedPercent = checkHeapMemoryPressure()
            if (heapUsedPercent < WARNING_HEAP_THRESHOLD_PERCENT) {
                Log.i(TAG, "Exiting emergency mode after ${timeSinceActivation}ms (heap at $heapUsedPercent%)")
                isEmergencyMode = false
                emergencyModeActivatedAt = 0L
            }
        }
    }

    /**
     * Emit emergency memory event to JS layer
     */
    private fun emitEmergencyMemoryEvent() {
        // Reports heap measured right after the release calls, before their delayed close() calls
        // run. It does not go through withReactContext but applies the same context checks itself.
        try {
            val reactApp = applicationRef?.get() as? com.facebook.react.ReactApplication ?: return
            val reactContext = reactApp.reactNativeHost.reactInstanceManager.currentReactContext
            if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
                val heapUsedPercent = checkHeapMemoryPressure()
                val params = com.facebook.react.bridge.Arguments.createMap()
                params.putInt("heapUsedPercent", heapUsedPercent)
                params.putDouble("timestamp", System.currentTimeMillis().toDouble())
                reactContext.getJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("EMERGENCY_MEMORY_EVENT", params)
                Log.w(TAG, "Emitted EMERGENCY_MEMORY_EVENT to JS (heap: $heapUsedPercent%)")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to emit emergency memory event", e)
        }
    }

    /**
     * Running and moderate levels map to level 2 and background maps to level 1. Any other level,
     * such as TRIM_MEMORY_UI_HIDDEN or TRIM_MEMORY_COMPLETE, matches no branch and is ignored.
     * Unlike the polled checks, these paths skip both the cleanup cooldown and the session check.
     */
    override fun onTrimMemory(level: Int) {
        Log.d(TAG, "onTrimMemory level: $level")
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
            ComponentCallbacks2.TRIM_MEMORY_MODERATE -> {
                Log.w(TAG, "Memory pressure detected (level: $level)! Releasing hidden video players.")
                emitMemoryPressureEvent(2, "onTrimMemory_$level")
                if (!emitVideoCleanupRequest(2, "onTrimMemory_$level")) {
                    releaseHiddenVideoPlayers()
                }
                requestClearSegmentPool("onTrimMemory_$level")
                emitClearImageCacheEvent()
                emitLowMemoryEvent()
            }
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> {
                Log.d(TAG, "App in background, releasing hidden video players.")
                emitMemoryPressureEvent(1, "onTrimMemory_background")
                if (!emitVideoCleanupRequest(1, "onTrimMemory_background")) {
                    releaseHiddenVideoPlayers()
                }
                requestClearSegmentPool("onTrimMemory_background")
                emitClearImageCacheEvent()
            }
        }
    }

    /**
     * Enters emergency mode without any cooldown or session check. Its native fallback releases
     * only hidden players, not all of them.
     */
    override fun onLowMemory() {
        Log.w(TAG, "onLowMemory called! Requesting aggressive video cleanup.")
        if (!isEmergencyMode) {
            isEmergencyMode = true
            emergencyModeActivatedAt = System.currentTimeMillis()
        }
        emitMemoryPressureEvent(3, "onLowMemory")
        if (!emitVideoCleanupRequest(3, "onLowMemory")) {
            releaseHiddenVideoPlayers()
        }
        requestClearSegmentPool("onLowMemory")
        emitClearImageCacheEvent()
        emitLowMemoryEvent()
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {}

    /**
     * Called when app goes to background.
     * Releases hidden video players and stops memory polling.
     */
    fun onAppBackgrounded() {
        // The log runs before the thread check, so a call from another thread logs once here and
        // again when the re-posted call runs. Only players that shouldRelease selects are
        // released, and polling stays off until the next onActivityResumed or session start.
        Log.w(TAG, "App backgrounded! Releasing all video players.")
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { onAppBackgrounded() }
            return
        }
        releaseHiddenVideoPlayers()
        stopMemoryPolling()
        requestClearSegmentPool("app_backgrounded")
    }

    /**
     * Emit low memory event to JS layer for UI feedback
     */
    private fun emitLowMemoryEvent() {
        try {
            val reactApp = applicationRef?.get() as? com.facebook.react.ReactApplication ?: return
            val reactContext = reactApp.reactNativeHost.reactInstanceManager.currentReactContext
            if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
                val params = null // Or create a map if data needed
                reactContext.getJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("LOW_MEMORY_EVENT", params)
                Log.i(TAG, "Emitted LOW_MEMORY_EVENT to JS")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to emit low memory event", e)
        }
    }

    /**
     * Emit clear image cache event to JS layer
     */
    private fun emitClearImageCacheEvent() {
        try {
            val reactApp = applicationRef?.get() as? com.facebook.react.ReactApplication ?: return
            val reactContext = reactApp.reactNativeHost.reactInstanceManager.currentReactContext
            if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
                reactContext.getJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("CLEAR_IMAGE_CACHE_EVENT", null)
                Log.i(TAG, "Emitted CLEAR_IMAGE_CACHE_EVENT to JS")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to emit clear image cache event", e)
        }
    }

    /**
     * Recursively finds all ExpoVideo instances in the view tree and releases those
     * that are not visible in the current window to free up native resources.
     */
    private fun releaseHiddenVideoPlayers() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { releaseHiddenVideoPlayers() }
            return
        }
        // Nothing to scan without a resumed activity.
        val activity = currentActivityRef?.get() ?: return
        
        try {
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            val videoViews = mutableListOf<android.view.View>()
            findVideoViews(content, videoViews)

            Log.d(TAG, "Found ${videoViews.size} VideoView instances.")

            var releasedCount = 0
            videoViews.forEach { video ->
                if (shouldRelease(video)) {
                    if (releaseVideoPlayer(video)) {
                        releasedCount++
                    }
                }
            }

            // requestGc is called only when at least one release was scheduled.
            if (releasedCount > 0) {
                Log.i(TAG, "Successfully released $releasedCount hidden video players.")
                requestGc("released_hidden_players")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error cleaning up video players", e)
        }
    }

    /**
     * Recursively traverses the view hierarchy to find all expo.modules.video.VideoView instances.
     */
    private fun findVideoViews(parent: android.view.View, result: MutableList<android.view.View>) {
        // Matches by exact runtime class name, so subclasses are not picked up. The tree is walked
        // depth-first, and the walk still descends into a matched view's children.
        if (parent.javaClass.name == "expo.modules.video.VideoView") {
            result.add(parent)
        }
        if (parent is ViewGroup) {
            for (i in 0 until parent.childCount) {
                parent.getChildAt(i)?.let { findVideoViews(it, result) }
            }
        }
    }

    /**
     * Determines if a video view should be released based on visibility.
     * A view is considered for release if it's not attached, not shown, or outside the screen bounds.
     */
    private fun shouldRelease(view: android.view.View): Boolean {
        // isShown is false when this view or any ancestor is not VISIBLE. Otherwise the view is
        // kept if any part of it passes getGlobalVisibleRect, so a partly on-screen player
        // survives and only fully clipped ones are released.
        if (!view.isAttachedToWindow || !view.isShown) return true
        val bounds = android.graphics.Rect()
        val onScreen = view.getGlobalVisibleRect(bounds)
        val screenBounds = android.graphics.Rect(0, 0, android.content.res.Resources.getSystem().displayMetrics.widthPixels, android.content.res.Resources.getSystem().displayMetrics.heightPixels)
        
        // If no part of it is visible in the window, it's hidden.
        return !onScreen
    }

    /**
     * Uses Reflection to stop, detach and close() the native ExpoVideo player object hosted by this VideoView.
     */
    private fun releaseVideoPlayer(videoView: android.view.View): Boolean {
        clearPendingJNIExceptions()
        try {
            val clazz = videoView.javaClass
            
            // Attempt to get 'videoPlayer' property using getter or field access
            val playerInstance = safeReflectionCall {
                // Prefers the public getVideoPlayer getter and falls back to the declared
                // videoPlayer field only when that getter does not exist. Other getter failures
                // escape to safeReflectionCall and yield null.
                try {
                    clazz.getMethod("getVideoPlayer").invoke(videoView)
                } catch (e: NoSuchMethodException) {
                    // Try field access if getter not found
                    try {
                        val field = clazz.getDeclaredField("videoPlayer")
                        field.isAccessible = true
                        field.get(videoView)
                    } catch (e2: Exception) {
                        Log.w(TAG, "Could not access videoPlayer property on VideoView")
                        null
                    }
                }
            }
            
            if (playerInstance != null) {
                // The identity hash keys the in-flight set by object identity rather than equals,
                // without keeping a reference to the player.
                val playerId = System.identityHashCode(playerInstance)

                // The check and the add happen under one lock, so two scans racing on the same
                // player schedule only one close.
                synchronized(releasingPlayers) {
                    if (releasingPlayers.contains(playerId)) {
                        Log.d(TAG, "Player already being released, skipping")
                        return false
                    }
                    releasingPlayers.add(playerId)
                }

                Log.d(TAG, "Releasing player for hidden view: $videoView")

                // Stop the player to suppress MediaCodec callbacks
                safeReflectionCall {
                    try {
                        // Stops playback through the wrapped ExoPlayer found by getPlayer. It
                        // picks the first public method named stop; if that overload takes
                        // parameters, invoke throws and the error is logged.
                        val exoPlayer = getExoPlayerSafely(playerInstance)
                        if (exoPlayer != null) {
                            val stopMethod = exoPlayer.javaClass.methods.find { it.name == "stop" }
                            if (stopMethod != null) {
                                stopMethod.invoke(exoPlayer)
                                Log.d(TAG, "ExoPlayer stopped to suppress MediaCodec callbacks")
                            }
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to stop ExoPlayer (will try pause instead)", e)
                    }
                }

                // Pause the player (in case stop wasn't called)
                safeReflectionCall {
                    try {
                        // Pause on the wrapper runs whether or not stop succeeded, as a second way
                        // to halt playback.
                        playerInstance.javaClass.getMethod("pause").invoke(playerInstance)
                        Log.d(TAG, "Player paused successfully")
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to pause player (may already be stopped)", e)
                    }
                }

                // Detach player from VideoView
                safeReflectionCall {
                    try {
                        // Detaches through the first public method named setVideoPlayer, passing
                        // null, or else by nulling the declared field. Either way the view no
                        // longer points at the player before it is closed.
                        val setVideoPlayer = clazz.methods.find { it.name == "setVideoPlayer" }
                        if (setVideoPlayer != null) {
                            setVideoPlayer.invoke(videoView, null)
                        } else {
                            val field = clazz.getDeclaredField("videoPlayer")
                            field.isAccessible = true
                            field.set(videoView, null)
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to detach player from VideoView", e)
                    }
                }

                // Close player after a short delay
                mainHandler.postDelayed({
                    clearPendingJNIExceptions()
                    try {
                        // Runs 300 ms later on the main thread and tries close() on the wrapper.
                        // If that fails it calls release() on the underlying ExoPlayer. The
                        // finally removes the id, so the same player can be handled again on a
                        // later scan.
                        playerInstance.javaClass.getMethod("close").invoke(playerInstance)
                        Log.i(TAG, "VideoPlayer closed successfully")
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to call close() on VideoPlayer", e)
                        val exoPlayer = getExoPlayerSafely(playerInstance)
                        if (exoPlayer != null) {
                            releaseExoPlayerSafely(exoPlayer)
                        }
                    } finally {
                        clearPendingJNIExceptions()
                        synchronized(releasingPlayers) {
                            releasingPlayers.remove(playerId)
                        }
                    }
                }, 300L)

                // True means the release was scheduled; whether close() succeeds is only logged
                // later.
                return true
            }
            // False when neither the getter nor the field produced a player.
            return false
        } catch (e: Exception) {
            clearPendingJNIExceptions()
            Log.e(TAG, "Critical error during reflection release", e)
            return false
        }
    }

    // ActivityLifecycleCallbacks: track the resumed activity and drive memory polling
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    /**
     * Each resume replaces the tracked activity and restarts polling if a session is on, and each
     * pause stops polling. As a result, polling runs only while some activity is resumed.
     */
    override fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference(activity)
        if (isVideoSessionActive) {
            startMemoryPolling()
        }
    }
    override fun onActivityPaused(activity: Activity) {
        stopMemoryPolling()
    }
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Compares by identity, so destroying an older activity after a newer one has resumed does
        // not clear the current reference.
        if (currentActivityRef?.get() === activity) {
            currentActivityRef = null
            stopMemoryPolling()
        }
    }

    private fun requestGc(@Suppress("UNUSED_PARAMETER") reason: String) {
        // Intentionally a no-op.
    }
}
