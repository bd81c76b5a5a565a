/*
 * Robolectric tests of TaskDispatcher calls into Android services: image format support, localized
 * strings, system pointer icons, free storage, opening PDF files and profile install results. Each
 * test builds a dispatcher around one object, such as a plugin, file output, URI or receiver. It
 * then checks the Android state or the logs that the call leaves behind.
 */
package media;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.util.Log;
import android.view.PointerIcon;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.NoSuchElementException;

import localization.LocalizationPlugin;
import mediacommon.TrackFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import output.FileOutput;
import plugin.Capabilities;
import plugin.MouseCursorPlugin;
import ui.HostView;

@RunWith(RobolectricTestRunner.class)
public class AndroidJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void imageFormatSupport() {
        TaskDispatcher dispatcher = new TaskDispatcher(0);
        // PNG and AVIF get the same capabilities and GIF a different set, while a video MIME type
        // gets all zeros.
        assertEquals(Capabilities.create(4, 0, 0, 0), dispatcher.getImageFormatSupport(new TrackFormat("image/png")));
        assertEquals(Capabilities.create(4, 0, 0, 0), dispatcher.getImageFormatSupport(new TrackFormat("image/avif")));
        assertEquals(Capabilities.create(1, 0, 0, 0), dispatcher.getImageFormatSupport(new TrackFormat("image/gif")));
        assertEquals(Capabilities.create(0, 0, 0, 0), dispatcher.getImageFormatSupport(new TrackFormat("video/mp4")));
    }

    @Test
    public void localizedStringsByName() {
        TaskDispatcher dispatcher = new TaskDispatcher(new LocalizationPlugin(context), 0);
        // A null locale gives the default string and fr gives the French one. A name missing from
        // the resources gives null.
        assertEquals("Task Callbacks", dispatcher.getLocalizedString("app_name", null));
        assertEquals("Rappels de tâches", dispatcher.getLocalizedString("app_name", "fr"));
        assertNull(dispatcher.getLocalizedString("no_such_string", "fr_CA"));
    }

    @Test
    public void cursorTypesSetSystemIcons() {
        HostView view = new HostView(context);
        TaskDispatcher dispatcher = new TaskDispatcher(new MouseCursorPlugin(view), 0);
        dispatcher.setCursorType("grab");
        // grab sets its own system icon, while move and allScroll below both set the same one.
        assertEquals(PointerIcon.getSystemIcon(context, 1020), view.getPointerIcon());
        Object table = MouseCursorPlugin.systemCursorConstants;
        dispatcher.setCursorType("move");
        assertEquals(PointerIcon.getSystemIcon(context, 1013), view.getPointerIcon());
        dispatcher.setCursorType("allScroll");
        assertEquals(PointerIcon.getSystemIcon(context, 1013), view.getPointerIcon());
        // The cursor table captured after the first call is still the same object later, so it is
        // built once and reused.
        assertSame(table, MouseCursorPlugin.systemCursorConstants);
        // A cursor type with no entry in the table throws NoSuchElementException.
        assertThrows(NoSuchElementException.class, () -> dispatcher.setCursorType("unknown"));
    }

    @Test
    public void availableStorageOfTheOutputFolder() {
        File folder = context.getCacheDir();
        long available = new TaskDispatcher(new FileOutput(new File(folder, "video.mp4"))).getAvailableStorageBytes();
        // The free space is that of the output file's parent folder. A bare file name has no
        // parent, so the result is Long.MAX_VALUE and a warning is logged.
        assertEquals(new StatFs(folder.getPath()).getAvailableBytes(), available);
        assertEquals(Long.MAX_VALUE, new TaskDispatcher(new FileOutput(new File("video.mp4"))).getAvailableStorageBytes());
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("OutputStorageImpl").get(0).type);
    }

    @Test
    public void pdfDocumentOpensTheFile() throws IOException {
        File file = new File(context.getCacheDir(), "small.pdf");
        Files.write(file.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        PdfDocument document = new TaskDispatcher(Uri.fromFile(file), 0).openPdfDocument(context, new PdfiumCore(), "secret");
        // The document's descriptor reads back exactly the file's bytes. A missing file throws
        // FileNotFoundException.
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(document.parcelFileDescriptor)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        TaskDispatcher missing = new TaskDispatcher(Uri.fromFile(new File(context.getCacheDir(), "none.pdf")), 0);
        assertThrows(FileNotFoundException.class, () -> missing.openPdfDocument(context, new PdfiumCore(), null));
    }

    @Test
    public void installResultsAreLoggedAndSet() {
        IOException failure = new IOException("disk");
        context.registerReceiver(new ProfileInstallReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast builds a dispatcher on this receiver and reports the intent's
                // code together with the shared failure. It then reports profile compression.
                TaskDispatcher dispatcher = new TaskDispatcher(this, 0);
                dispatcher.onInstallResult(intent.getIntExtra("code", 0), failure);
                dispatcher.onProfileCompressed();
            }
        }, new IntentFilter("install"), Context.RECEIVER_NOT_EXPORTED);
        int[] results = new int[2];
        for (int code : new int[] {1, 7}) {
            // The final receiver runs after ours, so getResultCode reads the code that
            // onInstallResult set. Idling the main looper delivers both receivers before the next
            // send.
            context.sendOrderedBroadcast(new Intent("install").putExtra("code", code), null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    results[code == 1 ? 0 : 1] = getResultCode();
                }
            }, null, 0, null, null);
            ShadowLooper.idleMainLooper();
        }
        assertArrayEquals(new int[] {1, 7}, results);
        // Each broadcast logs twice, so entries 0 and 2 are the results for codes 1 and 7, and
        // entry 3 is the second compression notice. Code 7 logs at error level with the failure
        // attached.
        ShadowLog.LogItem success = ShadowLog.getLogsForTag("ProfileInstaller").get(0);
        assertEquals(Log.DEBUG, success.type);
        assertEquals("RESULT_INSTALL_SUCCESS", success.msg);
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("ProfileInstaller").get(2);
        assertEquals("RESULT_IO_EXCEPTION", error.msg);
        assertEquals(Log.ERROR, error.type);
        assertSame(failure, error.throwable);
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", ShadowLog.getLogsForTag("ProfileInstaller").get(3).msg);
    }
}
