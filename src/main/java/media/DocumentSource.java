package media;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.FileNotFoundException;

/** Opens the PDF document that it stands for. */
public interface DocumentSource {
    /**
     * Throws FileNotFoundException when the source cannot be opened.
     */
    PdfDocument openPdfDocument(Context context, PdfiumCore core, String password) throws FileNotFoundException;
}
