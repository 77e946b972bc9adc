// Stand-in for ZXing's GenericGFPoly (renamed app.galois.GaloisPolynomial): a polynomial over a field, by its coefficients.
package app.galois;

public final class GaloisPolynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public GaloisPolynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
