/*
 * Lets the user pick a daily sit-up goal and store it. The wheel picker holds indices 1 to 100
 * shown as 10 to 1000; onValueChange keeps currValue as the index times 10, and the save button
 * writes it to SaveInfo. Other buttons open the guide and shop pages or close the screen, and
 * opening the shop clears the red-dot flag that MainActivity sets.
 */
package com.fenrelin.avengerx;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;

public class PlanActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener,NumberPicker.OnScrollListener {
    private NumberPicker goalPicker;
    private TextView saveButton;
    /**
     * Goal in sit-ups; starts as the stored goal and becomes index times 10 once the wheel moves.
     */
    private int currValue;
    private String[] names;
    private SaveInfo si;
    private ImageView mRedpoint;
    private Button shopButton,detailbutton;
    private ImageButton whiteback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_page);
        StatusBarCompat.setStatusBarColor(this,Color.BLACK,false);
        mRedpoint=findViewById(R.id.redpoint);
        detailbutton=findViewById(R.id.detail);
        detailbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(PlanActivity.this,GuideActivity.class);
                startActivity(i);
            }
        });
        shopButton=findViewById(R.id.shop);
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag keeps the dot hidden until MainActivity sets it again on a 5th
                // launch.
                if (mRedpoint.getVisibility()==View.VISIBLE){
                    mRedpoint.setVisibility(View.INVISIBLE);//剥夺权限
                    si.save_showRedpoint(0);
                }
                Intent i=new Intent(PlanActivity.this,AdsActivity.class);
                startActivity(i);
            }
        });
        si=new SaveInfo(this);
        if (si.get_showredpoint()==1){//判断红点情况
            mRedpoint.setVisibility(View.VISIBLE);
        }else{
            mRedpoint.setVisibility(View.INVISIBLE);
        }
        // Later divided by 10 to choose the wheel position.
        currValue=si.get_Goal();//UPDATE INFO
        whiteback=findViewById(R.id.whiteback);
        whiteback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton=findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this click persists the choice; leaving without it keeps the old goal.
                si.save_Goal(currValue);//储存计划
                Toast.makeText(PlanActivity.this,"计划已更改",Toast.LENGTH_SHORT).show();
            }
        });
        goalPicker=findViewById(R.id.picker);
        // names[i] is (i+1)*10, so names[0] is "10" and names[99] is "1000"; the 100 entries match
        // the picker range 1 to 100.
        names= new String[100];
        for (int i=0;i<100;i++) {
            names[i]=""+(i+1)*10;
        }
        // A stored goal of 50 selects index 5, shown as "50".
        init(currValue/10);
    }

    private void totaoBao(){
        if (!checkPackage("com.taobao.taobao")) {
            Toast.makeText(this, "请安装淘宝app！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this,Main2Activity.class);
            intent.putExtra("url","https://item.taobao.com/item.htm?spm=a1z0d.6639537.1997196601.14.45d07484uw9hPZ&id=565080000925");
            startActivity(intent);
        } else {
            String tbPath = "https://item.taobao.com/item.htm?spm=a1z0d.6639537.1997196601.14.45d07484uw9hPZ&id=565080000925";
            Intent intent = new Intent();
            intent.setAction("Android.intent.action.VIEW");
            Uri content_url = Uri.parse(tbPath);
            intent.setData(content_url);
            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            startActivity(intent);
        }
    }
    public boolean checkPackage(String packageName) {//检测手机是否存在某个程序
        // Null or empty names return false without a lookup; otherwise the package manager's
        // lookup decides, and NameNotFoundException means false.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void init(int pickerValue) {
        goalPicker.setWrapSelectorWheel(false);
        // Value v is displayed as names[v-1].
        goalPicker.setDisplayedValues(names);
        goalPicker.setOnValueChangedListener(this);
        goalPicker.setOnScrollListener(this);
        goalPicker.setMaxValue(100);
        goalPicker.setMinValue(1);
        goalPicker.setValue(pickerValue);
        goalPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//not allow user inputs
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // None of the three scroll states triggers any action.
        switch (scrollState) {//滚动状态
            case NumberPicker.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
                break;
            case NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Index 12 gives a goal of 120.
        currValue=newVal*10;
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
