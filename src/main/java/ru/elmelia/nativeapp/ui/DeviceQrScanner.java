package ru.elmelia.nativeapp.ui;

import E0.InsetsListener;

import F0.ScrollRunnable;

import F1.ViewFactory;

import H.b_2;

import N0.f_2;

import Q2.c_2;

import R.D_2;
import R.p0_2;
import R.q0_2;
import R.r0_2;

import S2.a_2;

import W3.k_2;

import Y4.ButtonFactory;

import a4.d_2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.journeyapps.barcodescanner.BarcodeView;

import g0.C_2;

import h.g_2;

import java.util.List;

import k.i_2;

import app.ui2.QrScannerTask;
import app.ui2.FramingRectSizer;
import app.ui2.QrScannerCallback;
import app.ui2.ScannerFrameView;

import o4.h_2;

import q.Z_2;

import app.messaging.util.q_2;

import v1.m;

public final class DeviceQrScanner extends i_2 {
    // Payload of a desktop login QR code
    public static final d_2 LOGIN_QR_PATTERN = new d_2("blyp-login:v1:[0-9a-f]{64}");
    public boolean codeFound;
    public boolean cameraBlocked;
    public BarcodeView cameraView;
    public ImageButton torchButton;
    public ScannerFrameView scanGuide;
    public boolean torchOn;
    public Z_2 statusText;
    public final g_2 permissionLauncher = l(new C_2(7), new QrScannerCallback(this, 0));
    public final g_2 galleryLauncher = l(new C_2(3), new QrScannerCallback(this, 1));

