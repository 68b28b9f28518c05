/*
 * Represents polynomials over a ModulusGF as coefficient arrays, highest degree first, with no
 * leading zeros. The degree is therefore the length minus one, and zero is {0}. Every operation
 * builds a new array and passes it through the constructor, which restores this form; the scalar
 * arithmetic is done by the field.
 */
package com.huawei.hms.scankit.p;

/**
 * A polynomial over the field of an {@link ModulusGF}, highest degree coefficient first.
 */
public final class ModulusPoly {
    private final ModulusGF field;
    private final int[] coefficients;

    public ModulusPoly(ModulusGF field, int[] coefficients) {
        this.field = field;
        int first = 0;
        // Skips leading zeros but keeps the last element, so {0, 0, 7} becomes {7} and {0, 0}
        // becomes {0}.
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        // When there are no leading zeros, the caller's array is kept as is, so later writes to it
        // change this polynomial.
        this.coefficients = first == 0 ? coefficients
                : java.util.Arrays.copyOfRange(coefficients, first, coefficients.length);
    }

    // Degree.
    public int getDegree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // Correct only because the constructor has stripped leading zeros.
        return coefficients[0] == 0;
    }

    // Coefficient of x^degree.
    public int getCoefficient(int degree) {
        // For {2, 0, 1}, which is 2x² + 1, degree 2 reads index 0 and degree 0 reads index 2.
        return coefficients[coefficients.length - 1 - degree];
    }

    // Value at x.
    public int evaluateAt(int x) {
        int result = 0;
        for (int coefficient : coefficients) {
            // Horner's rule: {2, 0, 1} evaluated at 3 goes 2, 6, 19.
            result = field.add(field.multiply(x, result), coefficient);
        }
        return result;
    }

    public ModulusPoly add(ModulusPoly other) {
        int[] small = coefficients;
        int[] large = other.coefficients;
        if (small.length > large.length) {
            small = other.coefficients;
            large = coefficients;
        }
        int[] sum = large.clone();
        // Aligns the shorter array with the low-degree end of the longer one.
        int offset = large.length - small.length;
        for (int i = 0; i < small.length; i++) {
            sum[offset + i] = field.add(small[i], large[offset + i]);
        }
        return new ModulusPoly(field, sum);
    }

    public ModulusPoly subtract(ModulusPoly other) {
        return add(other.negative());
    }

    public ModulusPoly multiply(ModulusPoly other) {
        int[] product = new int[coefficients.length + other.coefficients.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < other.coefficients.length; j++) {
                // Coefficients i and j from the high end meet at index i + j of the product, which
                // has the summed degree.
                product[i + j] = field.add(product[i + j], field.multiply(coefficients[i], other.coefficients[j]));
            }
        }
        return new ModulusPoly(field, product);
    }

    public ModulusPoly negative() {
        int[] negative = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            negative[i] = field.subtract(0, coefficients[i]);
        }
        return new ModulusPoly(field, negative);
    }

    public ModulusPoly multiply(int scalar) {
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new ModulusPoly(field, product);
    }

    // this * coefficient * x^degree
    public ModulusPoly multiplyByMonomial(int degree, int coefficient) {
        // The extra slots at the end stay zero, which shifts every term up by degree.
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new ModulusPoly(field, product);
    }
}
