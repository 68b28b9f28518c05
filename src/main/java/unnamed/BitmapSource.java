/*
 * Pairs a model with a signature key as two final references that the constructor does not check;
 * nothing here reads them.
 */
package unnamed;

/**
 * What a bitmap is loaded from, and the key that tells its versions apart.
 */
public final class BitmapSource {
    public final Object model;
    public final Object signatureKey;

    public BitmapSource(Object model, Object signatureKey) {
        this.model = model;
        this.signatureKey = signatureKey;
    }

    public Object getModel() {
        return model;
    }

    public Object getSignatureKey() {
        return signatureKey;
    }
}
