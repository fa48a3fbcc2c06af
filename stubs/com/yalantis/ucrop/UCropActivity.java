// Stand-in for uCrop (com.github.yalantis:ucrop, not served): the crop screen. Instead of letting the user
// frame the picture it takes the largest centred region of the requested aspect ratio, scales it down to
// the maximum size, writes it to the output uri as JPEG and finishes at once.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(input, output,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            // Only the output uri goes back here, while uCrop's result also carries the crop's
            // aspect ratio, size and offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Uri input, Uri output, float ratioX, float ratioY, int maxWidth, int maxHeight)
            throws IOException {
        if (input == null || output == null) {
            throw new IllegalArgumentException("Both input and output Uri must be specified");
        }
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            // The picture is decoded without reading its EXIF orientation, so a rotated photo is
            // cropped as stored, while uCrop applies that rotation first.
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IOException("Cannot decode image: " + input);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write image: " + output);
            }
        }
    }
}
