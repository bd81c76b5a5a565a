package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

/** Stand-in for pdfium-android's PdfDocument: the file it was opened on, and its password. */
public class PdfDocument {
    public final ParcelFileDescriptor parcelFileDescriptor;
    public final String password;

    PdfDocument(ParcelFileDescriptor fd, String password) {
        this.parcelFileDescriptor = fd;
        this.password = password;
    }
}
