/*
 * Bundles many unrelated callback roles into one class, telling instances apart by the int kind
 * and giving each one untyped target object. Each callback casts target to the type its role
 * needs, such as a localization plugin, an audio renderer, a media period, an encoder, a reply, a
 * session, a profile receiver, a cursor plugin or a file output. Calling a method on an instance
 * built for another role therefore fails with a ClassCastException. onError and onResult switch on
 * kind: kinds 6 to 11 answer a Reply, kind 24 reports encoder failures, and any other kind ends an
 * encoder input buffer. That default onResult path creates a kind-24 instance that wraps this one,
 * so the child reaches the encoder through its parent's target.
 */
package media;

import app.task.ActionResult;
import app.task.OperationCanceledException;
import app.task.Session;

import flowops.CollectorWrapper;

import flow.DataStream;
import flow.StreamCollector;

import futures.FutureUtils;
import futures.ResultCallback;

import ui.HostView;
import ui.LookupMap;

import mediacommon.Constants;
import mediacommon.MediaEntry;
import mediacommon.MimeUtil;
import mediacommon.TrackFormat;
import mediacommon.TrackGroup;

import util.Handle;
import util.Logs;
import util.Platform;

import audio.AudioRenderer;
import audio.DispatchTask;
import audio.EventDispatcher;

import sink.SinkListener;

import messages.Codec;
import messages.Replies;
import messages.Reply;

import track.TrackSelection;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.util.SparseArray;
import android.view.PointerIcon;

import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;

import source.Cue;
import source.LoadConfig;
import source.SinkAdapter;

import period.MediaPeriod;
import period.SampleStreamWrapper;
import period.StreamSettings;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import encoder.Encoder;
import encoder.InputBuffer;

import io.flutter.view.r_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import core.UnitValue;

import sample.Loader;
import sample.LoaderCallback;
import sample.TrackGroupArray;

import clock.TimingSource;

import diagnostics.DiagnosticsCallback;

import store.Store;

import plan.Plan;

import log.Logger;

import plugin.Capabilities;
import plugin.MouseCursorPlugin;

import localization.LocalizationPlugin;

import cursor.CursorViewDelegate;

import collections.MapUtils;

import output.FileOutput;

import check.Checks;

import coroutines.Resumable;

import intrinsics.SuspendState;

import drm.DrmManager;

import config.Config;

