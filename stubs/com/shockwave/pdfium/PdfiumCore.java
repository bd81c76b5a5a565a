package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

/**
 * Stand-in for pdfium-android's PdfiumCore, whose native renderer no JVM here loads: it opens a
 * document on the given file and renders nothing.
 */
public class PdfiumCore {
    /**
     * Checks nothing, unlike pdfium-android, which opens the file natively and can throw.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) {
        return new PdfDocument(fd, password);
    }
}
