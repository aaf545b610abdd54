/*
 * Downloads a file and a companion hash text, then checks that the SHA-1 digest of the file
 * matches that text before handing the bytes to the caller. Control runs as a chain of
 * FileDownloader callbacks: download fetches the file, downloadHash fetches the hash from the
 * second URL, and compareHash chooses between success and an error. The inWork flag and the stored
 * callback are shared across the chain. Every ending path clears inWork before invoking the
 * callback, so a new download can be started from inside that callback.
 */
package com.melnenia.lib.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.Charsets;

public class FileDownloaderWithHashCheck {

    private String fileUrl;
    private String hashUrl;

    private boolean inWork;

    private Callback callback;

    public FileDownloaderWithHashCheck(String fileUrl, String hashUrl) {
        this.fileUrl = fileUrl;
        this.hashUrl = hashUrl;
    }

    /**
     * A call made while a download is still in progress is ignored and its callback is never
     * invoked; otherwise the given callback replaces the stored one.
     */
    public void download(Callback callback) {
        if (inWork)
            return;

        inWork = true;

        this.callback = callback;
        new FileDownloader(fileUrl).download(new FileDownloader.Callback() {
            @Override
            public void success(byte[] file) {
                downloadHash(file);
            }

            @Override
            public void error(Error error) {
                raiseError(Callback.Error.convertFrom(error));
            }
        });
    }

    /**
     * The downloaded file is captured by the anonymous callback, so it is still available when the
     * hash body arrives.
     */
    private void downloadHash(final byte[] file) {
        new FileDownloader(hashUrl).download(new FileDownloader.Callback() {
            @Override
            public void success(byte[] body) {
                compareHash(file, body);
            }

            @Override
            public void error(Error error) {
                raiseError(Callback.Error.convertFrom(error));
            }
        });
    }

    private void compareHash(byte[] file, byte[] hash) {
        byte[] fileHash = null;
        try {
            fileHash = sha1(file);
        } catch (NoSuchAlgorithmException e) {
            raiseError(Callback.Error.SHA1_NOT_SUPPORTED);
            return;
        }

        if (fileHash == null) {
            raiseError(Callback.Error.HASH_NOT_CALCULATED);
            return;
        }

        // The hash body is decoded as UTF-8 and must hold exactly the hex digest with no other
        // characters such as spaces or line breaks; only letter case may differ from HexUtil's
        // output.
        String fileHashString = new String(hash, Charsets.UTF_8).toUpperCase();

        if (!HexUtil.byteArrayToHexString(fileHash).equalsIgnoreCase(fileHashString)) {
            raiseError(Callback.Error.HASH_NOT_MATCH);
            return;
        }

        inWork = false;
        callback.success(file);
    }

    private void raiseError(Callback.Error error) {
        inWork = false;
        callback.error(error);
    }

    private static byte[] sha1(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest crypt = MessageDigest.getInstance("SHA-1");
        crypt.update(data, 0, data.length);
        return crypt.digest();
    }

    public interface Callback {
        public enum Error {
            HTTP_ERROR,
            HTTP_SERVER_ERROR,
            IO_ERROR,
            CONNECTION_ERROR,
            INCORRECT_URL,
            SHA1_NOT_SUPPORTED,
            HASH_NOT_MATCH,
            HASH_NOT_CALCULATED,
            UNKNOWN;

            /**
             * Maps the five download error kinds by name; any other value becomes UNKNOWN.
             */
            public static Error convertFrom(FileDownloader.Callback.Error e) {
                switch (e) {
                    case HTTP_ERROR: return HTTP_ERROR;
                    case INCORRECT_URL: return INCORRECT_URL;
                    case IO_ERROR: return IO_ERROR;
                    case HTTP_SERVER_ERROR: return HTTP_SERVER_ERROR;
                    case CONNECTION_ERROR: return CONNECTION_ERROR;
                    default: return UNKNOWN;
                }
            }
        }

        void success(byte[] file);
        void error(Error error);
    }
}
