/*
 * Checks Storage.saveImage against the external-storage state set through Robolectric's
 * environment shadow. With storage mounted, it writes the given bytes to
 * DIRECTORY/<folder>/<name>.jpg and hands that path to the media scanner. The checking and
 * unmounted states return PREPARING and UNAVAILABLE instead.
 */
package com.brinedor.comlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void saveImageWritesTheJpegIntoTheAppFolderAndQueuesAScan() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 bitmap compressed at quality 90 gives real JPEG bytes, so the byte-for-byte
        // read-back below compares the file against exactly what was passed in.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Storage.SUCCESS, Storage.saveImage(RuntimeEnvironment.getApplication(), "Solitaire", "shot", jpeg.toByteArray(), null));
        // The expected path joins Storage.DIRECTORY, the folder argument and the name argument
        // with a .jpg suffix added.
        File file = new File(Storage.DIRECTORY + "/Solitaire/shot.jpg");
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(file.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));

        // These two calls pass one-byte payloads because only the return code is checked for the
        // non-mounted states.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_CHECKING);
        assertEquals(Storage.PREPARING, Storage.saveImage(RuntimeEnvironment.getApplication(), "Solitaire", "b", new byte[1], null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(Storage.UNAVAILABLE, Storage.saveImage(RuntimeEnvironment.getApplication(), "Solitaire", "c", new byte[1], null));
    }
}
