/*
 * Works as a go-between: on first creation it asks the system for any image through
 * ACTION_GET_CONTENT, then copies the returned content into a new file in the app's cache
 * directory. It finishes with that file's absolute path in the "image_Path" extra. A cancel, a
 * missing URI or any error during the copy finishes it with RESULT_CANCELED and no extra.
 */
package core.library.com.picutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image with the system picker, copies it into the cache directory and
 * returns its file path in the "image_Path" extra.
 */
public class PhotoPickActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated from saved state, so a rotation does not open the
        // system picker a second time.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The millisecond timestamp keeps file names apart across picks. The ".jpg" suffix is
            // fixed whatever the source format is.
            File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks until read reports the end of the stream.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                setResult(RESULT_OK, new Intent().putExtra("image_Path", file.getAbsolutePath()));
            } catch (Exception e) {
                // A failed open or copy reports a cancel, so the caller sees the same result as a
                // dismissed picker.
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
