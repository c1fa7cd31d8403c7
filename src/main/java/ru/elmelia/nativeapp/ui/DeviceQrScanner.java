package ru.elmelia.nativeapp.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.button.MaterialButton;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.List;

import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import chat.util.MessageUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import app.ui2.QrScannerTask;
import app.ui2.FramingRectSizer;
import app.ui2.QrScannerCallback;
import app.ui2.ScannerFrameView;


public final class DeviceQrScanner extends AppCompatActivity {
    // Payload of a desktop login QR code
    public static final Regex LOGIN_QR_PATTERN = new Regex("blyp-login:v1:[0-9a-f]{64}");
    public boolean codeFound;
    public boolean cameraBlocked;
    public BarcodeView cameraView;
    public ImageButton torchButton;
    public ScannerFrameView scanGuide;
    public boolean torchOn;
    public AppCompatTextView statusText;
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new QrScannerCallback(this, 0));
    public final ActivityResultLauncher galleryLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new QrScannerCallback(this, 1));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewFactory ui = new ViewFactory(this, 5);
        getWindow().setStatusBarColor(-16777216);
        getWindow().setNavigationBarColor(-16777216);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, decorView);
        windowInsetsControllerCompat.setAppearanceLightStatusBars(false);
        windowInsetsControllerCompat.setAppearanceLightNavigationBars(false);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(-16777216);
        BarcodeView barcodeView = new BarcodeView(this);
        List singletonList = CollectionsKt.listOf(BarcodeFormat.QR_CODE);
        DefaultDecoderFactory defaultDecoderFactory = new DefaultDecoderFactory(singletonList);
        barcodeView.setDecoderFactory(defaultDecoderFactory);
        this.cameraView = barcodeView;
        QrScannerTask qrScannerTask = new QrScannerTask(this, 0);
        this.scanGuide = new ScannerFrameView(this, qrScannerTask);
        AppCompatTextView appTextView = ViewFactory.Companion.text(ui, "Наведите камеру на QR-код компьютера", 14, false, false, 12);
        appTextView.setGravity(17);
        appTextView.setTextColor(-1);
        appTextView.setMinHeight(ui.dp(40));
        appTextView.setAccessibilityLiveRegion(1);
        this.statusText = appTextView;
        LinearLayout vertical = ui.horizontal();
        vertical.setGravity(16);
        vertical.addView(createActionButton("Назад", 2131165345, new QrScannerTask(this, 1)));
        AppCompatTextView appTextView2 = ViewFactory.Companion.text(ui, "Сканировать QR-код", 21, false, true, 4);
        appTextView2.setTextColor(-1);
        appTextView2.setPadding(ui.dp(12), 0, 0, 0);
        vertical.addView(appTextView2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout verticalLayout = ui.vertical(0);
        verticalLayout.setPadding(ui.dp(16), ui.dp(8), ui.dp(16), 0);
        verticalLayout.addView(vertical);
        AppCompatTextView appTextViewTextView$default = ViewFactory.Companion.text(ui, "Откройте Quillo на компьютере и выберите «Войти по QR-коду».", 15, false, false, 12);
        appTextViewTextView$default.setGravity(17);
        appTextViewTextView$default.setTextColor(-1);
        appTextViewTextView$default.setPadding(ui.dp(12), ui.dp(14), ui.dp(12), 0);
        verticalLayout.addView(appTextViewTextView$default);
        ImageButton imageButtonCreateActionButton = createActionButton("Включить фонарик", 2131165359, new QrScannerTask(this, 2));
        imageButtonCreateActionButton.setVisibility(getPackageManager().hasSystemFeature("android.hardware.camera.flash") ? 0 : 8);
        this.torchButton = imageButtonCreateActionButton;
        LinearLayout horizontal = ui.horizontal();
        MaterialButton materialButtonCreateIconButton = MessageUtils.createFilterButton(ui, "Перезапустить", 2131165443, new QrScannerTask(this, 3));
        materialButtonCreateIconButton.setTextSize(12.0f);
        materialButtonCreateIconButton.setBackgroundTintList(ColorStateList.valueOf(-14341325));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams.setMarginEnd(ui.dp(8));
        horizontal.addView(materialButtonCreateIconButton, layoutParams);
        MaterialButton materialButtonCreateIconButton2 = MessageUtils.createFilterButton(ui, "Открыть фото", 2131165386, new QrScannerTask(this, 4));
        materialButtonCreateIconButton2.setTextSize(12.0f);
        materialButtonCreateIconButton2.setBackgroundTintList(ColorStateList.valueOf(-14341325));
        horizontal.addView(materialButtonCreateIconButton2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout horizontal2 = ui.vertical(0);
        horizontal2.setGravity(1);
        horizontal2.setPadding(ui.dp(16), 0, ui.dp(16), ui.dp(14));
        ImageButton imageButton = this.torchButton;
        if (imageButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("torchButton");
            throw null;
        }
        horizontal2.addView(imageButton, new LinearLayout.LayoutParams(ui.dp(52), ui.dp(52)));
        AppCompatTextView appTextView3 = this.statusText;
        if (appTextView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("status");
            throw null;
        }
        horizontal2.addView(appTextView3);
        horizontal2.addView(horizontal);
        BarcodeView barcodeView2 = this.cameraView;
        if (barcodeView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("camera");
            throw null;
        }
        frameLayout.addView(barcodeView2, new FrameLayout.LayoutParams(-1, -1));
        ScannerFrameView scannerFrameView = this.scanGuide;
        if (scannerFrameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("guide");
            throw null;
        }
        frameLayout.addView(scannerFrameView, new FrameLayout.LayoutParams(-1, -1));
        frameLayout.addView(verticalLayout, new FrameLayout.LayoutParams(-1, -2, 48));
        frameLayout.addView(horizontal2, new FrameLayout.LayoutParams(-1, -2, 80));
        frameLayout.addOnLayoutChangeListener(new FramingRectSizer(frameLayout, this));
        // The top bar clears the status bar and the bottom controls the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(frameLayout, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            verticalLayout.setPadding(ui.dp(16) + bars.left, ui.dp(8) + bars.top, ui.dp(16) + bars.right, 0);
            horizontal2.setPadding(ui.dp(16) + bars.left, 0, ui.dp(16) + bars.right, ui.dp(14) + bars.bottom);
            return insets;
        });
        setContentView(frameLayout);
        if (hasCameraPermission()) {
            return;
        }
        this.permissionLauncher.launch("android.permission.CAMERA");
    }

    @Override
    public final void onPause() {
        BarcodeView barcodeView = this.cameraView;
        if (barcodeView != null) {
            barcodeView.pause();
            super.onPause();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("camera");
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
        if (!LOGIN_QR_PATTERN.matches(str)) {
            TextView textView = this.statusText;
            if (textView != null) {
                textView.setText("Это не QR-код входа в Quillo.");
                return false;
            }
            Intrinsics.throwUninitializedPropertyAccessException("status");
            throw null;
        }
        this.codeFound = true;
        BarcodeView barcodeView = this.cameraView;
        if (barcodeView != null) {
            barcodeView.stopDecoding();
            ScannerFrameView scannerFrameView = this.scanGuide;
            if (scannerFrameView != null) {
                scannerFrameView.highlighted = true;
                ValueAnimator valueAnimator = scannerFrameView.pulseAnimator;
                valueAnimator.cancel();
                scannerFrameView.invalidate();
                TextView textView2 = this.statusText;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("status");
                    throw null;
                }
                textView2.setText("QR-код считан");
                View view = this.statusText;
                if (view != null) {
                    // The scanned code goes back to the caller in the "qr" extra.
                    view.postDelayed(() -> {
                        setResult(-1, new Intent().putExtra("qr", str));
                        finish();
                    }, ValueAnimator.areAnimatorsEnabled() ? 220L : 0L);
                    return true;
                }
                Intrinsics.throwUninitializedPropertyAccessException("status");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("guide");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("camera");
        throw null;
    }

    public final boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0;
    }

    public final ImageButton createActionButton(String str, int i, Function0 action) {
        ViewFactory ui = new ViewFactory(this, 5);
        ImageButton imageButtonCreateIconButton = MessageUtils.createIconButton(ui, str, i, action);
        Context context = imageButtonCreateIconButton.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        imageButtonCreateIconButton.setBackground(AppUtils.createRoundedDrawable(new ViewFactory(context, 5), -14341325));
        imageButtonCreateIconButton.setImageTintList(ColorStateList.valueOf(-1));
        return imageButtonCreateIconButton;
    }

    public final void startScanning() {
        if (this.codeFound || this.cameraBlocked) {
            return;
        }
        TextView textView = this.statusText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("status");
            throw null;
        }
        textView.setText("Наведите камеру на QR-код компьютера");
        BarcodeView barcodeView = this.cameraView;
        if (barcodeView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("camera");
            throw null;
        }
        barcodeView.resume();
        BarcodeView barcodeView2 = this.cameraView;
        if (barcodeView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("camera");
            throw null;
        }
        barcodeView2.setTorch(this.torchOn);
        BarcodeView barcodeView3 = this.cameraView;
        if (barcodeView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("camera");
            throw null;
        }
        QrScannerCallback qrScannerCallback = new QrScannerCallback(this, 2);
        barcodeView3.decodeContinuous(qrScannerCallback);
    }
}
