// Stand-in for ZXing's Writer (renamed codec.BarcodeWriter).
package codec;

import java.util.EnumMap;

import grids.BitGrid;

public interface BarcodeWriter {
    BitGrid encode(String contents, int format, EnumMap hints);
}