    @Override
    public final void onCreate(Bundle bundle) {
        q_2 windowInsetsControllerCompat;
        super.onCreate(bundle);
        ViewFactory ui = new ViewFactory(this, 5);
        getWindow().setStatusBarColor(-16777216);
        getWindow().setNavigationBarColor(-16777216);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        c_2 windowInsetsHelper = new c_2(decorView);
        int i = Build.VERSION.SDK_INT;
        if (i >= 35) {
            windowInsetsControllerCompat = new r0_2(window, windowInsetsHelper);
        } else if (i >= 30) {
            windowInsetsControllerCompat = new q0_2(window, windowInsetsHelper);
        } else {
            windowInsetsControllerCompat = new p0_2(window, windowInsetsHelper);
        }
        windowInsetsControllerCompat.N(false);
        windowInsetsControllerCompat.M(false);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(-16777216);
        BarcodeView barcodeView = new BarcodeView(this);
        List singletonList = f_2.v(a_2.QR_CODE);
        m defaultDecoderFactory = new m(2);
        defaultDecoderFactory.c = singletonList;
        barcodeView.setDecoderFactory(defaultDecoderFactory);
        this.cameraView = barcodeView;
        QrScannerTask qrScannerTask = new QrScannerTask(this, 0);
        this.scanGuide = new ScannerFrameView(this, qrScannerTask);
        Z_2 appTextView = ViewFactory.text(ui, "Наведите камеру на QR-код компьютера", 14, false, false, 12);
        appTextView.setGravity(17);
        appTextView.setTextColor(-1);
        appTextView.setMinHeight(ui.dp(40));
        appTextView.setAccessibilityLiveRegion(1);
        this.statusText = appTextView;
        LinearLayout vertical = ui.horizontal();
        vertical.setGravity(16);
        vertical.addView(createActionButton("Назад", 2131165345, new QrScannerTask(this, 1)));
        Z_2 appTextView2 = ViewFactory.text(ui, "Сканировать QR-код", 21, false, true, 4);
        appTextView2.setTextColor(-1);
        appTextView2.setPadding(ui.dp(12), 0, 0, 0);
        vertical.addView(appTextView2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout verticalLayout = ui.vertical(0);
        verticalLayout.setPadding(ui.dp(16), ui.dp(8), ui.dp(16), 0);
        verticalLayout.addView(vertical);
        Z_2 appTextViewTextView$default = ViewFactory.text(ui, "Откройте Quillo на компьютере и выберите «Войти по QR-коду».", 15, false, false, 12);
        appTextViewTextView$default.setGravity(17);
        appTextViewTextView$default.setTextColor(-1);
        appTextViewTextView$default.setPadding(ui.dp(12), ui.dp(14), ui.dp(12), 0);
        verticalLayout.addView(appTextViewTextView$default);
        ImageButton imageButtonCreateActionButton = createActionButton("Включить фонарик", 2131165359, new QrScannerTask(this, 2));
        imageButtonCreateActionButton.setVisibility(getPackageManager().hasSystemFeature("android.hardware.camera.flash") ? 0 : 8);
        this.torchButton = imageButtonCreateActionButton;
        LinearLayout horizontal = ui.horizontal();
        MaterialButton materialButtonCreateIconButton = ButtonFactory.createIconButton(ui, "Перезапустить", 2131165443, new QrScannerTask(this, 3));
        materialButtonCreateIconButton.setTextSize(12.0f);
        materialButtonCreateIconButton.setBackgroundTintList(ColorStateList.valueOf(-14341325));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams.setMarginEnd(ui.dp(8));
        horizontal.addView(materialButtonCreateIconButton, layoutParams);
        MaterialButton materialButtonCreateIconButton2 = ButtonFactory.createIconButton(ui, "Открыть фото", 2131165386, new QrScannerTask(this, 4));
        materialButtonCreateIconButton2.setTextSize(12.0f);
        materialButtonCreateIconButton2.setBackgroundTintList(ColorStateList.valueOf(-14341325));
        horizontal.addView(materialButtonCreateIconButton2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout horizontal2 = ui.vertical(0);
        horizontal2.setGravity(1);
        horizontal2.setPadding(ui.dp(16), 0, ui.dp(16), ui.dp(14));
        ImageButton imageButton = this.torchButton;
        if (imageButton == null) {
            h_2.i("torchButton");
            throw null;
        }
        horizontal2.addView(imageButton, new LinearLayout.LayoutParams(ui.dp(52), ui.dp(52)));
        Z_2 appTextView3 = this.statusText;
        if (appTextView3 == null) {
            h_2.i("status");
            throw null;
        }
        horizontal2.addView(appTextView3);
        horizontal2.addView(horizontal);
        BarcodeView barcodeView2 = this.cameraView;
        if (barcodeView2 == null) {
            h_2.i("camera");
            throw null;
        }
        frameLayout.addView(barcodeView2, new FrameLayout.LayoutParams(-1, -1));
        ScannerFrameView scannerFrameView = this.scanGuide;
        if (scannerFrameView == null) {
            h_2.i("guide");
            throw null;
        }
        frameLayout.addView(scannerFrameView, new FrameLayout.LayoutParams(-1, -1));
        frameLayout.addView(verticalLayout, new FrameLayout.LayoutParams(-1, -2, 48));
        frameLayout.addView(horizontal2, new FrameLayout.LayoutParams(-1, -2, 80));
        frameLayout.addOnLayoutChangeListener(new FramingRectSizer(frameLayout, this));
        D_2.l(frameLayout, new InsetsListener(7, verticalLayout, horizontal2));
        setContentView(frameLayout);
        if (hasCameraPermission()) {
            return;
        }
        this.permissionLauncher.S("android.permission.CAMERA");
    }

    @Override
    public final void onPause() {
        BarcodeView barcodeView = this.cameraView;
        if (barcodeView != null) {
            barcodeView.h();
            super.onPause();
        } else {
            h_2.i("camera");
            throw null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (hasCameraPermission()) {
            startScanning();
        }
    }

    // Accepts a login QR payload: stops decoding, highlights the guide and continues after a short delay
    public final boolean handleCode(String str) {
        if (this.codeFound) {
            return true;
        }
        if (!LOGIN_QR_PATTERN.c(str)) {
            TextView textView = this.statusText;
            if (textView != null) {
                textView.setText("Это не QR-код входа в Quillo.");
                return false;
            }
            h_2.i("status");
            throw null;
        }
        this.codeFound = true;
        BarcodeView barcodeView = this.cameraView;
        if (barcodeView != null) {
            barcodeView.H = 1;
            barcodeView.I = null;
            barcodeView.j();
            ScannerFrameView scannerFrameView = this.scanGuide;
            if (scannerFrameView != null) {
                scannerFrameView.highlighted = true;
                ValueAnimator valueAnimator = scannerFrameView.pulseAnimator;
                valueAnimator.cancel();
                scannerFrameView.invalidate();
                TextView textView2 = this.statusText;
                if (textView2 == null) {
                    h_2.i("status");
                    throw null;
                }
                textView2.setText("QR-код считан");
                View view = this.statusText;
                if (view != null) {
                    view.postDelayed(new ScrollRunnable(15, this, str), ValueAnimator.areAnimatorsEnabled() ? 220L : 0L);
                    return true;
                }
                h_2.i("status");
                throw null;
            }
            h_2.i("guide");
            throw null;
        }
        h_2.i("camera");
        throw null;
    }

    public final boolean hasCameraPermission() {
        return b_2.a(this, "android.permission.CAMERA") == 0;
    }

    public final ImageButton createActionButton(String str, int i, n4.a_2 action) {
        ViewFactory ui = new ViewFactory(this, 5);
        ImageButton imageButtonCreateIconButton = k_2.createIconButton(ui, str, i, action);
        Context context = imageButtonCreateIconButton.getContext();
        h_2.d(context, "getContext(...)");
        imageButtonCreateIconButton.setBackground(f_2.createRoundedDrawable(new ViewFactory(context, 5), -14341325));
        imageButtonCreateIconButton.setImageTintList(ColorStateList.valueOf(-1));
        return imageButtonCreateIconButton;
    }

    public final void startScanning() {
        if (this.codeFound || this.cameraBlocked) {
            return;
        }
        TextView textView = this.statusText;
        if (textView == null) {
            h_2.i("status");
            throw null;
        }
        textView.setText("Наведите камеру на QR-код компьютера");
        BarcodeView barcodeView = this.cameraView;
        if (barcodeView == null) {
            h_2.i("camera");
            throw null;
        }
        barcodeView.d();
        BarcodeView barcodeView2 = this.cameraView;
        if (barcodeView2 == null) {
            h_2.i("camera");
            throw null;
        }
        barcodeView2.setTorch(this.torchOn);
        BarcodeView barcodeView3 = this.cameraView;
        if (barcodeView3 == null) {
            h_2.i("camera");
            throw null;
        }
        QrScannerCallback qrScannerCallback = new QrScannerCallback(this, 2);
        barcodeView3.H = 3;
        barcodeView3.I = qrScannerCallback;
        barcodeView3.i();
    }
}
