/*
 * Implements arithmetic in the prime field of 929 elements through exponent and logarithm tables
 * filled once in the constructor, so multiply and inverse become table lookups. The shared
 * INSTANCE holds the zero and one constants, which are built last because they receive the
 * finished field.
 */
package app.galois;

import app.call.NotificationConstants;

public final class Gf929 {
    public static final Gf929 INSTANCE = new Gf929();
    public final int[] expTable = new int[929];
    public final int[] logTable = new int[929];
    public final NotificationConstants zero;
    public final NotificationConstants one;

    public Gf929() {
        // Powers of the generator 3 modulo 929 and their discrete logarithms
        int x = 1;
        int i2 = 0;
        while (i2 < 929) {
            expTable[i2] = x;
            x = (x * 3) % 929;
            i2++;
        }
        int i3 = 0;
        // Stops at 928 because expTable[928] is 1 again, and including it would overwrite
        // logTable[1] with 928.
        while (i3 < 928) {
            logTable[expTable[i3]] = i3;
            i3++;
        }
        zero = new NotificationConstants(this, new int[]{0});
        one = new NotificationConstants(this, new int[]{1});
    }

    public final int add(int a, int b) {
        return (a + b) % 929;
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % 928];
    }

    public final int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // For a of 1 the log is 0, so this reads expTable[928], which is why the table has 929
        // entries. inverse(3) reads expTable[927], which is 310, and 3 * 310 = 930 ≡ 1.
        return expTable[928 - logTable[a]];
    }
}
