/*
 * Stand-in for the thermal printer SDK's byte helpers: joins printer command and text blocks.
 */
package zj.com.customize.sdk;

public class Other {
    /**
     * Concatenates the arrays in order; null entries are skipped.
     */
    public static byte[] byteArraysToBytes(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array == null ? 0 : array.length;
        }
        byte[] result = new byte[length];
        int position = 0;
        for (byte[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, result, position, array.length);
                position += array.length;
            }
        }
        return result;
    }
}
