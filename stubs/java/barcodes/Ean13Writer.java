// Stand-in for ZXing's EAN13Writer (renamed barcodes.Ean13Writer): no barcode is drawn (null).
package barcodes;

import java.util.EnumMap;

import grids.BitGrid;

public class Ean13Writer {
    public Ean13Writer(int kind) {
    }

    public BitGrid encode(String contents, int format, EnumMap hints) {
        return null;
    }
}
