package com.huawei.hms.scankit.p;

public final class Rb {
    private final Sb a_4 = Sb.a;

    private int[] a(Tb errorLocator) throws com.huawei.hms.scankit.aiscan.common.a {
        int numErrors = errorLocator.a();
        int[] result = new int[numErrors];
        int e = 0;

        for (int i = 1; i < this.a_4.b() && e < numErrors; ++i) {
            if (errorLocator.a(i) == 0) {
                result[e] = this.a_4.b(i);
                ++e;
            }
        }

        if (e != numErrors) {
            throw com.huawei.hms.scankit.aiscan.common.a.a();
        } else {
            return result;
        }
    }

    private int[] a(Tb errorEvaluator, Tb errorLocator, int[] errorLocations) {
        int s = errorLocator.a();
        int[] formalDerivativeCoefficients = new int[s];

        for (int formalDerivative = 1; formalDerivative <= s; ++formalDerivative) {
            formalDerivativeCoefficients[s - formalDerivative] = this.a_4.c(formalDerivative, errorLocator.b(formalDerivative));
        }

        Tb formalDerivative1 = new Tb(this.a_4, formalDerivativeCoefficients);
        int errorLocatorLcn = errorLocations.length;
        int[] errorMagiCoef = new int[errorLocatorLcn];

        for (int i = 0; i < errorLocatorLcn; ++i) {
            int xiInverse = this.a_4.b(errorLocations[i]);
            int numerator = this.a_4.d(0, errorEvaluator.a(xiInverse));
            int denominator = this.a_4.b(formalDerivative1.a(xiInverse));
            errorMagiCoef[i] = this.a_4.c(numerator, denominator);
        }

        return errorMagiCoef;
    }

    public int a(int[] received, int twoS, int[] erasure) throws com.huawei.hms.scankit.aiscan.common.a {
        Tb poly = new Tb(this.a_4, received);
        int[] syndromeCoefficients = new int[twoS];
        boolean noError = true;

        for (int errorEvaluator = twoS; errorEvaluator > 0; --errorEvaluator) {
            int errorLocator = poly.a(this.a_4.a(errorEvaluator));
            syndromeCoefficients[twoS - errorEvaluator] = errorLocator;
            if (errorLocator != 0) {
                noError = false;
            }
        }

        if (noError) {
            return 0;
        } else {
            Tb errorEvaluator1 = this.a_4.a();
            if (erasure != null) {
                for (int erasurePosition : erasure) {
                    int coefficient = this.a_4.a(received.length - 1 - erasurePosition);
                    Tb errorLocator1 = new Tb(this.a_4, new int[]{this.a_4.d(0, coefficient), 1});
                    errorEvaluator1 = errorEvaluator1.b(errorLocator1);
                }
            }

            Tb syndrome = new Tb(this.a_4, syndromeCoefficients);
            Tb[] sigmaOmega = this.a(this.a_4.b(twoS, 1), syndrome, twoS);
            Tb sigma = sigmaOmega[0];
            Tb omega = sigmaOmega[1];
            int[] errorLocations = this.a(sigma);
            int[] errorMagitudes = this.a(omega, sigma, errorLocations);

            for (int i = 0; i < errorLocations.length; ++i) {
                int position = received.length - 1 - this.a_4.c(errorLocations[i]);
                if (position < 0) {
                    throw com.huawei.hms.scankit.aiscan.common.a.a();
                }

                received[position] = this.a_4.d(received[position], errorMagitudes[i]);
            }

            return errorLocations.length;
        }
    }

    private Tb[] a(Tb a, Tb b, int R) throws com.huawei.hms.scankit.aiscan.common.a {
        if (a.a() < b.a()) {
            Tb aux3 = a;
            a = b;
            b = aux3;
        }

        Tb rLast = a;
        Tb r = b;
        Tb tLast = this.a_4.c();
        Tb var = this.a_4.a();

        while (r.a() >= R / 2) {
            if (r.b()) {
                throw com.huawei.hms.scankit.aiscan.common.a.a();
            }

            Tb rLastLast = rLast;
            Tb tLastLast = tLast;
            rLast = r;
            tLast = var;
            Tb q = this.a_4.c();
            int r1 = rLast.b(rLast.a());
            int dltInverse = this.a_4.b(r1);

            while (rLastLast.a() >= rLast.a() && !rLastLast.b()) {
                int aux1 = rLastLast.a() - rLast.a();
                int aux2 = this.a_4.c(rLastLast.b(rLastLast.a()), dltInverse);
                q = q.a(this.a_4.b(aux1, aux2));
                rLastLast = rLastLast.c(rLast.a(aux1, aux2));
            }

            var = q.b(tLast).c(tLastLast).c();
            r = rLastLast;
        }

        int lambda = var.b(0);
        if (lambda == 0) {
            throw com.huawei.hms.scankit.aiscan.common.a.a();
        } else {
            Tb var_filnal = var.c(this.a_4.b(lambda));
            Tb sigma = r.c(this.a_4.b(lambda));
            return new Tb[]{
                    var_filnal, sigma
            };
        }
    }
}
