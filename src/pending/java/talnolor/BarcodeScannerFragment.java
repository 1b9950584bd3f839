/*
 * Fragment with a camera barcode scanner. It takes one decoded barcode, returns the barcode text
 * as the fragment result under SCAN_RESULT_KEY with result code -1 (Activity.RESULT_OK), and
 * closes. The scanner view is looked up in onCreateView and the decode callback is attached in
 * onViewCreated. onResume and onPause forward to the inner scanner view, so onCreateView must run
 * before any of them touch scannerView.
 */
package talnolor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import de.rendavia.mticket.BaseFragment;
import de.tickeos.mobile.android.R;

import java.util.List;
import java.util.Objects;

public class BarcodeScannerFragment extends BaseFragment {
    /**
     * Intent extra key for the scanned text, prefixed with this class's name.
     */
    public static final String SCAN_RESULT_KEY = BarcodeScannerFragment.class.getName() + ".SCAN_RESULT";
    public final BarcodeResultCallback scanListener = new BarcodeResultCallback() {
        @Override
        public final void onResultPoints(List<ResultPoint> list) {
        }

        @Override
        public final void onResult(ScanResult scanResult) {
            Objects.toString(scanResult);
            int i = Logging.level;
            Intent intent = new Intent();
            intent.putExtra(BarcodeScannerFragment.SCAN_RESULT_KEY, scanResult.barcode.text);
            BarcodeScannerFragment barcodeScannerFragment = BarcodeScannerFragment.this;
            // Delivers the decoded text first, then closes the fragment.
            barcodeScannerFragment.deliverResult(-1, intent);
            barcodeScannerFragment.close();
        }
    };
    /**
     * Assigned in onCreateView and null until then.
     */
    public DecoratedBarcodeView scannerView;

    @Override
    public final boolean isDismissable() {
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(R.layout.eos_ms_fragment_barcode_scanner, viewGroup, false);
        this.scannerView = (DecoratedBarcodeView) inflate.findViewById(R.id.zxing_barcode_scanner);
        // Clears the status text of the decorated view.
        this.scannerView.setStatusText("");
        return inflate;
    }

    @Override
    public final void onPause() {
        this.scannerView.a.b();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.scannerView.a.d();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        DecoratedBarcodeView decoratedBarcodeView = this.scannerView;
        BarcodeResultCallback callback = this.scanListener;
        BarcodeView barcodeView = decoratedBarcodeView.a;
        // The inner callback class needs the outer decorated view instance, so it is created
        // through that instance.
        DecoratedBarcodeView.WrappedCallback wrappedCallback = decoratedBarcodeView.new WrappedCallback(callback);
        // decode a single barcode, then stop
        barcodeView.A = BarcodeView.DecodeMode.SINGLE;
        barcodeView.B = wrappedCallback;
        barcodeView.h();
    }
}
