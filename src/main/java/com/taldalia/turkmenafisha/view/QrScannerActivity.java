/*
 * Runs a full-screen camera barcode scanner that opens a profile screen when a scanned code
 * carries a numeric user id. onCreate builds the scanner view, then asks for the camera permission
 * through Dexter and starts the camera once it is granted. onResume registers this activity as the
 * result handler and starts the camera, and onPause stops it. Each decoded text has
 * SPManager.USER_LINK removed, and a remainder that parses as an int is stored under "id" before
 * ProfileTravelActivity starts.
 */
package com.taldalia.turkmenafisha.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.taldalia.turkmenafisha.app.SPManager;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Created in onCreate as the whole content view, so the lifecycle methods that run after
     * onCreate can rely on it.
     */
    ZXingScannerView scannerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);

        // Using the application context keeps the permission request independent of this activity
        // instance. On a grant the camera starts; a denial does nothing.
        Dexter.withContext(getApplicationContext())
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        scannerView.startCamera();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        // Goes straight on to the system permission prompt without first showing
                        // an explanation.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();

    }

    @Override
    public void handleResult(Result result) {
        // Built before parsing but started only when the id is stored without error.
        Intent intent = new Intent(this,ProfileTravelActivity.class);
        // Example: USER_LINK followed by "42" gives "42". Text that leaves anything but digits
        // is no profile code: its text is shown and scanning goes on.
        String userId=result.getText().replace(SPManager.USER_LINK,"");
        Log.e("TAG", "handleResult: "+userId);
        try {
            // Integer.valueOf throws NumberFormatException for text that is not a plain integer or
            // lies outside the int range. The id is saved before startActivity, so it is already
            // in place when the profile screen opens.
            SPManager.getInstance(this).setIntData("id",Integer.valueOf(userId));
        } catch (NumberFormatException e) {
            Toast.makeText(this,result.getText(),Toast.LENGTH_SHORT).show();
            // After a result the scanner holds its preview. This call restarts scanning and hands
            // later results back to this activity.
            scannerView.resumeCameraPreview(this);
            return;
        }
        startActivity(intent);
        Toast.makeText(this,result.getText(),Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here frees the camera whenever the screen leaves the foreground.
        scannerView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before the camera starts so the first decode already reaches
        // handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }
}
