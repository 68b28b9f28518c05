/*
 * Builds exponent and logarithm tables once, so multiplication, inversion and logarithms become
 * table lookups. ModulusPoly does its coefficient arithmetic with these operations, and the PDF417
 * error corrector uses both classes.
 */
package com.huawei.hms.scankit.p;

/**
 * Arithmetic modulo a prime (PDF417: 929, generator 3).
 */
public final class ModulusGF {
    public static final ModulusGF PDF417 = new ModulusGF(929, 3);

    private final int[] expTable;
    private final int[] logTable;
    private final int modulus;
    private final ModulusPoly zero;
    private final ModulusPoly one;

    private ModulusGF(int modulus, int generator) {
        this.modulus = modulus;
        expTable = new int[modulus];
        logTable = new int[modulus];
        int x = 1;
        // expTable[i] is generator^i mod modulus. With 3 modulo 929, the first 928 powers cover
        // every nonzero value once; for example, exp(2) is 9.
        for (int i = 0; i < modulus; i++) {
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        // Stops one short because expTable[928] is 1 again. logTable[0] stays 0, and log rejects
        // zero.
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new ModulusPoly(this, new int[]{0});
        one = new ModulusPoly(this, new int[]{1});
    }

    public ModulusPoly getZero() {
        return zero;
    }

    public ModulusPoly getOne() {
        return one;
    }

    // coefficient * x^degree
    public ModulusPoly buildMonomial(int degree, int coefficient) {
        if (coefficient == 0) {
            return zero;
        }
        // Degree 2 with coefficient 5 gives [5, 0, 0], which is 5x².
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new ModulusPoly(this, coefficients);
    }

    int add(int x, int y) {
        return (x + y) % modulus;
    }

    public int subtract(int x, int y) {
        // Adding the modulus first keeps the result non-negative; subtract(0, 5) is 924.
        return (modulus + x - y) % modulus;
    }

    public int exp(int power) {
        return expTable[power];
    }

    public int log(int value) {
        if (value == 0) {
            throw new ArithmeticException();
        }
        return logTable[value];
    }

    public int inverse(int value) {
        if (value == 0) {
            throw new ArithmeticException();
        }
        // Computes 3^(928 - log v). For v = 3 this gives exp(927) = 310, and 3 * 310 = 930 ≡ 1.
        return expTable[modulus - logTable[value] - 1];
    }

    public int multiply(int x, int y) {
        if (x == 0 || y == 0) {
            return 0;
        }
        // Logs are summed modulo 928, the size of the multiplicative group.
        return expTable[(logTable[x] + logTable[y]) % (modulus - 1)];
    }

    public int getSize() {
        return modulus;
    }
}
