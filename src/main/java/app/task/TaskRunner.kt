/*
 * Runs one of many small jobs, picked by an integer code, against an owner object and a payload
 * that each case casts to the types it expects. The jobs include registering GL input and output
 * surfaces, merging LiveData sources, compressing images from a call's argument list, delivering
 * capture results and scheduler bookkeeping. Some capture cases chain into other cases: 10 posts
 * code 12 and 8 posts code 13, both on the job callbacks' executor. Apart from the objects passed
 * in, the cases share no state.
 */
package app.task

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.ImageWriter
import android.view.Surface
import androidx.lifecycle.LiveData
import bridge.CaptureReplies
import camera.HandleConsumer
import camera.ImmediateResult
import camera.ManagedSurface
import camera.ObservedResult
import camera.ObserverWrapper
import camera.SurfaceEntry
import camera.ValueCallback
import cameracore.CameraUtil
import capture.CallbackRunnable
import capture.CaptureCallbacks
import capture.CaptureJob
import capture.CaptureListener
import capture.CaptureQueue
import capture.SurfaceTracker
import channel.ReplySink
import compress.CompressRequest
import events.EventChannel
import exif.ExifReader
import formats.FormatRegistry
import futures.CompletableResult
import futures.ResultCompleter
import glutil.GlChecks
import imaging.ImageWriterListener
import linkedmap.LinkedEntry
import listeners.IndexedConsumer
import livedata.ForwardingObserver
import livedata.MergedLiveData
import livedata.ValueForwarder
import logging.PluginLog
import observable.LiveDataSource
import output.SavedOutput
import preconditions.StateChecks
import processing.GlSurfaceProcessor
import processing.InputSurfaceCleanup
import processing.OutputSurface
import processing.SnapshotRequest
import runners.DispatchCallback
import runners.DispatchTask
import scheduler.ScheduledTask
import scheduler.TaskHandle
import scheduler.TaskScheduler
import scheduler.TaskState
import settings.DebugSettings
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

/**
 * A code must be paired with the owner and payload types its case casts to, or run throws
 * ClassCastException. Any code not listed, such as 29 or a negative value, falls to the else
 * branch, which treats the owner as a GlSurfaceProcessor.
 */
