package com.huawei.hms.scankit.p;

/**
 * Arithmetic modulo a prime (PDF417: 929, generator 3).
 */
public final class Sb {
    public static final Sb a = new Sb(929, 3);

    private final int[] expTable;
    private final int[] logTable;
    private final int modulus;
    private final Tb zero;
    private final Tb one;

    private Sb(int modulus, int generator) {
        this.modulus = modulus;
        expTable = new int[modulus];
        logTable = new int[modulus];
        int x = 1;
        for (int i = 0; i < modulus; i++) {
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new Tb(this, new int[]{0});
        one = new Tb(this, new int[]{1});
    }

    public Tb c() {
        return zero;
    }

    public Tb a() {
        return one;
    }

    // coefficient * x^degree
    public Tb b(int degree, int coefficient) {
        if (coefficient == 0) {
            return zero;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new Tb(this, coefficients);
    }

    int a(int x, int y) {
        return (x + y) % modulus;
    }

    public int d(int x, int y) {
        return (modulus + x - y) % modulus;
    }

    public int a(int power) {
        return expTable[power];
    }

    public int c(int value) {
        if (value == 0) {
            throw new ArithmeticException();
        }
        return logTable[value];
    }

    public int b(int value) {
        if (value == 0) {
            throw new ArithmeticException();
        }
        return expTable[modulus - logTable[value] - 1];
    }

    public int c(int x, int y) {
        if (x == 0 || y == 0) {
            return 0;
        }
        return expTable[(logTable[x] + logTable[y]) % (modulus - 1)];
    }

    public int b() {
        return modulus;
    }
}
