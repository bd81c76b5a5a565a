package app.task

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.ImageWriter
import android.view.Surface
import androidx.lifecycle.LiveData
import bridge.CaptureReplies
import bridge.ReplyCallback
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
import handlers.FormatHandler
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
import java.io.File
import java.io.Serializable
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one of many small jobs chosen by code; owner and payload are cast to the types that code
 * expects, so a mismatched pair fails with a ClassCastException when the job runs.
 */
class TaskRunner(val code: Int, val owner: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (code) {
            28 -> {
                val renderer0 = owner as GlSurfaceProcessor
                val codecSurface = payload as OutputSurface
                val surface0 = codecSurface.getSurface(
                    renderer0.glExecutor,
                    IndexedConsumer(1, renderer0, codecSurface)
                )
                renderer0.renderer.registerOutputSurface(surface0)
                // The mapping is stored after registration so the surface can be found again when
                // this output is removed.
                renderer0.outputSurfaces[codecSurface] = surface0
            }
            27 -> {
                val renderer3 = owner as GlSurfaceProcessor
                renderer3.pendingSnapshots.add(payload as SnapshotRequest?)
            }
            26 -> {
                val dstSurface = owner as ImageWriterListener
                val srcWriter = payload as ImageWriter?
                dstSurface.onImageReleased(srcWriter)
            }
            25 -> {
                val future = owner as ResultCompleter
                val completer = payload as CompletableResult
                // The future is set before the completer is cancelled, so the cancel does not
                // affect the result just delivered.
                future.set(null)
                completer.cancel(true)
            }
            24 -> {
                val runnable = owner as DispatchTask
                val latch = payload as CountDownLatch
                try {
                    // The latch is counted down in finally so a waiting thread is released even
                    // when the task throws.
                    runnable.run()
                } finally {
                    latch.countDown()
                }
            }
            23 -> {
                val merger = owner as MergedLiveData
                val serverChannel = ValueForwarder(merger, 0)
                val messageData = ForwardingObserver(serverChannel)
                val channel = payload as LiveData<*>?
                if (channel == null) {
                    throw NullPointerException("source cannot be null")
                }
                val wrapped = androidx.lifecycle.x_2(channel, messageData)
                val item = merger.sources.findEntry(channel)
                // Append a new entry at the tail of the source list when the source is not registered yet.
                val emptySlot = if (item != null) {
                    item.value
                } else {
                    LinkedEntry(channel, wrapped).also { added ->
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
                    // Returning null here marks the source as newly added, which the checks below
                    // rely on.
                    null
                }
                val handlerCallback = emptySlot as androidx.lifecycle.x_2?
                if (!(handlerCallback == null || handlerCallback.b === messageData)) {
                    throw IllegalArgumentException("This source was already added with the different observer")
                }
                // Only a newly registered source is observed, and only while the merger has active
                // observers; otherwise it is observed later when one becomes active.
                if (handlerCallback == null) {
                    if (merger.activeCount > 0) {
                        channel.observeForever(wrapped)
                    }
                }
            }
            22 -> {
                val commChannel = owner as ReplySink?
                commChannel?.send(payload as Serializable?)
            }
            21 -> {
                val context = owner as CompressRequest
                val appContext = payload as Context
                val values = context.call.arguments as List<Any>
                val options = values[0] as ByteArray
                val locationData = values[1] as Int
                val l = values[2] as Int
                val cropRect = values[3] as Int
                val imageSize = values[4] as Int
                val offset = values[5] as Boolean
                val format = values[6] as Int
                val bufferPtr = values[7] as Boolean
                val filterMode = values[8] as Int
                var amount = 0
                if (offset) {
                    try {
                        amount = ExifReader(ByteArrayInputStream(options)).rotationDegrees()
                    } catch (ignored: Exception) {
                    }
                }
                // Width and height trade places when the image is rotated by 90 or 270 degrees.
                val width: Int
                val height: Int
                // Only exactly 90 or 270 swaps the sides; other values, including 0 when EXIF
                // reading is off or fails, keep the sizes as given.
                if (amount != 90 && amount != 270) {
                    width = locationData
                    height = l
                } else {
                    width = l
                    height = locationData
                }
                // An unknown format replies null so the caller always gets exactly one reply.
                val stream = FormatRegistry.handlers.get(format) as FormatHandler?
                if (stream == null) {
                    PluginLog.write("No support format.")
                    context.reply(null)
                    return
                }
                val out = ByteArrayOutputStream()
                try {
                    // The rotation read from the EXIF data is added to the requested rotation,
                    // e.g. 90 from EXIF plus 180 requested passes 270 to the handler.
                    stream.compress(appContext, options, out, width, height, cropRect, imageSize + amount, bufferPtr, filterMode)
                    context.reply(out.toByteArray())
                } catch (e: Exception) {
                    if (DebugSettings.showLog)
                        e.printStackTrace()
                    // Any compression failure also replies null; the stack trace is printed only
                    // when debug logging is on.
                    context.reply(null)
                } finally {
                    out.close()
                }
            }
            20 -> {
                val broadcaster = owner as ObserverWrapper
                // The value is forwarded only while the wrapper is still active; updates that
                // arrive after deactivation are dropped.
                if (broadcaster.active.get()) {
                    val message = payload as ObservedResult
                    broadcaster.observer.update(message.value)
                }
            }
            19 -> {
                val filter = owner as LiveDataSource
                val service = filter.liveData
                val liveData = service.value as ObservedResult?
                val filterData = payload as ResultCompleter
                // A source with no value yet fails the completer instead of passing null on.
                if (liveData == null) {
                    filterData.setException(IllegalStateException("Observable has not yet been initialized with a value."))
                } else {
                    filterData.set(liveData.value)
                }
            }
            18 -> {
                val clients = owner as LiveDataSource
                val senderInfo = payload as ObserverWrapper?
                senderInfo?.let { clients.liveData.removeObserver(it) }
            }
            17 -> {
                val provider0 = owner as ManagedSurface
                val error = payload as String?
                try {
                    // Blocks until the surface's termination future finishes; the active count
                    // drops only on normal termination.
                    provider0.terminationFuture.get()
                    val diff = ManagedSurface.activeCount.decrementAndGet()
                    provider0.logCounts(diff, ManagedSurface.totalCount.get(), "Surface terminated")
                } catch (e: Exception) {
                    CameraUtil.logWarning("DeferrableSurface", "Unexpected surface termination for $provider0\nStack Trace:\n$error")

                    // The surface state is read under its lock so the closed flag and use count in
                    // the message agree with each other.
                    synchronized(provider0.lock) {
                        throw IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", provider0, provider0.closed, provider0.useCount), e)
                    }
                }
            }
            16 -> {
                val helper = payload as ValueCallback
                val base = owner as ImmediateResult
                val feedback = base.holder.value
                try {
                    helper.onValue(feedback)
                } catch (clean: ExecutionException) {
                    helper.onError(clean)
                } catch (e: InterruptedException) {
                    helper.onError(e)
                }
            }
            15 -> {
                val pipeline = owner as SurfaceTracker
                val frameEntry = payload as SurfaceEntry?

                synchronized(pipeline.lock) {
                    (pipeline.surfaces as HashSet<Any?>).remove(frameEntry)
                    // The close future is completed only once the last tracked surface is removed,
                    // then both references are cleared so a later close starts fresh.
                    if ((pipeline.surfaces as HashSet<Any?>).isEmpty()) {
                        val completer = pipeline.closeCompleter as ResultCompleter
                        completer.set(null)
                        pipeline.closeCompleter = null
                        pipeline.closeFuture = null
                    }
                }
            }
            14 -> {
                val sink = owner as EventChannel
                val notice = payload as ArrayList<*>?
                sink.listener.onEvents(notice)
            }
            13 -> {
                val data = (owner as CaptureCallbacks).saveTarget
                Objects.requireNonNull(data)
                val await = payload as SavedOutput
                Objects.requireNonNull(await)
                CaptureReplies.sendFilePath((data.file as File).absolutePath, data.result as ReplyCallback)
            }
            12 -> {
                // The save target must be set; a missing one fails with the message given here.
                val tiper = (owner as CaptureCallbacks).saveTarget ?: error("One and only one callback is allowed.")
                CaptureReplies.sendImage(payload as CapturedImage?, tiper.result as ReplyCallback)
            }
            11 -> {
                val info = owner as CaptureQueue
                info.incompleteJobs.remove(payload as CaptureJob?)
            }
            10 -> {
                val bubbles = (owner as CaptureListener).job
                CameraUtil.checkMainThread()
                if (!bubbles.aborted) {
                    // The final result must not be delivered before the capture future has
                    // finished; this fails fast if the order is broken.
                    StateChecks.checkState("onImageCaptured() must be called before onFinalResult()", bubbles.captureFuture.future.isDone)
                    // The job is marked complete before the callback is queued, so later steps see
                    // it as finished.
                    bubbles.markComplete()
                    val image = payload as CapturedImage?
                    CameraUtil.checkMainThread()
                    val host = bubbles.callbacks
                    // The user callback runs on the callbacks' own executor, not on the main
                    // thread where this check ran.
                    host.executor.execute(TaskRunner(12, host, image))
                }
            }
            9 -> {
                val frame = (owner as CaptureListener).job
                CameraUtil.checkMainThread()
                if (!frame.aborted) {
                    val image = payload as Bitmap?
                    val bubbles = frame.callbacks
                    bubbles.executor.execute(CallbackRunnable(bubbles, image, 1))
                }
            }
            8 -> {
                val job = (owner as CaptureListener).job
                CameraUtil.checkMainThread()
                if (!job.aborted) {
                    StateChecks.checkState("onImageCaptured() must be called before onFinalResult()", job.captureFuture.future.isDone)
                    job.markComplete()
                    val bubbles = job.callbacks
                    val data1 = payload as SavedOutput?
                    bubbles.executor.execute(TaskRunner(13, bubbles, data1))
                }
            }
            7 -> {
                val job = (owner as CaptureListener).job
                CameraUtil.checkMainThread()
                // An aborted job still owns the image, so it is closed here to free it instead of
                // passing it on.
                if (job.aborted) {
                    (payload as ProcessedImage).close()
                } else {
                    val image = payload as ProcessedImage?
                    StateChecks.checkState("onImageCaptured() must be called before onFinalResult()", job.captureFuture.future.isDone)
                    job.markComplete()
                    val bubbles = job.callbacks
                    bubbles.executor.execute(CallbackRunnable(bubbles, image, 0))
                }
            }
            6 -> {
                val chooser = owner as TaskScheduler
                synchronized(chooser) {
                    val task = payload as ScheduledTask
                    // The running set is copied before this task is added to it, so the loop below
                    // re-dispatches only the tasks that were already running, not the one just
                    // started.
                    val subscriptions = HashSet(chooser.running as HashSet<ScheduledTask>)
                    (chooser.pending as HashSet<ScheduledTask>).remove(task)
                    (chooser.running as HashSet<ScheduledTask>).add(task)
                    val it = task.handle
                    val binding = it?.binding
                    // Tasks whose state is not retained drop their key entry.
                    if (it == null || binding == null || !(binding.target as TaskState).isRetained()) {
                        if (task.handle?.key() != null) {
                            (chooser.keyedTasks as HashMap<Any?, Any?>).remove(task.handle?.key())
                        }
                    }
                    // Everything here runs under the scheduler's monitor, so the moves between
                    // sets, the key removal and the dispatches form one step for other threads
                    // that lock the scheduler.
                    chooser.dispatch(task)
                    for (payload1 in subscriptions) {
                        chooser.dispatch(payload1)
                    }
                }
            }
            5 -> {
                val future = owner as ScheduledTask
                val result = payload as TaskHandle
                // Setup runs before the handle is stored, and the start hook runs only after, so
                // onStart always sees the handle set.
                result.setup.run()
                future.handle = result
                future.onStart.run()
            }
            4 -> {
                val skeleton = owner as SurfaceRequestHandler
                val payload0 = payload as FrameSurfaceRequest?
                skeleton.handle(payload0)
            }
            3 -> {
                val surface = owner as RequestHandle
                val snapshot = payload as HandleConsumer
                snapshot.accept(surface)
            }
            2 -> {
                val orchestrator = owner as ReleasableResource
                orchestrator.release()
                // The owner is always released first; the payload resource is optional and
                // released only when present.
                val conductor = payload as ReleasableResource?
                conductor?.release()
            }
            1 -> {
                val `object` = owner as CameraRuntime
                val completer0 = payload as ResultCompleter
                // The thread pool is shut down under the executor's lock and only if not already
                // shut down, before the scheduler thread quits; the completer is set in every
                // case.
                if (`object`.schedulerThread != null) {
                    val worker = `object`.executor
                    if (worker is LockedExecutor) {
                        synchronized(worker.lock) {
                            if (!worker.threadPool.isShutdown) {
                                worker.threadPool.shutdown()
                            }
                        }
                    }
                    `object`.schedulerThread.quit()
                }
                completer0.set(null)
            }
            0 -> {
                val listener = owner as SessionHandle
                val payload0 = payload as HandleConsumer
                payload0.accept(listener)
            }
            else -> {
                val processor = owner as GlSurfaceProcessor
                // The count rises before the GL checks, so it also counts a request whose checks
                // then throw.
                processor.inputSurfaceCount++
                val renderer = processor.renderer
                // A surface texture may only be made after the renderer is initialized and on its
                // GL thread.
                GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
                GlChecks.checkGlThread(renderer.glThread as Thread)
                val textureName = renderer.textureName
                val texture = SurfaceTexture(textureName)
                val request = payload as FrameSurfaceRequest
                val resolution = request.resolution
                // The buffer size matches the requested resolution so producers write frames of
                // that size.
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                val cancellationListener = DispatchCallback(5, processor, request)
                val executor = processor.glExecutor
                // The cancellation listener is added before the surface is provided, so a cancel
                // during hand-over is still seen on the GL executor.
                request.addCancellationListener(executor, cancellationListener)
                request.provideSurface(surface, executor, InputSurfaceCleanup(processor, request, texture, surface))
                // Frame callbacks go to the processor on its GL handler, the same thread that owns
                // the texture.
                texture.setOnFrameAvailableListener(processor, processor.glHandler)
            }
        }
    }
}
