package com.huawei.hms.scankit.p;

/**
 * A polynomial over the field of an {@link Sb}, highest degree coefficient first.
 */
public final class Tb {
    private final Sb field;
    private final int[] coefficients;

    public Tb(Sb field, int[] coefficients) {
        this.field = field;
        int first = 0;
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        this.coefficients = first == 0 ? coefficients
                : java.util.Arrays.copyOfRange(coefficients, first, coefficients.length);
    }

    // Degree.
    public int a() {
        return coefficients.length - 1;
    }

    public boolean b() {
        return coefficients[0] == 0;
    }

    // Coefficient of x^degree.
    public int b(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    // Value at x.
    public int a(int x) {
        int result = 0;
        for (int coefficient : coefficients) {
            result = field.a(field.c(x, result), coefficient);
        }
        return result;
    }

    public Tb a(Tb other) {
        int[] small = coefficients;
        int[] large = other.coefficients;
        if (small.length > large.length) {
            small = other.coefficients;
            large = coefficients;
        }
        int[] sum = large.clone();
        int offset = large.length - small.length;
        for (int i = 0; i < small.length; i++) {
            sum[offset + i] = field.a(small[i], large[offset + i]);
        }
        return new Tb(field, sum);
    }

    public Tb c(Tb other) {
        return a(other.c());
    }

    public Tb b(Tb other) {
        int[] product = new int[coefficients.length + other.coefficients.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < other.coefficients.length; j++) {
                product[i + j] = field.a(product[i + j], field.c(coefficients[i], other.coefficients[j]));
            }
        }
        return new Tb(field, product);
    }

    public Tb c() {
        int[] negative = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            negative[i] = field.d(0, coefficients[i]);
        }
        return new Tb(field, negative);
    }

    public Tb c(int scalar) {
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.c(coefficients[i], scalar);
        }
        return new Tb(field, product);
    }

    // this * coefficient * x^degree
    public Tb a(int degree, int coefficient) {
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.c(coefficients[i], coefficient);
        }
        return new Tb(field, product);
    }
}
