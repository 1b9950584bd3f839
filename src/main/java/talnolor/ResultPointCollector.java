/*
 * Collects the candidate result points that ZXing reports during decoding, adding them to a list
 * in arrival order. It also wraps luminance data in a HybridBinarizer-backed BinaryBitmap that a
 * decode pass can use. The list is never cleared here, so points from successive decodes
 * accumulate.
 */
package talnolor;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;

public class ResultPointCollector implements ResultPointCallback {
    public final ArrayList<ResultPoint> points;

    public final MultiFormatReader reader;

    public ResultPointCollector( MultiFormatReader reader ) {
        this.points = new ArrayList<>();
        this.reader = reader;
    }

    @Override public final void foundPossibleResultPoint( ResultPoint resultPoint ) {
        points.add( resultPoint );
    }

    public BinaryBitmap toBinaryBitmap( PlanarYUVLuminanceSource source ) {
        return new BinaryBitmap( new HybridBinarizer( source ) );
    }
}
