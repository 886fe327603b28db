/*
 * createQRImage encodes the content with QRCodeWriter, using UTF-8, correction level H and a
 * one-module margin. It copies the BitMatrix into an ARGB pixel array and can draw a scaled logo
 * in the centre. The file overload builds the same bitmap and compresses it to a JPEG. Empty
 * content or an encoding failure gives null, or false for the file overload.
 */
package com.velrerel.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code images: the content encoded with zxing, black on white, with an optional logo in the
 * middle (high error correction keeps a code with a covered centre readable).
 */
public class QRCodeUtil {

    public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm) {
        // Null or empty content returns null before any encoding.
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // The quiet zone around the code is one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException e) {
            return null;
        }
        // Pixels are stored row by row at y · width + x, so with a width of 200, (3, 2) is index
        // 403.
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                // Set modules become opaque black, and the rest opaque white.
                pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        if (logoBm != null) {
            // The logo takes a fifth of the code's width, centred.
            int logoW = widthPix / 5;
            // Keeps the logo's aspect ratio, and Math.max guards against zero sizes. For example,
            // with widthPix 400, logoW is 80, and a 200×100 logo gets logoH 40, drawn at x = 160.
            int logoH = Math.max(1, logoW * logoBm.getHeight() / Math.max(1, logoBm.getWidth()));
            Bitmap logo = Bitmap.createScaledBitmap(logoBm, logoW, logoH, true);
            new Canvas(bitmap).drawBitmap(logo, (widthPix - logoW) / 2f, (heightPix - logoH) / 2f, null);
        }
        return bitmap;
    }

    /** Writes the code as a JPEG file at filePath; false when nothing could be written. */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        Bitmap bitmap = createQRImage(content, widthPix, heightPix, logoBm);
        if (bitmap == null) {
            return false;
        }
        // try-with-resources closes the stream on every path. compress reports whether the JPEG,
        // at quality 100, was written.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