class TaskRunner(val code: Int, val owner: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (code) {
            28 -> {
                val processor = owner as GlSurfaceProcessor
                val output = payload as OutputSurface
                // The surface is got on the processor's GL executor with an IndexedConsumer of
                // kind 1. It goes to the renderer before it is stored in outputSurfaces, so that
                // map holds only outputs the renderer has already registered.
                val surface = output.getSurface(
                    processor.glExecutor,
                    IndexedConsumer(1, processor, output)
                )
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces[output] = surface
            }
            27 -> {
                val processor = owner as GlSurfaceProcessor
                // The cast is to a nullable type, so a null payload is added to pendingSnapshots
                // as it is.
                processor.pendingSnapshots.add(payload as SnapshotRequest?)
            }
            26 -> {
                val listener = owner as ImageWriterListener
                val writer = payload as ImageWriter?
                listener.onImageReleased(writer)
            }
            25 -> {
                val completer = owner as ResultCompleter
                val future = payload as CompletableResult
                // The completer gets null first, and the future is then cancelled with
                // interruption allowed.
                completer.set(null)
                future.cancel(true)
            }
            24 -> {
                val runnable = owner as DispatchTask
                val latch = payload as CountDownLatch
                try {
                    runnable.run()
                } finally {
                    // This sits in finally so a thread waiting on the latch is released even when
                    // the task throws; without it the waiter would block.
                    latch.countDown()
                }
            }
            23 -> {
                val merger = owner as MergedLiveData
                // A new forwarder and observer are built on every run, so the reference check
                // below compares against this fresh observer.
                val forwarder = ValueForwarder(merger, 0)
                val observer = ForwardingObserver(forwarder)
                val source = payload as LiveData<*>?
                if (source == null) {
                    throw NullPointerException("source cannot be null")
                }
                val wrapped = androidx.lifecycle.x_2(source, observer)
                // Whether an entry is found decides both whether the linked list grows and whether
                // the observer check can fail.
                val entry = merger.sources.findEntry(source)
                // Append a new entry at the tail of the source list when the source is not registered yet.
                val existing = if (entry != null) {
                    entry.value
                } else {
                    LinkedEntry(source, wrapped).also { added ->
                        merger.sources.entryCount++
                        val tail = merger.sources.last
                        if (tail == null) {
                            merger.sources.first = added
                        } else {
                            tail.next = added
                            added.previous = tail
                        }
                        merger.sources.last = added
                    }
                    // This branch yields null, so a newly added source counts as having no earlier
                    // registration.
                    null
                }
                val existingSource = existing as androidx.lifecycle.x_2?
                if (!(existingSource == null || existingSource.b === observer)) {
                    throw IllegalArgumentException("This source was already added with the different observer")
                }
                if (existingSource == null) {
                    // A new source is observed forever only while activeCount is above zero; with
                    // zero, nothing subscribes here.
                    if (merger.activeCount > 0) {
                        source.observeForever(wrapped)
                    }
                }
            }
            22 -> {
                val sink = owner as ReplySink?
                sink?.send(payload as Serializable?)
            }
            21 -> {
                val request = owner as CompressRequest
                val appContext = payload as Context
                // The list must hold nine values in this order: bytes, width, height, quality,
                // rotation, auto-rotate flag, format, keep-EXIF flag and sample size. A shorter
                // list or a wrong type throws before any reply is sent.
                val values = request.call.arguments as List<Any>
                val image = values[0] as ByteArray
                val requestedWidth = values[1] as Int
                val requestedHeight = values[2] as Int
                val quality = values[3] as Int
                val rotation = values[4] as Int
                val autoRotate = values[5] as Boolean
                val format = values[6] as Int
                val keepExif = values[7] as Boolean
                val sampleSize = values[8] as Int
                var exifRotation = 0
                if (autoRotate) {
                    try {
                        // When autoRotate is false, or reading EXIF throws, exifRotation stays 0.
                        exifRotation = ExifReader(ByteArrayInputStream(image)).rotationDegrees()
                    } catch (ignored: Exception) {
                    }
                }
                // Width and height trade places when the image is rotated by 90 or 270 degrees.
                val width: Int
                val height: Int
                // Example: a requested size of 800x600 with an EXIF rotation of 90 becomes width
                // 600 and height 800; rotations of 0 or 180 keep 800x600.
                if (exifRotation != 90 && exifRotation != 270) {
                    width = requestedWidth
                    height = requestedHeight
                } else {
                    width = requestedHeight
                    height = requestedWidth
                }
                val handler = FormatRegistry.handlers.get(format)
                // For an unknown format, the request gets a null reply and the case returns before
                // any stream is made.
                if (handler == null) {
                    PluginLog.write("No support format.")
                    request.reply(null)
                    return
                }
                val out = ByteArrayOutputStream()
                try {
                    // The rotation passed on is the caller's value plus the EXIF value, not
                    // wrapped into 0..359; for example 270 plus 180 gives 450.
                    handler.compress(appContext, image, out, width, height, quality, rotation + exifRotation, keepExif, sampleSize)
                    request.reply(out.toByteArray())
                } catch (e: Exception) {
                    // Any failure sends a null reply, and the stack trace is printed only when
                    // showLog is set; the stream is closed after the reply either way.
                    if (DebugSettings.showLog)
                        e.printStackTrace()
                    request.reply(null)
                } finally {
                    out.close()
                }
            }
            20 -> {
                val wrapper = owner as ObserverWrapper
                // The active flag is read when this runs, so a result queued for a wrapper that
                // has since gone inactive is dropped.
                if (wrapper.active.get()) {
                    val result = payload as ObservedResult
                    wrapper.observer.update(result.value)
                }
            }
            19 -> {
                val source = owner as LiveDataSource
                val result = source.liveData.value as ObservedResult?
                val completer = payload as ResultCompleter
                // A null LiveData value means no result was ever posted, so the completer fails;
                // otherwise it completes with the inner value, which may itself be null.
                if (result == null) {
                    completer.setException(IllegalStateException("Observable has not yet been initialized with a value."))
                } else {
                    completer.set(result.value)
                }
            }
            18 -> {
                val source = owner as LiveDataSource
                val observer = payload as ObserverWrapper?
                observer?.let { source.liveData.removeObserver(it) }
            }
            17 -> {
                val surface = owner as ManagedSurface
                val stackTrace = payload as String?
                try {
                    // This blocks until the termination future completes; on success activeCount
                    // is decremented and logged together with totalCount.
                    surface.terminationFuture.get()
                    val diff = ManagedSurface.activeCount.decrementAndGet()
                    surface.logCounts(diff, ManagedSurface.totalCount.get(), "Surface terminated")
                } catch (e: Exception) {
                    // If the future fails, a warning is logged with the stack trace string carried
                    // in payload. The exception is then rethrown while holding the surface's lock,
                    // so closed and useCount are read under that lock.
                    CameraUtil.logWarning("DeferrableSurface", "Unexpected surface termination for $surface\nStack Trace:\n$stackTrace")

                    synchronized(surface.lock) {
                        throw IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", surface, surface.closed, surface.useCount), e)
                    }
                }
            }
            16 -> {
                val callback = payload as ValueCallback
                val result = owner as ImmediateResult
                val value = result.holder.value
                try {
                    // Only ExecutionException and InterruptedException thrown by onValue go to
                    // onError; any other exception leaves run.
                    callback.onValue(value)
                } catch (e: ExecutionException) {
                    callback.onError(e)
                } catch (e: InterruptedException) {
                    callback.onError(e)
                }
            }
            15 -> {
                val tracker = owner as SurfaceTracker
                val entry = payload as SurfaceEntry?

                synchronized(tracker.lock) {
                    // The removal runs under the tracker's lock. When the last surface is gone,
                    // the close completer gets null and both close fields are cleared.
                    tracker.surfaces.remove(entry)
                    if (tracker.surfaces.isEmpty()) {
                        val completer = tracker.closeCompleter
                        completer.set(null)
                        tracker.closeCompleter = null
                        tracker.closeFuture = null
                    }
                }
            }
            14 -> {
                val channel = owner as EventChannel
                val events = payload as ArrayList<*>?
                channel.listener.onEvents(events)
            }
            13 -> {
                val saveTarget = (owner as CaptureCallbacks).saveTarget
                // Both the save target and the output must be non-null or this throws
                // NullPointerException; the reply carries only the file's absolute path.
                Objects.requireNonNull(saveTarget)
                val output = payload as SavedOutput
                Objects.requireNonNull(output)
                CaptureReplies.sendFilePath(saveTarget.file.absolutePath, saveTarget.result)
            }
            12 -> {
                // A missing save target throws IllegalStateException with this message through
                // error().
                val saveTarget = (owner as CaptureCallbacks).saveTarget ?: error("One and only one callback is allowed.")
                CaptureReplies.sendImage(payload as CapturedImage?, saveTarget.result)
            }
            11 -> {
                val queue = owner as CaptureQueue
                // Removal is by equality, so a null or unknown job leaves the set unchanged.
                queue.incompleteJobs.remove(payload as CaptureJob?)
            }
            10 -> {
                val job = (owner as CaptureListener).job
                // Like cases 8 and 7, this must run on the main thread and does nothing for an
                // aborted job. The capture future must already be done, and the job is marked
                // complete before the result is posted.
                CameraUtil.checkMainThread()
                if (!job.aborted) {
                    StateChecks.checkState("onImageCaptured() must be called before onFinalResult()", job.captureFuture.future.isDone)
                    job.markComplete()
                    val image = payload as CapturedImage?
                    CameraUtil.checkMainThread()
                    val callbacks = job.callbacks
                    // The image is handed on to case 12 on the callbacks' own executor.
                    callbacks.executor.execute(TaskRunner(12, callbacks, image))
                }
            }
            9 -> {
                val job = (owner as CaptureListener).job
                CameraUtil.checkMainThread()
                if (!job.aborted) {
                    val image = payload as Bitmap?
                    val callbacks = job.callbacks
                    // Unlike cases 7, 8 and 10, this bitmap path neither requires the capture
                    // future to be done nor marks the job complete.
                    callbacks.executor.execute(CallbackRunnable(callbacks, image, 1))
                }
            }
            8 -> {
                val job = (owner as CaptureListener).job
                CameraUtil.checkMainThread()
                if (!job.aborted) {
                    StateChecks.checkState("onImageCaptured() must be called before onFinalResult()", job.captureFuture.future.isDone)
                    job.markComplete()
                    val callbacks = job.callbacks
                    val output = payload as SavedOutput?
                    callbacks.executor.execute(TaskRunner(13, callbacks, output))
                }
            }
            7 -> {
                val job = (owner as CaptureListener).job
                CameraUtil.checkMainThread()
                if (job.aborted) {
                    (payload as ProcessedImage).close()
                } else {
                    val image = payload as ProcessedImage?
                    StateChecks.checkState("onImageCaptured() must be called before onFinalResult()", job.captureFuture.future.isDone)
                    job.markComplete()
                    val callbacks = job.callbacks
                    callbacks.executor.execute(CallbackRunnable(callbacks, image, 0))
                }
            }
            6 -> {
                val scheduler = owner as TaskScheduler
                synchronized(scheduler) {
                    val task = payload as ScheduledTask
                    // The whole sequence holds the scheduler's monitor. The running set is copied
                    // before the task is added, so the loop re-dispatches only tasks that were
                    // running earlier, after the new task is dispatched.
                    val alreadyRunning = HashSet(scheduler.running)
                    scheduler.pending.remove(task)
                    scheduler.running.add(task)
                    val handle = task.handle
                    val binding = handle?.binding
                    // Tasks whose state is not retained drop their key entry.
                    if (handle == null || binding == null || !(binding.target as TaskState).isRetained()) {
                        if (task.handle?.key() != null) {
                            scheduler.keyedTasks.remove(task.handle?.key())
                        }
                    }
                    scheduler.dispatch(task)
                    for (runningTask in alreadyRunning) {
                        scheduler.dispatch(runningTask)
                    }
                }
            }
            5 -> {
                val task = owner as ScheduledTask
                val handle = payload as TaskHandle
                // setup runs before the handle is assigned and onStart runs after, so onStart sees
                // task.handle set.
                handle.setup.run()
                task.handle = handle
                task.onStart.run()
            }
            4 -> {
                val handler = owner as SurfaceRequestHandler
                val request = payload as FrameSurfaceRequest?
                handler.handle(request)
            }
            3 -> {
                val handle = owner as RequestHandle
                val consumer = payload as HandleConsumer
                consumer.accept(handle)
            }
            2 -> {
                val resource = owner as ReleasableResource
                // The owner is released first and then the payload if it is non-null; if the first
                // release throws, the second never runs.
                resource.release()
                val other = payload as ReleasableResource?
                other?.release()
            }
            1 -> {
                val runtime = owner as CameraRuntime
                val completer = payload as ResultCompleter
                // The pool shutdown and the thread quit happen only when a scheduler thread
                // exists. The pool is shut down under the executor's lock and only if it is not
                // already shut down. The completer gets null in every case that returns normally.
                if (runtime.schedulerThread != null) {
                    val executor = runtime.executor
                    if (executor is LockedExecutor) {
                        synchronized(executor.lock) {
                            if (!executor.threadPool.isShutdown) {
                                executor.threadPool.shutdown()
                            }
                        }
                    }
                    runtime.schedulerThread.quit()
                }
                completer.set(null)
            }
            0 -> {
                val session = owner as SessionHandle
                val consumer = payload as HandleConsumer
                consumer.accept(session)
            }
            else -> {
                val processor = owner as GlSurfaceProcessor
                // The count is increased before the renderer checks, so it still rises if those
                // checks throw.
                processor.inputSurfaceCount++
                val renderer = processor.renderer
                // This must run on the renderer's GL thread after the renderer is initialized. The
                // texture wraps the renderer's texture name and is sized to the requested
                // resolution.
                GlChecks.checkInitialized(renderer.initialized, true)
                GlChecks.checkGlThread(renderer.glThread)
                val textureName = renderer.textureName
                val texture = SurfaceTexture(textureName)
                val request = payload as FrameSurfaceRequest
                val resolution = request.resolution
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                // The cancellation listener is registered before the surface is provided, and both
                // use the GL executor. The cleanup object receives the texture and the surface.
                // The frame listener is attached last, on glHandler.
                val cancellationListener = DispatchCallback(5, processor, request)
                val executor = processor.glExecutor
                request.addCancellationListener(executor, cancellationListener)
                request.provideSurface(surface, executor, InputSurfaceCleanup(processor, request, texture, surface))
                texture.setOnFrameAvailableListener(processor, processor.glHandler)
            }
        }
    }
}
