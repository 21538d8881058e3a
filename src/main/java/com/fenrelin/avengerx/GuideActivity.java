package com.fenrelin.avengerx;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.githang.statusbar.StatusBarCompat;

/**
 * Tells how the counter works: the phone held to the chest, each lying then sitting is one rep.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_page);
        StatusBarCompat.setStatusBarColor(this, Color.BLACK, false);
    }
}
