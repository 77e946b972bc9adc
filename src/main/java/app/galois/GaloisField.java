/*
 * Builds power and log tables for a binary finite field from a reduction polynomial, and
 * multiplies nonzero elements by adding their logs modulo size-1. The constructor fills both
 * tables before multiply can read them. The six shared static instances differ in polynomial, size
 * and generatorBase.
 */
package app.galois;

public final class GaloisField {
  public static final GaloisField FIELD_256;

  public final GaloisPolynomial zeroPoly;
  public final int[] expTable;
  public final int generatorBase;
  public final int[] logTable;
  public final int primitivePoly;
  public final int size;

  public static final GaloisField FIELD_256_QR;
  public static final GaloisField FIELD_16;
  public static final GaloisField FIELD_1024;
  public static final GaloisField FIELD_64;
  public static final GaloisField FIELD_4096;

  static {
    FIELD_4096 = new GaloisField(0x1069, 4096, 1);
    FIELD_256 = new GaloisField(0x12D, 256, 1);
    FIELD_1024 = new GaloisField(0x409, 1024, 1);
    FIELD_64 = new GaloisField(0x43, 64, 1);
    FIELD_16 = new GaloisField(0x13, 16, 1);
    FIELD_256_QR = new GaloisField(0x11D, 256, 0);
  }

  public GaloisField(int primitivePoly, int size, int generatorBase) {
    this.primitivePoly = primitivePoly;
    this.size = size;
    this.generatorBase = generatorBase;
    this.expTable = new int[size];
    this.logTable = new int[size];

    // Build exp table
    int current = 1;
    for (int i = 0; i < size; i++) {
      expTable[i] = current;
      current <<= 1;
      if (current >= size) {
        // Shifting past the top bit reduces by the polynomial. In the 16-element field with 0x13,
        // 8 shifts to 16, and 16 XOR 0x13 masked to 15 gives 3.
        current = (current ^ primitivePoly) & (size - 1);
      }
    }

    // Build log table
    int index = 0;
    while (index < size - 1) {
      logTable[expTable[index]] = index;
      index++;
    }

    this.zeroPoly = new GaloisPolynomial(this, new int[] { 0 });
  }

  public final int multiply(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    } else {
      int sumLogs = logTable[a] + logTable[b];
      // Two logs sum to at most 2*(size-2), so the sum wraps modulo size-1. In the 16-element
      // field, 8 has log 3, so 8 times 8 gives exp[6], which is 12.
      return expTable[sumLogs % (size - 1)];
    }
  }

  @Override
  public final String toString() {
    return "GF(0x" + Integer.toHexString(primitivePoly) + ',' + size + ')';
  }
}
