/*
 * Checks the QR screens. UserShareActivity draws the user held in Global.user as a QR code, which
 * the test decodes with ZXing and compares with SPManager.USER_LINK plus the id. QrScannerActivity
 * gets decoded text through its scanner view's ResultHandler, which the test fetches by reflection
 * and calls directly. A profile link opens that profile and stores its id as the int "id" that
 * ProfileTravelActivity reads; any other text only shows a toast.
 */
package com.taldalia.turkmenafisha.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;
import com.taldalia.turkmenafisha.view.QrScannerActivity;
import com.taldalia.turkmenafisha.view.UserShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import ideal.hyzmat.afisa.R;

/** Issue 9: sharing a profile as a QR code and a link, and scanning such a code. */
@RunWith(RobolectricTestRunner.class)
public class QrTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    @Test
    public void shareShowsTheProfileLinkAsQrCodeAndSharesIt() throws Exception {
        // The profile screens hand the shown user over in Global.user.
        Global.user = ApiClient.getInstance().getApi().getProfile(5).execute().body().getUser();
        UserShareActivity a = Robolectric.buildActivity(UserShareActivity.class).setup().get();
        assertEquals("altyn", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.barcode)).getDrawable()).getBitmap();
        // Copies the drawable's pixels in row order and decodes them with a hybrid binarizer.
        // decode throws when it finds no code, which fails the test.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        Result read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))));
        // For user 5 the code must read USER_LINK followed by 5.
        assertEquals(SPManager.USER_LINK + 5, read.getText());

        a.findViewById(R.id.share).performClick();
        // Share starts a chooser whose wrapped send intent carries the link as text and the app
        // name as subject.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SPManager.USER_LINK + 5, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ctx.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void scannedProfileLinkOpensThatProfile() throws Exception {
        QrScannerActivity a = Robolectric.buildActivity(QrScannerActivity.class).setup().get();
        // The camera is a device: the scanner view hands the decoded text to its ResultHandler.
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        // The field is private, so its access is opened. It is then read from the first child of
        // the content view, which must be the ZXingScannerView.
        handler.setAccessible(true);
        ZXingScannerView.ResultHandler scanned = (ZXingScannerView.ResultHandler) handler.get(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        shadowOf(a).clearNextStartedActivities();   // the permission request
        // A code that is no profile link only shows its text.
        scanned.handleResult(new Result("https://example.com/events", null, null, BarcodeFormat.QR_CODE));
        assertEquals("https://example.com/events", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The link for id 7 stores 7 and starts an intent. Building ProfileTravelActivity from
        // that intent must load zerbaf.
        scanned.handleResult(new Result(SPManager.USER_LINK + 7, null, null, BarcodeFormat.QR_CODE));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(7, SPManager.getInstance(ctx).getIntData("id", 0));
        ProfileTravelActivity profile = Robolectric.buildActivity(ProfileTravelActivity.class, open).setup().get();
        TestSupport.idleUntil(() -> ((TextView) profile.findViewById(R.id.user_name)).getText().toString().equals("zerbaf"), 10_000);
    }
}
