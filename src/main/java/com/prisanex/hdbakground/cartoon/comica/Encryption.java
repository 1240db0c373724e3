/*
 * Reversibly scrambles strings: encrypt XORs each character with a repeating key and then
 * Base64-encodes the bytes, and decrypt Base64-decodes and applies the same XOR, which undoes
 * itself.
 */
package com.prisanex.hdbakground.cartoon.comica;

import android.util.Base64;

import javax.annotation.Nonnull;

final class Encryption {
    @Nonnull
    static String decrypt(@Nonnull String secret, @Nonnull String key) {
        secret = new String(Base64.decode(secret, Base64.DEFAULT));
        return xor(secret, key);
    }

    @Nonnull
    static String encrypt(@Nonnull String secret, @Nonnull String key) {
        secret = xor(secret, key);
        return new String(Base64.encode(secret.getBytes(), Base64.DEFAULT));
    }

    /**
     * Key characters cycle: with five data characters and a two-character key the key indices are
     * 0,1,0,1,0. 'A' (65) XOR 'B' (66) is 3, and 3 XOR 66 is 65 again, which is why decrypt can
     * reuse this method.
     */
    @Nonnull
    private static String xor(@Nonnull String secret, @Nonnull String key) {
        final char[] data = secret.toCharArray();
        final int dataLength = data.length;
        final char[] keys = key.toCharArray();
        final int keyLength = keys.length;

        final char[] result = new char[dataLength];
        for (int i = 0; i < dataLength; i++) {
            result[i] = (char)(data[i] ^ keys[i%keyLength]);
        }

        return new String(result);
    }
}
