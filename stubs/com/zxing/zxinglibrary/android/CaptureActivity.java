// Stand-in for the zxing QR scanner library, which can't be had here (no camera): the "scan" is
// the trimmed UTF-8 text of files/zxing_camera.txt. If that file exists the activity finishes
// with result code -953548612 and extra "codedContent"; otherwise with RESULT_CANCELED.
package com.zxing.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CaptureActivity extends Activity {
    public static final int RESULT_SCANNED = -953548612;
    public static final String EXTRA_CONTENT = "codedContent";
    public static final String CAMERA_FILE = "zxing_camera.txt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getFilesDir(), CAMERA_FILE);
        String text = null;
        if (file.isFile()) {
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            } catch (IOException e) {
                text = null;
            }
        }
        if (text != null) {
            setResult(RESULT_SCANNED, new Intent().putExtra(EXTRA_CONTENT, text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
