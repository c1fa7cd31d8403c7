package ru.elmelia.nativeapp;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.call2.CallController;
import app.helpdesk.ApiRepository;
import app.mail.ServiceFactory;

import app.ui2.WallpaperRepository;

import push.PushRegistrar;

public final class BlypApplication extends Application {
    public static final int DEFAULT_FLAGS;

    // Lazily created application-wide objects
    public final Lazy<WallpaperRepository> wallpapers = LazyKt.lazy(new ServiceFactory(this, 0));

    public final Lazy<ApiRepository> settings = LazyKt.lazy(new ServiceFactory(this, 1));

    public final Lazy<CallController> callController = LazyKt.lazy(new ServiceFactory(this, 2));
    public final Lazy<PushRegistrar> scheduler = LazyKt.lazy(new ServiceFactory(this, 3));

    static {
        DEFAULT_FLAGS = 0;
    }

    public final WallpaperRepository getCache() {
        return (WallpaperRepository) this.wallpapers.getValue();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The default config loads the emoji font through a font provider; it is null when the
        // device has no provider, and EmojiCompat then stays uninitialised.
        EmojiCompat.Config initializer = DefaultEmojiCompatConfig.create(this);
        if (initializer != null) {
            initializer.setReplaceAll(true);
            EmojiCompat.init(initializer);
        }
        // Dark theme unless the "dark" preference has been turned off
        AppCompatDelegate.setDefaultNightMode(getSharedPreferences("appearance", 0).getBoolean("dark", true) ? 2 : 1);
    }
}
