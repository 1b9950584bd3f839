/*
 * Shares a file from the app's files directory through TalnolorFileProvider and checks the
 * resulting content URI, its MIME type, and the name and size the provider reports.
 */
package de.talnolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class TalnolorFileProviderTest {

    @Test
    public void sharesAppFilesUnderItsAuthority() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String authority = TalnolorFileProvider.getAuthority(app);
        assertEquals("de.talnolor.android.fileprovider", authority);

        File file = new File(app.getFilesDir(), "report.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("journey report");
        }
        // The file appears under the files path segment of the provider's authority, with its own
        // name.
        Uri uri = FileProvider.getUriForFile(app, authority, file);
        assertEquals("content://de.talnolor.android.fileprovider/files/report.txt", uri.toString());
        // The type follows from the .txt extension.
        assertEquals("text/plain", app.getContentResolver().getType(uri));
        // The query returns one row that holds the display name and the size.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("report.txt", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // 14 bytes: journey (7), a space (1) and report (6).
            assertEquals(14, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
