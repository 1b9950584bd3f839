/*
 * Shows a camera barcode view, decodes one barcode, then hands its text back as the result and
 * leaves the screen. The view is inflated in onCreateView, decoding is armed once in
 * onViewCreated, and the camera preview is paused and resumed with the fragment lifecycle, so
 * onPause and onResume rely on the view having been created.
 */
package de.rendavia.mticket.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.common.LogCat;
import de.tickeos.mobile.android.R;

import java.util.List;

/**
 * Scans a barcode and delivers its text as result.
 */
public class BarcodeScannerFragment extends BaseFragment {

    /**
     * Key of the result extra holding the scanned barcode text.
     */
    public static final String EXTRA_SCAN_RESULT = BarcodeScannerFragment.class.getName() + ".SCAN_RESULT";
    public DecoratedBarcodeView barcodeView;

    /**
     * Runs for the barcode decoded by decodeSingle; it sends RESULT_OK with the scanned text under
     * EXTRA_SCAN_RESULT before popping the back stack, so the result is handed over as the scanner
     * closes.
     */
    public BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            LogCat.i("BarcodeScannerFragment", "barcodeResult result=" + result);
            Intent data = new Intent();
            data.putExtra(EXTRA_SCAN_RESULT, result.getText());
            deliverResult(Activity.RESULT_OK, data);
            getEosFragmentManager().popBackStack();

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_barcode_scanner, container, false);

        barcodeView = (DecoratedBarcodeView) view.findViewById(R.id.zxing_barcode_scanner);
        barcodeView.setStatusText("");
        return view;
    }

    @Override
    public void onPause() {
        // Pauses the camera before the superclass so the preview stops as the fragment leaves the
        // foreground; onResume restarts it only after the superclass has resumed.
        barcodeView.getBarcodeView().pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.getBarcodeView().resume();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // decodeSingle stops after the first decoded barcode, so one scan produces one result.
        barcodeView.decodeSingle(barcodeCallback);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }
}
