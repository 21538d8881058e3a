package com.fenrelin.avengerx;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.githang.statusbar.StatusBarCompat;

/**
 * The shop page. Ads are not rebuilt here: it shows one short text.
 */
public class AdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_page);
        StatusBarCompat.setStatusBarColor(this, Color.BLACK, false);
    }
}