public final class TaskDispatcher
        implements DocumentSource,
        r_2,
        SinkListener,
        LoaderCallback,
        ResultCallback,
        DataStream,
        TimingSource,
        DiagnosticsCallback {
    // Selects which of the shared callback behaviours this instance performs.
    public final int kind;
    /**
     * The role object each method casts to its own expected type; it is null after the (int,
     * boolean) constructor.
     */
    public Object target;

    public TaskDispatcher(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Looks up a string resource by name, in the given locale when one is supplied and otherwise
     * in the app's current configuration.
     */
    public String getLocalizedString(String key, String localeString) {
        LocalizationPlugin holder = (LocalizationPlugin) this.target;
        Context localizedContext = holder.context;
        Context appContext = holder.context;
        // With a locale, a copy of the app configuration gets that locale, and a context built
        // from it resolves the resource; the app context itself is left unchanged.
        if (localeString != null) {
            Locale locale = LocalizationPlugin.localeFromString(localeString);
            Configuration configuration = new Configuration(appContext.getResources().getConfiguration());
            configuration.setLocale(locale);
            localizedContext = appContext.createConfigurationContext(configuration);
        }

        // The package name always comes from the app context, so the lookup searches the app's own
        // string resources even when the localized context is used.
        String packageName = appContext.getPackageName();
        int identifier = localizedContext.getResources().getIdentifier(key, "string", packageName);
        // getIdentifier returns 0 when no resource has that name, so an unknown key yields null
        // instead of an exception.
        if (identifier == 0) {
            return null;
        } else {
            return localizedContext.getResources().getString(identifier);
        }
    }

    @Override
    public long getUnsetTimeUs(long first, long second) {
        // Returns the sentinel one above Long.MIN_VALUE and ignores both arguments.
        return -9223372036854775807L;
    }

    @Override
    public TrackSelection getSelectedTrack(long positionUs) {
        // Ignores positionUs and returns the target as the selection.
        return (TrackSelection) this.target;
    }

    /**
     * Logs the sink error, then forwards it to the renderer's event dispatcher on that
     * dispatcher's handler thread.
     */
    public void onAudioSinkError(Exception error) {
        Logs.error("MediaCodecAudioRenderer", "Audio sink error", error);
        EventDispatcher dispatcher = ((AudioRenderer) this.target).eventDispatcher;
        Handler handler = dispatcher.handler;
        // Without a handler, the error is only logged and no listener is told.
        if (handler != null) {
            handler.post(new DispatchTask(dispatcher, error, 4));
        }
    }

    /**
     * Called once per sample stream wrapper; only the call that brings pendingPrepareCount down to
     * zero or below builds the track groups, and earlier calls return at once.
     */
    public void finishBatchUpdate() {
        MediaPeriod period = (MediaPeriod) this.target;
        if (--period.pendingPrepareCount > 0) {
            return;
        }
        // The first pass only counts groups so the array can be sized exactly before it is filled.
        int totalGroups = 0;
        for (SampleStreamWrapper wrapper : period.sampleStreamWrappers) {
            wrapper.assertPrepared();
            totalGroups += wrapper.trackGroups.length;
        }

        // The second pass copies groups in wrapper order. Example: wrappers with 2 and 3 groups
        // give an array of 5, with indices 0–1 from the first wrapper and 2–4 from the second.
        TrackGroup[] trackGroups = new TrackGroup[totalGroups];
        int index = 0;
        for (SampleStreamWrapper wrapper : period.sampleStreamWrappers) {
            wrapper.assertPrepared();
            int groupCount = wrapper.trackGroups.length;
            int groupIndex = 0;
            while (groupIndex < groupCount) {
                wrapper.assertPrepared();
                trackGroups[index] = wrapper.trackGroups.get(groupIndex);
                groupIndex++;
                index++;
            }
        }

        // The callback is told only after period.trackGroups is set, so onPrepared can read the
        // merged groups.
        period.trackGroups = new TrackGroupArray(trackGroups);
        period.callback.onPrepared(period);
    }

    public void onCueEvent(Cue cue) {
    }

    public boolean isSupportedFormat(String mimeType) {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public void onCueReceived(Cue cue) {
    }

    @Override
    public long getAdjustedTimeUs(long timeUs) {
        return 0L;
    }

    @Override
    public long getDurationUs(long first, long second) {
        return 0L;
    }

    /**
     * Reports support level for image tracks only; a null or non-image MIME type gets the 0 level.
     */
    public int getImageFormatSupport(TrackFormat format) {
        String mimeType = format.sampleMimeType;
        if (mimeType != null && MimeUtil.isImage(mimeType)) {
            int sdkInt = Platform.SDK_INT;
            switch (mimeType) {
                case "image/avif":
                    // AVIF is accepted at the 4 level only from API level 34 (UPSIDE_DOWN_CAKE);
                    // older devices break out to the 1 level below.
                    if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        return Capabilities.create(4, 0, 0, 0);
                    }
                    break;
                case "image/heic":
                case "image/heif":
                    // HEIC and HEIF need API level 26 (O) or higher; below that they fall through
                    // to the 1 level.
                    if (sdkInt >= Build.VERSION_CODES.O) {
                        return Capabilities.create(4, 0, 0, 0);
                    }
                    break;
                case "image/jpeg":
                case "image/webp":
                case "image/bmp":
                case "image/png":
                    return Capabilities.create(4, 0, 0, 0);
                default:
                    break;
            }

            // Image types the switch does not accept, for example image/gif or AVIF on an older
            // device, end here.
            return Capabilities.create(1, 0, 0, 0);
        }

        return Capabilities.create(0, 0, 0, 0);
    }

    @Override
    public void onError(Throwable error) {
        // Kinds 8, 9 and 11 treat an OperationCanceledException as success with a null value;
        // kinds 6, 7 and 10 send every error back as an error reply.
        switch (this.kind) {
            case 6:
                Replies.error(error, (Reply) this.target);
                return;
            case 7:
                Replies.error(error, (Reply) this.target);
                return;
            case 8:
                if (error instanceof OperationCanceledException) {
                    Replies.success(null, (Reply) this.target);
                } else {
                    Replies.error(error, (Reply) this.target);
                }
                return;
            case 9:
                if (error instanceof OperationCanceledException) {
                    Replies.success(null, (Reply) this.target);
                } else {
                    Replies.error(error, (Reply) this.target);
                }
                return;
            case 10:
                Replies.error(error, (Reply) this.target);
                return;
            case 11:
                if (error instanceof OperationCanceledException) {
                    Replies.success(null, (Reply) this.target);
                } else {
                    Replies.error(error, (Reply) this.target);
                }
                return;
            case 24: {
                // Kind 24 is built by the default onResult branch with that dispatcher as target,
                // so the encoder is one level further in, at parent.target.
                TaskDispatcher parent = (TaskDispatcher) this.target;
                // Codec exceptions are passed on with code 1 and all other throwables with code 0,
                // each with the throwable's own message.
                if (error instanceof MediaCodec.CodecException) {
                    Encoder encoder = (Encoder) parent.target;
                    MediaCodec.CodecException codecException = (MediaCodec.CodecException) error;
                    encoder.handleEncodeError(1, codecException.getMessage(), codecException);
                } else {
                    ((Encoder) parent.target).handleEncodeError(0, error.getMessage(), error);
                }
                return;
            }
            default:
                ((Encoder) this.target).handleEncodeError(0, "Unable to acquire InputBuffer.", error);
                return;
        }
    }

    @Override
    public void onResult(Object result) {
        // Kinds 6, 7, 8 and 10 discard the result and reply with null, kind 9 forwards it as an
        // ActionResult, and kind 11 expects an Integer and widens it to long.
        switch (this.kind) {
            case 6:
                Replies.success(null, (Reply) this.target);
                return;
            case 7:
                Replies.success(null, (Reply) this.target);
                return;
            case 8:
                Replies.success(null, (Reply) this.target);
                return;
            case 9:
                Replies.success((ActionResult) result, (Reply) this.target);
                return;
            case 10:
                Replies.success(null, (Reply) this.target);
                return;
            case 11:
                Replies.successLong(((Integer) result).longValue(), (Reply) this.target);
                return;
            // Kind 24 only watches for failure, so a normal termination needs no action.
            case 24:
                return;
            default: {
                InputBuffer buffer = (InputBuffer) result;
                Encoder encoder = (Encoder) this.target;
                // The buffer is stamped with the encoder's current uptime before the terminated
                // check, and that check comes before endOfStream and submit change it.
                buffer.setPresentationTimeUs(encoder.timeProvider.uptimeUs());
                if (buffer.terminated.get()) {
                    throw new IllegalStateException("The buffer is submitted or canceled.");
                }
                // Marks this buffer as end of stream, then submits it.
                buffer.endOfStream = true;
                buffer.submit();
                // The termination future is wrapped so cancelling it does not cancel the buffer's
                // own future; its callbacks run on the encoder's executor through a new kind-24
                // dispatcher.
                FutureUtils.addCallback(FutureUtils.nonCancellationPropagating(buffer.terminationFuture), new TaskDispatcher(this, 24), encoder.encoderExecutor);
                return;
            }
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void stopAndRelease() {
        // Closes the session first and only then sets its close completer with null, so anything
        // waiting on that completer runs after close has returned.
        Session session = (Session) this.target;
        session.close();
        session.closeCompleter.set(null);
    }

    @Override
    public void onStreamRemoved(Loader loader) {
        // Forwards the removal to the period's callback with the period itself, not the loader
        // that was passed in.
        MediaPeriod period = (MediaPeriod) this.target;
        period.callback.onStreamRemoved(period);
    }

    @Override
    public Object collectInfo(StreamCollector collector, Resumable continuation) {
        // Wraps the collector with mode 1 and delegates to the DataStream in target.
        CollectorWrapper wrapper = new CollectorWrapper(collector, 1);
        Object outcome = ((DataStream) this.target).collectInfo(wrapper, continuation);
        // A suspended delegate returns the COROUTINE_SUSPENDED marker, which must be passed up so
        // the caller can resume later; any finished result is replaced with the Unit instance.
        if (outcome == SuspendState.COROUTINE_SUSPENDED) {
            return outcome;
        } else {
            return UnitValue.INSTANCE;
        }
    }

    @Override
    public long getEndPositionUs(long first, long second) {
        // Returns the second argument unchanged and ignores the first.
        return second;
    }

    @Override
    public long getTimestampOffsetUs(long first, long second) {
        return 1L;
    }

    @Override
    public long getFrameDurationUs(long timeUs) {
        return 1L;
    }

    @Override
    public long getFirstSampleUs(long first, long second) {
        return 0L;
    }

    @Override
    public PdfDocument openPdfDocument(Context context, PdfiumCore core, String password) throws FileNotFoundException {
        // Opens the Uri in target read-only through the content resolver; a missing file raises
        // FileNotFoundException from openFileDescriptor, which propagates to the caller.
        return core.newDocument(context.getContentResolver().openFileDescriptor((Uri) this.target, "r"), password);
    }

    public static Plan fromRequest(Logger logger) {
        new Store(24);
        logger.getClass();
        new HashMap<>();
        throw null;
    }

    @Override
    public void onInstallResult(int code, Serializable extra) {
        String message;
        switch (code) {
            case ProfileInstaller.RESULT_INSTALL_SUCCESS: {
                message = "RESULT_INSTALL_SUCCESS";
                break;
            }
            case ProfileInstaller.RESULT_ALREADY_INSTALLED: {
                message = "RESULT_ALREADY_INSTALLED";
                break;
            }
            case ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION: {
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            }
            case ProfileInstaller.RESULT_NOT_WRITABLE: {
                message = "RESULT_NOT_WRITABLE";
                break;
            }
            case ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED: {
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            }
            case ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND: {
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            }
            case ProfileInstaller.RESULT_IO_EXCEPTION: {
                message = "RESULT_IO_EXCEPTION";
                break;
            }
            case ProfileInstaller.RESULT_PARSE_EXCEPTION: {
                message = "RESULT_PARSE_EXCEPTION";
                break;
            }
            case ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS: {
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            }
            case ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS: {
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            }
            default: {
                // Codes not listed here are logged with an empty message.
                message = "";
                break;
            }
        }

        // Only the three failure codes are logged as errors, and for them extra is cast to
        // Throwable, so it must be a Throwable or null; every other code is logged at debug level.
        if (code != ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND
                && code != ProfileInstaller.RESULT_IO_EXCEPTION
                && code != ProfileInstaller.RESULT_PARSE_EXCEPTION) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) extra);
        }

        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    public DrmManager getDrmSessionManager() {
        return null;
    }

    @Override
    public long getPendingBytes() {
        return 0L;
    }

    public void setCursorType(String kind) {
        MouseCursorPlugin plugin = (MouseCursorPlugin) this.target;
        CursorViewDelegate delegate = plugin.delegate;
        LookupMap cursors = MouseCursorPlugin.systemCursorConstants;
        // The name-to-cursor table is built lazily once and cached in the static field. Several
        // names share a value; for example "move" and "allScroll" both map to TYPE_ALL_SCROLL.
        if (cursors == null) {
            LookupMap map = new LookupMap(0);
            map.put("alias", PointerIcon.TYPE_ALIAS);
            map.put("allScroll", PointerIcon.TYPE_ALL_SCROLL);
            map.put("basic", PointerIcon.TYPE_ARROW);
            map.put("cell", PointerIcon.TYPE_CELL);
            map.put("click", PointerIcon.TYPE_HAND);
            map.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU);
            map.put("copy", PointerIcon.TYPE_COPY);
            map.put("forbidden", PointerIcon.TYPE_NO_DROP);
            map.put("grab", PointerIcon.TYPE_GRAB);
            map.put("grabbing", PointerIcon.TYPE_GRABBING);
            map.put("help", PointerIcon.TYPE_HELP);
            map.put("move", PointerIcon.TYPE_ALL_SCROLL);
            map.put("none", PointerIcon.TYPE_NULL);
            map.put("noDrop", PointerIcon.TYPE_NO_DROP);
            map.put("precise", PointerIcon.TYPE_CROSSHAIR);
            map.put("text", PointerIcon.TYPE_TEXT);
            map.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            map.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            map.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            map.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            map.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            map.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            map.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            map.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            map.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            map.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            map.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            map.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            map.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            map.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            map.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT);
            map.put("wait", PointerIcon.TYPE_WAIT);
            map.put("zoomIn", PointerIcon.TYPE_ZOOM_IN);
            map.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT);
            MouseCursorPlugin.systemCursorConstants = map;
        }

        // The kind string is used as the map key and the value is unboxed to an int pointer-icon
        // type.
        int type = (Integer) MapUtils.getValue(MouseCursorPlugin.systemCursorConstants, kind);
        // The system icon is built from the delegate's own context, with the delegate cast to
        // HostView for that.
        delegate.setPointerIcon(PointerIcon.getSystemIcon(((HostView) plugin.delegate).getContext(), type));
    }

    public LoadConfig getPeriodConfig(MediaEntry entry) {
        // Calling getClass fails with a NullPointerException when entry.properties is null;
        // otherwise every entry gets the default config.
        entry.properties.getClass();
        return LoadConfig.DEFAULT;
    }

    public SinkAdapter getSinkAdapter() {
        return (SinkAdapter) this.target;
    }

    public int getStreamCount() {
        return 1;
    }

    public UUID getCommonPsshUuid() {
        return Constants.COMMON_PSSH_UUID;
    }

    public long getAvailableStorageBytes() {
        // Reports free space on the volume that holds the output file's parent directory.
        FileOutput output = (FileOutput) this.target;
        long availableBytes;
        try {
            // A null target fails this check, and the AssertionError it throws is an Error, so the
            // RuntimeException handler below does not catch it.
            if (!(output instanceof FileOutput)) {
                throw new AssertionError("Unknown OutputOptions: " + output);
            }
            File parentFile = output.options.file.getParentFile();
            Checks.notNull(parentFile);
            String path = parentFile.getPath();
            availableBytes = new StatFs(path).getAvailableBytes();
        } catch (RuntimeException e) {
            Logger.warn("OutputStorageImpl", "Fail to access the available bytes.", e);
            availableBytes = Long.MAX_VALUE;
        }
        return availableBytes;
    }

    /**
     * The config argument is not stored; the handle becomes target under kind 23.
     */
    public TaskDispatcher(Handle handle, Config config) {
        this.kind = 23;
        this.target = handle;
    }

    public TaskDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public TaskDispatcher(FileOutput output) {
        this.kind = 3;
        this.target = output;
    }

    /**
     * Kinds 19, 21 and 28 get a freshly built object as target; every other kind gets a plain
     * Object.
     */
    public TaskDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 19: {
                this.target = new StreamSettings(5, 1.0F, false);
                break;
            }
            case 21: {
                this.target = new SparseArray<>();
                break;
            }
            case 28: {
                this.target = new Codec(3);
                break;
            }
            default: {
                this.target = new Object();
                break;
            }
        }
    }
}
