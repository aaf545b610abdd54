/*
 * Runs FileDownloaderWithHashCheck under Robolectric against files served under one base URL,
 * pairing a file URL with the URL of a SHA-1 file. The download helper clears the shared result
 * field and starts the download with a callback. The callback stores either the body bytes or the
 * Error in that field, and the helper then waits until the field is non-null. Each test asserts on
 * that field: bytes for a matching pair, HASH_NOT_MATCH for another file's hash, and HTTP_ERROR
 * when the hash file cannot be fetched.
 */
package com.melnenia.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnenia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The download of a QPOS file with its SHA-1 check, against the stand-in server's files. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderWithHashCheckTest {

    /**
     * Base URL for both the file and its hash file; download appends each name to it.
     */
    private static final String FILES = "https://api.vendor.example/files/qpos/";

    /**
     * Holds what the callback delivered: a byte[] on success, a Callback.Error on failure, null
     * while waiting.
     */
    private Object result;

    @Test
    public void fileMatchingItsHashIsHandedOver() {
        download("firmware.asc", "firmware.asc.sha1");
        // The message argument prints the Error value if a failure arrived instead of bytes.
        assertTrue(String.valueOf(result), result instanceof byte[]);
        assertTrue(new String((byte[]) result, StandardCharsets.UTF_8).startsWith("QPOS FIRMWARE"));
    }

    @Test
    public void fileWithAnotherFilesHashOrWithoutHashIsRefused() {
        // The file itself downloads, but the hash of a different file does not match its bytes.
        download("firmware.asc", "emv_app.xml.sha1");
        assertEquals(FileDownloaderWithHashCheck.Callback.Error.HASH_NOT_MATCH, result);
        // A hash URL naming a file the server does not have ends as an HTTP error.
        download("firmware.asc", "firmware.bin.sha1");
        assertEquals(FileDownloaderWithHashCheck.Callback.Error.HTTP_ERROR, result);
    }

    private void download(String file, String hash) {
        Screens.server();
        // Reset so the wait below cannot end on the previous download's outcome, since the second
        // test calls this twice in a row.
        result = null;
        new FileDownloaderWithHashCheck(FILES + file, FILES + hash).download(new FileDownloaderWithHashCheck.Callback() {
            @Override
            public void success(byte[] body) {
                result = body;
            }

            @Override
            public void error(Error error) {
                result = error;
            }
        });
        // Either callback makes result non-null, which ends the wait; it waits up to 10000 ms.
        Screens.waitFor(10000, () -> result != null);
    }
}
