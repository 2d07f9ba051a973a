/*
 * Exposes a React Native promise API that downloads a URL straight to a file on disk and lets
 * JavaScript cancel downloads by taskId. downloadVideo rejects a taskId whose job is still active
 * and rejects when free system memory is low. Otherwise it launches a coroutine on an IO scope
 * that waits for one of two semaphore permits and streams the body through downloadFileInternal,
 * then settles the promise on the main thread. The activeDownloads map from taskId to Job is
 * shared by downloadVideo, cancelDownload and invalidate. Cancellation takes effect at the yield
 * calls between reads.
 */
package com.quadania.vibeme

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.yield
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * 原生视频下载模块
 * - 内存保底策略：下载前检查可用内存，不足时拒绝下载
 * - 流式下载 + okio 缓冲写入，不占用 JS 堆
 * - Semaphore 控制最大并发数
 * - kotlinx.coroutines 管理生命周期
 */
class VideoDownloadModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * SupervisorJob keeps one failed download from cancelling its siblings or the scope itself.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Jobs beyond the permit count stay suspended in acquire until a running download releases its
     * permit.
     */
    private val downloadSemaphore = Semaphore(MAX_CONCURRENT_DOWNLOADS)
    private val activeDownloads = ConcurrentHashMap<String, Job>()

    companion object {
        private const val TAG = "VideoDownloadModule"
        // Bytes requested per read; together with the flush rule below, data reaches the file
        // about every 32,768 bytes.
        private const val BUFFER_SIZE = 4096L
        private const val MIN_AVAILABLE_MEMORY_BYTES = 50L * 1024 * 1024 // 50MB 保底内存

        private const val MAX_CONCURRENT_DOWNLOADS = 2
    }

    /**
     * Built on first use; the pool keeps at most 2 idle connections, one per concurrent download,
     * for 30 seconds each.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .protocols(listOf(Protocol.HTTP_1_1))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(2, 30, TimeUnit.SECONDS))
            .build()
    }

    override fun getName(): String = "VideoDownloadModule"

    /**
     * 检查可用内存是否充足
     * 内存保底策略：可用内存 < 50MB 时拒绝下载
     */
    private fun hasEnoughMemory(context: Context): Boolean {
        // If the service is unavailable, memInfo keeps availMem at 0, so the check fails and the
        // download is refused.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(memInfo)
        val availableMemory = memInfo.availMem
        val hasMemory = availableMemory >= MIN_AVAILABLE_MEMORY_BYTES
        if (!hasMemory) {
            // Integer division rounds down, so 40,000,000 bytes is logged as 38MB.
            val availMB = availableMemory / 1024 / 1024
            val minMB = MIN_AVAILABLE_MEMORY_BYTES / 1024 / 1024
            Log.w(TAG, "Insufficient memory: ${availMB}MB available, ${minMB}MB required")
        }
        return hasMemory
    }

    /**
     * 下载视频文件（Promise 方式）
     * @param url 视频下载 URL
     * @param targetPath App 内绝对路径
     * @param taskId 任务 ID，用于取消
     * @param promise RN Promise
     */
    @ReactMethod
    fun downloadVideo(
        url: String,
        targetPath: String,
        taskId: String,
        promise: Promise
    ) {
        // 同 taskId 的任务仍在运行时拒绝
        activeDownloads[taskId]?.let { job ->
            if (job.isActive) {
                // A finished job whose entry has not been removed yet is not active, so its taskId
                // is accepted again.
                promise.reject("ALREADY_RUNNING", "Download with this taskId is already running")
                return
            }
        }

        // 内存保底检查
        val ctx = reactApplicationContext
        // Memory is checked once, when the request arrives, not again when a semaphore permit is
        // acquired.
        if (!hasEnoughMemory(ctx)) {
            promise.reject("INSUFFICIENT_MEMORY", "Not enough available memory to download video")
            return
        }

        val job = scope.launch {
            try {
                // Semaphore 限流
                downloadSemaphore.acquire()
                // The try starts only after acquire returns, so a cancel while waiting for a
                // permit never releases a permit it does not hold.
                try {
                    val path = downloadFileInternal(url, targetPath)
                    withContext(Dispatchers.Main) {
                        promise.resolve(path)
                    }
                } finally {
                    downloadSemaphore.release()
                }
            } catch (e: CancellationException) {
                // Reached when cancelDownload or invalidate cancels the job; the caller sees
                // CANCELLED rather than DOWNLOAD_ERROR.
                Log.d(TAG, "Download cancelled: $taskId")
                // The coroutine is already cancelled: only a NonCancellable context still runs.
                withContext(NonCancellable + Dispatchers.Main) {
                    promise.reject("CANCELLED", "Download was cancelled", e)
                }
            } catch (e: Exception) {
                // HTTP status failures, a null body and I/O errors land here; e.message may be
                // null.
                Log.e(TAG, "Download failed: $url", e)
                withContext(Dispatchers.Main) {
                    promise.reject("DOWNLOAD_ERROR", e.message, e)
                }
            } finally {
                // Runs on success, failure and cancel, so the taskId can be reused afterwards. Only
                // this download's own entry goes: a cancelled id may already run again.
                activeDownloads.remove(taskId, coroutineContext[Job])
            }
        }
        activeDownloads[taskId] = job
    }

    /**
     * 内部方法：执行文件下载
     * 全量流式下载：单请求获取完整视频
     */
    private suspend fun downloadFileInternal(url: String, targetPath: String): String {
        val request = Request.Builder().url(url).build()
        // execute blocks the calling thread, which here is an IO dispatcher thread.
        val response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request))

        if (!response.isSuccessful) {
            response.close()
            // Closing releases the connection; the status code stays readable afterwards.
            throw IOException("Unexpected HTTP code: ${response.code}")
        }

        val body = response.body ?: throw IOException("Response body is null")
        val targetFile = File(targetPath)
        // The mkdirs result is ignored; a directory that cannot be created surfaces when the sink
        // opens.
        targetFile.parentFile?.mkdirs()

        // 全量流式下载：单请求，okio 直接写入文件
        body.use { targetFile.sink().buffer().use { sink ->
            val source = body.source()
            var totalRead = 0L

            // Lets a cancel that arrived during the request stop the job before any bytes are
            // read; use then closes both body and file.
            yield()
            while (true) {
                // Reads straight into the sink's buffer, avoiding a copy; -1 marks end of stream.
                val read = source.read(sink.buffer, BUFFER_SIZE)
                if (read == -1L) break

                totalRead += read

                // 每 8 个缓冲区 flush 一次
                if (totalRead / (BUFFER_SIZE * 8) != (totalRead - read) / (BUFFER_SIZE * 8)) {
                    // Flushes when totalRead crosses a multiple of 32,768. For example, going from
                    // 30,000 to 34,096 moves the quotient from 0 to 1. Comparing quotients still
                    // works when a read returns fewer than 4096 bytes, where a remainder test
                    // could miss the boundary.
                    sink.flush()
                }

                yield()
            }
            // Writes the last partial chunk before use closes the sink.
            sink.flush()
        } }

        Log.i(TAG, "Download completed: $targetPath (${targetFile.length()} bytes)")
        return targetPath
    }

    /**
     * 取消下载
     */
    @ReactMethod
    fun cancelDownload(taskId: String, promise: Promise) {
        // Removing first makes a repeated cancel resolve false. Cancel is asynchronous: the
        // download's own promise is rejected later with CANCELLED.
        val job = activeDownloads.remove(taskId)
        if (job != null) {
            job.cancel()
            Log.d(TAG, "Cancelled download: $taskId")
            promise.resolve(true)
        } else {
            promise.resolve(false)
        }
    }

    /**
     * 获取当前可用内存（MB）
     */
    @ReactMethod
    fun getAvailableMemoryMB(promise: Promise) {
        val ctx = reactApplicationContext
        val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(memInfo)
        // Both figures round down to whole megabytes before the Int conversion.
        val availMB = memInfo.availMem / 1024 / 1024
        val totalMB = memInfo.totalMem / 1024 / 1024
        val writableMap = Arguments.createMap().apply {
            putInt("available", availMB.toInt())
            putInt("total", totalMB.toInt())
            // This is the system's own low-memory flag, separate from the 50MB threshold used by
            // hasEnoughMemory.
            putBoolean("lowMemory", memInfo.lowMemory)
        }
        promise.resolve(writableMap)
    }

    /**
     * 获取最大并发下载数
     */
    @ReactMethod
    fun getMaxConcurrentDownloads(promise: Promise) {
        promise.resolve(MAX_CONCURRENT_DOWNLOADS)
    }

    /**
     * Cancels every tracked download so each rejects its promise with CANCELLED, then cancels the
     * scope.
     */
    override fun invalidate() {
        super.invalidate()
        activeDownloads.values.forEach { it.cancel() }
        activeDownloads.clear()
        scope.cancel()
    }

    /**
     * NativeEventEmitter on the JavaScript side calls addListener and removeListeners; this module
     * emits no events, so both do nothing.
     */
    @ReactMethod
    fun addListener(eventName: String) {
        // No-op
    }

    @ReactMethod
    fun removeListeners(count: Double) {
        // No-op
    }
}
