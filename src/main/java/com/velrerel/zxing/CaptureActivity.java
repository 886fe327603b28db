/*
 * Opens the camera in onResume and releases it in onPause. startPreview is called from both
 * onResume and surfaceCreated; it attaches the display only when a holder exists, so whichever
 * call comes second binds it. Frames reach onPreviewFrame and are decoded by a reader limited to
 * QR codes in UTF-8. The first success, or the manual button, goes through returnResult, which
 * sets done and finishes.
 */
package com.velrerel.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner: shows the camera preview and decodes its frames with zxing until a code is read,
 * then returns {@link #RESULT_CODE} with the text under {@link #CODED_CONTENT}. The manual-entry
 * button returns the same code with the text "To", which every caller reads as "type it in".
 * Extras: "for_add_print_qr_code" (1 when scanning a registration code), "show_register_qr_code_type"
 * (0 none, 1/2 one is already attached) and "show_register_qr_code_content".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * A custom result code, not RESULT_OK, so callers must compare against this value.
     */
    public static final int RESULT_CODE = 40101;
    public static final String CODED_CONTENT = "codedContent";
    public static final String MANUAL_INPUT = "To";

    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Set on the first result, so frames that arrive before the activity finishes are ignored.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are tried, which limits the work per frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        TextView stateText = (TextView) findViewById(R.id.capture_state_text);
        Bundle extras = getIntent().getExtras();
        // With no extras, or a flag other than 1, the state text stays as the layout sets it.
        if (extras != null && extras.getInt("for_add_print_qr_code") == 1) {
            // Type 0 shows that no code is attached. Any other value shows the current content,
            // with an empty string by default.
            if (extras.getInt("show_register_qr_code_type") == 0) {
                stateText.setText(R.string.add_register_qr_code_not_added);
            } else {
                stateText.setText(getString(R.string.capture_register_code_current,
                        extras.getString("show_register_qr_code_content", "")));
            }
        }
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.capture_manual_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult(MANUAL_INPUT);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when no camera can be opened. camera then
            // stays null, and onPause and startPreview skip it.
            camera = Camera.open();
        } catch (RuntimeException e) {
            // no camera to use: manual entry is still offered
            camera = null;
            return;
        }
        // Rotates only the on-screen preview for portrait. The frame bytes passed to
        // onPreviewFrame stay in the sensor's orientation.
        camera.setDisplayOrientation(90);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Cleared so that a later startPreview or onPause sees no camera.
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            // If the display cannot be attached, the preview is not started.
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    /** Each preview frame (NV21, its luminance plane first) is decoded until one holds a QR code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done || data == null) {
            return;
        }
        // The preview size is read from the camera parameters on every frame.
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            returnResult(text);
        }
    }

    private String decode(byte[] data, int width, int height) {
        // The whole frame is used as the luminance crop, unmirrored. Only the first width × height
        // bytes, the Y plane, are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        try {
            // decodeWithState reuses the hints set in onCreate, and reset in finally clears the
            // reader's state before the next frame.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void returnResult(String content) {
        // done is set before finish, so frames delivered before onPause cannot return a second
        // result.
        done = true;
        Intent intent = new Intent();
        intent.putExtra(CODED_CONTENT, content);
        setResult(RESULT_CODE, intent);
        finish();
    }
}
