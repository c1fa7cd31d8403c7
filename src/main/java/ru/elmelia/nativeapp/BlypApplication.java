package ru.elmelia.nativeapp;

import F1.AbstractParcelDecoder;
import F1.ViewFactory;

import a0.a_2;

import a4.n_2;

import android.app.Application;

import b0.g_2;
import b0.k_2;

import app.mail.ServiceFactory;

import app.ui2.WallpaperRepository;

public final class BlypApplication extends Application {
    public static final int DEFAULT_VALUE;

    // Lazily created application-wide objects
    public final n_2 cache = AbstractParcelDecoder.lazyRepository(new ServiceFactory(this, 0));

    public final n_2 serviceFactory = AbstractParcelDecoder.lazyRepository(new ServiceFactory(this, 1));

    public final n_2 photoManager = AbstractParcelDecoder.lazyRepository(new ServiceFactory(this, 2));
    public final n_2 scheduler = AbstractParcelDecoder.lazyRepository(new ServiceFactory(this, 3));

    static {
        DEFAULT_VALUE = 0;
    }

    public final WallpaperRepository getCache() {
        return (WallpaperRepository) this.cache.getValue();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        g_2 initializer = new a_2(new ViewFactory(this));
        initializer.b = true;
        k_2.c(initializer);
        // Dark theme unless the "dark" preference has been turned off
        k.n_2.l(getSharedPreferences("appearance", 0).getBoolean("dark", true) ? 2 : 1);
    }
}
