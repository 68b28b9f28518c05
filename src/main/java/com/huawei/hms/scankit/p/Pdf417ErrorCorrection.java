/*
 * Corrects PDF417 codewords in place with Reed-Solomon decoding modulo 929. decode computes
 * syndromes, and runEuclideanAlgorithm derives the error locator sigma and evaluator omega from
 * them. findErrorLocations finds sigma's roots by trying every nonzero value, and
 * findErrorMagnitudes applies Forney's formula. decode then subtracts each magnitude from the
 * affected codeword; any inconsistency is reported as CodeNotFoundException.
 */
package com.huawei.hms.scankit.p;

public final class Pdf417ErrorCorrection {
    private final ModulusGF field = ModulusGF.PDF417;

    private int[] findErrorLocations(ModulusPoly errorLocator) throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        int numErrors = errorLocator.getDegree();
        int[] result = new int[numErrors];
        int e = 0;

        // Each root i marks an error whose locator is the inverse of i. The search stops once
        // degree-many roots are found.
        for (int i = 1; i < this.field.getSize() && e < numErrors; ++i) {
            if (errorLocator.evaluateAt(i) == 0) {
                result[e] = this.field.inverse(i);
                ++e;
            }
        }

        // Fewer roots than the degree means sigma does not split into distinct locators, so the
        // errors cannot be placed.
        if (e != numErrors) {
            throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
        } else {
            return result;
        }
    }

    private int[] findErrorMagnitudes(ModulusPoly errorEvaluator, ModulusPoly errorLocator, int[] errorLocations) {
        int s = errorLocator.getDegree();
        int[] formalDerivativeCoefficients = new int[s];

        for (int i = 1; i <= s; ++i) {
            // Formal derivative: c·x^i becomes i·c·x^(i-1), stored highest degree first. A sigma
            // of degree 3 gives a 3-element array.
            formalDerivativeCoefficients[s - i] = this.field.multiply(i, errorLocator.getCoefficient(i));
        }

        ModulusPoly formalDerivative = new ModulusPoly(this.field, formalDerivativeCoefficients);
        int errorLocatorLcn = errorLocations.length;
        int[] errorMagiCoef = new int[errorLocatorLcn];

        for (int i = 0; i < errorLocatorLcn; ++i) {
            int xiInverse = this.field.inverse(errorLocations[i]);
            int numerator = this.field.subtract(0, errorEvaluator.evaluateAt(xiInverse));
            int denominator = this.field.inverse(formalDerivative.evaluateAt(xiInverse));
            // Magnitude = -omega(X⁻¹) / sigma'(X⁻¹). A zero derivative value makes inverse throw
            // ArithmeticException.
            errorMagiCoef[i] = this.field.multiply(numerator, denominator);
        }

        return errorMagiCoef;
    }

    /**
     * Returns how many codewords were changed, or 0 when every syndrome is zero. twoS must stay
     * below 929 so that exp(i) is in range.
     */
    public int decode(int[] received, int twoS, int[] erasure) throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        ModulusPoly poly = new ModulusPoly(this.field, received);
        int[] syndromeCoefficients = new int[twoS];
        boolean noError = true;

        for (int i = twoS; i > 0; --i) {
            int evaluation = poly.evaluateAt(this.field.exp(i));
            // S_i = received(3^i) for i from twoS down to 1, stored with the highest power first;
            // twoS 4 gives S4, S3, S2, S1.
            syndromeCoefficients[twoS - i] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
        }

        if (noError) {
            return 0;
        } else {
            ModulusPoly knownErrors = this.field.getOne();
            if (erasure != null) {
                for (int erasurePosition : erasure) {
                    int coefficient = this.field.exp(received.length - 1 - erasurePosition);
                    ModulusPoly term = new ModulusPoly(this.field, new int[]{this.field.subtract(0, coefficient), 1});
                    knownErrors = knownErrors.multiply(term);
                }
            }

            ModulusPoly syndrome = new ModulusPoly(this.field, syndromeCoefficients);
            // Starts the Euclidean algorithm from x^twoS and the syndrome polynomial.
            ModulusPoly[] sigmaOmega = this.runEuclideanAlgorithm(this.field.buildMonomial(twoS, 1), syndrome, twoS);
            ModulusPoly sigma = sigmaOmega[0];
            ModulusPoly omega = sigmaOmega[1];
            int[] errorLocations = this.findErrorLocations(sigma);
            int[] errorMagitudes = this.findErrorMagnitudes(omega, sigma, errorLocations);

            for (int i = 0; i < errorLocations.length; ++i) {
                // A locator 3^k points k places before the last codeword. A k beyond the array
                // makes position negative, and the decode fails.
                int position = received.length - 1 - this.field.log(errorLocations[i]);
                if (position < 0) {
                    throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
                }

                // Subtraction modulo 929 removes the error; received is changed in place for the
                // caller.
                received[position] = this.field.subtract(received[position], errorMagitudes[i]);
            }

            return errorLocations.length;
        }
    }

    private ModulusPoly[] runEuclideanAlgorithm(ModulusPoly a, ModulusPoly b, int R) throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        if (a.getDegree() < b.getDegree()) {
            ModulusPoly aux3 = a;
            a = b;
            b = aux3;
        }

        ModulusPoly rLast = a;
        ModulusPoly r = b;
        ModulusPoly tLast = this.field.getZero();
        ModulusPoly t = this.field.getOne();

        // Stops once the remainder degree falls below R/2, for example below 4 when R is 8.
        while (r.getDegree() >= R / 2) {
            if (r.isZero()) {
                throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
            }

            ModulusPoly rLastLast = rLast;
            ModulusPoly tLastLast = tLast;
            rLast = r;
            tLast = t;
            ModulusPoly q = this.field.getZero();
            int r1 = rLast.getCoefficient(rLast.getDegree());
            int dltInverse = this.field.inverse(r1);

            // Long division of rLastLast by rLast: each pass cancels the leading term and adds the
            // step to the quotient q.
            while (rLastLast.getDegree() >= rLast.getDegree() && !rLastLast.isZero()) {
                int aux1 = rLastLast.getDegree() - rLast.getDegree();
                int aux2 = this.field.multiply(rLastLast.getCoefficient(rLastLast.getDegree()), dltInverse);
                q = q.add(this.field.buildMonomial(aux1, aux2));
                rLastLast = rLastLast.subtract(rLast.multiplyByMonomial(aux1, aux2));
            }

            // Extended Euclid update: the new t is tLastLast - q * tLast.
            t = q.multiply(tLast).subtract(tLastLast).negative();
            r = rLastLast;
        }

        int lambda = t.getCoefficient(0);
        if (lambda == 0) {
            throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
        } else {
            // Dividing both by sigma's constant term makes sigma(0) equal 1. A zero constant term
            // has no inverse, which is why it fails above.
            ModulusPoly sigma = t.multiply(this.field.inverse(lambda));
            ModulusPoly omega = r.multiply(this.field.inverse(lambda));
            return new ModulusPoly[]{
                    sigma, omega
            };
        }
    }
}
