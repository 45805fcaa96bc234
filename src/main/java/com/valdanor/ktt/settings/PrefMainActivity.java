package com.valdanor.ktt.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The keyboard's settings entry: opens the system input-method settings, where the keyboard is
 * enabled and chosen, and closes itself.
 */
public class PrefMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
        } catch (ActivityNotFoundException ignored) {
            // no settings screen on this device
        }
        finish();
    }
}
