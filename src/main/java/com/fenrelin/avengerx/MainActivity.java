/*
 * Counts sit-ups from the accelerometer and keeps daily totals and calories. Start runs a 3.2 s
 * countdown, or resumes at once if the countdown has already finished, then registers the inner
 * listener, holds a partial wake lock and clears STOP; stop and reset undo this. Each repetition
 * detected in onSensorChanged raises the session count, today's count shown against the goal, and
 * caldelta/countdelta. Reset, the first back press and onPause fold those deltas into SaveInfo's
 * per-day lists and calorie total, then zero them so the same reps are not added twice. onCreate
 * also drives the red-dot hints shared with PlanActivity.
 */
package com.fenrelin.avengerx;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    /**
     * Today's month and day; this string is the key into the stored date list, so all of a day's
     * reps collect under one entry.
     */
    SimpleDateFormat simpleDateFormat =new SimpleDateFormat("MM月dd日");
    private String currentDate;
    /**
     * Vibration interval in repetitions, from 10 upward in steps of 10 via the slider.
     */
    private int warnStep;
    private TextView mMainCounter,mCaloCounter;
    private ProgressBar mProgressBar;

    Sensor sensor;
    private ImageButton mStop,mReset,mInitiate,mInstructor;
    /**
     * Calories earned since the last flush into SaveInfo; cleared after each flush.
     */
    private double caldelta;//每次计算
    /**
     * Repetitions since the last flush, added to today's stored count and then cleared.
     */
    private int countdelta;
    DecimalFormat df;//格式化小数
    private float x,y,z;//转轴值
    private float eachHeat;//每次的卡路里
    private double maximum;//最大值
    /**
     * Today's total: the stored count loaded in onResume plus reps counted since; drives the
     * progress bar and the goal check.
     */
    private int currentSitups;
    private ImageView mUsage;
    /**
     * True between detecting the lying position and counting the rep; while set, the peak reading
     * is not updated again.
     */
    private boolean canceldup;//消除转轴值重复
    private int maincount;//做仰卧起坐的个数
    private float caloTotal;
    /**
     * True once the lying position was seen; a rep is counted only after it.
     */
    private boolean lied;
    private SensorManager sensorMgr;

    private TextView countdownText;
    private CountDownTimer countDownTimer;

    private PersistService lsn;
    private static final String TAG = "AccleratePersist";
    /**
     * Static and read by the screen-off receiver; true whenever counting is not meant to be
     * running.
     */
    private static boolean STOP=true;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Daily target from SaveInfo, refreshed in onResume and used as the progress bar maximum.
     */
    private int goal;
    SaveInfo si;
    /**
     * Time of the last first back press; a second press within 2000 ms exits.
     */
    private long exitTime = 0;
    private TextView plan;
    private SeekBar mSliderBar;
    private TextView data;
    private ImageView redpoint;
    private TextView indicator;
    private Vibrator vibrator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarCompat.setStatusBarColor(this, Color.rgb(31,31,31),false);
        countdownText=findViewById(R.id.countdown);
        redpoint=findViewById(R.id.redpointmainpage);
        plan=findViewById(R.id.plan);
        plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redpoint.getVisibility()==View.VISIBLE){
                    si.save_redpointmainPage(0);
                    redpoint.setVisibility(View.INVISIBLE);//剥夺权限
                }
                Intent i=new Intent(MainActivity.this,PlanActivity.class);
                startActivity(i);
            }
        });
        data=findViewById(R.id.dataenter);
        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(MainActivity.this,RecordActivity.class);
                startActivity(i);
            }
        });
        vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
        si=new SaveInfo(this);//用户数据更新与储存
        if (si.get_redpointmainPage()==1){//判断红点情况
            redpoint.setVisibility(View.VISIBLE);
        }else{
            redpoint.setVisibility(View.INVISIBLE);
        }
        // Launch counter: each onCreate increments it, and on every 5th launch (5, 10, ...) both
        // the plan-page and main-page red dots are switched on; opening the plan page clears the
        // main one again.
        int generalredPoint=si.get_redpointmainGeneral();
        generalredPoint++;
        if (generalredPoint%5==0){//如果累计达到5次，则显示红点
            si.save_showRedpoint(1);//赋予plan页面红点权限
            si.save_redpointmainPage(1);//赋予main页面红点权限
        }
        si.save_redpointmainGeneral(generalredPoint);
        warnStep=si.get_warnStep();
        indicator=findViewById(R.id.indicator);
        indicator.setText("");
        mSliderBar=findViewById(R.id.sliderbar);
        // Progress is stored as warnStep-10 so the value maps back to itself: warnStep 30 gives
        // progress 20, and ((20+4)/10+1)*10 = 30.
        mSliderBar.setProgress(warnStep-10);
        mSliderBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {//拖动时
                // Progress 0 to 5 shows 10, 6 to 15 shows 20, 16 to 25 shows 30; for example 15
                // gives (19/10+1)*10 = 20.
                indicator.setText(""+(((progress+4)/10+1)*10));//四舍五入并超出范围舍去
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//停止拖动
                indicator.setText("");
                // Same mapping as the live preview, saved so the vibration interval survives
                // restarts.
                int result= (((seekBar.getProgress()+4)/10+1)*10);
                warnStep=result;
                si.save_warnStep(result);
            }

        });
        Date date=new Date(System.currentTimeMillis());
        currentDate=simpleDateFormat.format(date);//获取日期并转化字符串形式
        // Used by runFloat, so 8.9 is printed as "8.9 " followed by "cal".
        df=new DecimalFormat("0.0 ");//设置小数位格式
        maximum=1.0;
        canceldup=false;
        maincount=0;//累计值清零
        caloTotal=0;
        caldelta=0;
        countdelta=0;
        lied=false;
        mUsage=findViewById(R.id.instructorPage);
        mUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUsage.setVisibility(View.INVISIBLE);
            }
        });
        mUsage.setVisibility(View.INVISIBLE);
        mInstructor=findViewById(R.id.instructorbutton);
        mInstructor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUsage.setVisibility(View.VISIBLE);
            }
        });
        mMainCounter=findViewById(R.id.maincount);//绑定主进度条
        mCaloCounter=findViewById(R.id.calocount);//绑定卡路里计数
        mCaloCounter.setText("");
        mProgressBar=findViewById(R.id.progressbar);

        //获取运动传感器管理者
        sensorMgr=(SensorManager)getSystemService(SENSOR_SERVICE);
        //获取自定义监听者
        lsn = new PersistService();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off so reps keep counting; it
        // is acquired on start and released on stop or reset.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off broadcasts go to the listener's receiver; this registration is undone in
        // onDestroy.
        registerReceiver(lsn.mReceiver, filter);

        sensor =sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //毫秒为单位，倒计时总时间3200毫秒
        //每900毫秒执行一次onTick( )
        // 结束时执行onFinish( )
        countDownTimer = new CountDownTimer(3200, 900) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: a tick near 3200 ms shows 3, later ticks near
                // 2300 and 1400 ms show 2 and 1.
                int second = (int)(millisUntilFinished / 1000);
                countdownText.setText(String.valueOf(second));
            }

            @Override
            public void onFinish() {
                // Counting begins only here, after the countdown; hiding countdownText marks the
                // countdown as done, so later starts skip it until reset shows it again.
                sensorMgr.registerListener(lsn, sensor,
                        SensorManager. SENSOR_DELAY_GAME);//注册监听
                mWakeLock.acquire();//启动后台唤醒
                STOP=false;//传感器开始
                countdownText.setText("0");
                countdownText.setVisibility(View.INVISIBLE);
            }
        };

        mReset=findViewById(R.id.resetbutton);
        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Session values are cleared here, but caldelta and countdelta survive until the
                // flush below so these reps still reach the stored totals.
                mMainCounter.setText("0");
                mCaloCounter.setText("");
                maximum=1.0;
                canceldup=false;//消除转轴值重复
                maincount=0;//累计值清零
                caloTotal=0;
                lied=false;
                sensorMgr.unregisterListener(lsn);//解除监听
                if (mWakeLock.isHeld()){
                    mWakeLock.release();//释放后台唤醒
                }
                STOP=true;
                mStop.setVisibility(View.INVISIBLE);
                mInitiate.setVisibility(View.VISIBLE);
                // A countdown still running is cancelled and stays visible; otherwise the text is
                // shown again so the next start counts down afresh.
                if (countdownText.getVisibility()==View.VISIBLE){
                    countDownTimer.cancel();
                    countdownText.setText("0");
                }else{
                    countdownText.setVisibility(View.VISIBLE);
                }
                // Flush: the calorie delta is added to the stored total, and today's entry in the
                // parallel date and count lists gets countdelta added, or a new entry is appended.
                // The lists hold at most 6 days: with 6 entries, index 0 is dropped from both
                // before appending, keeping the indices aligned.
                si.save_calo(si.get_calo()+caldelta);
                ArrayList<String> datearray=si.getDateArray();
                ArrayList<String> dataarray=si.getDataArray();
                if (datearray.contains(currentDate)){
                    int index=datearray.indexOf(currentDate);
                    int result=Integer.parseInt(dataarray.get(index));
                    result=result+countdelta;
                    dataarray.set(index,(""+result));
                }else{
                    if (datearray.size()<6){
                        datearray.add(currentDate);
                        dataarray.add(""+countdelta);
                    }else{//>=6 个
                        datearray.remove(0);
                        dataarray.remove(0);
                        datearray.add(currentDate);
                        dataarray.add(""+countdelta);
                    }
                }
                si.setDataArray(dataarray);
                si.setDateArray(datearray);
                // Zeroing after the flush stops onPause or a back press from adding the same reps
                // again.
                caldelta=0;
                countdelta=0;
            }
        });

        mInitiate=findViewById(R.id.startbutton);
        mInitiate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible countdown means it has not finished yet, or was stopped mid-count;
                // cancel then start restarts it from 3200 ms. Otherwise counting resumes at once.
                if (countdownText.getVisibility()==View.VISIBLE){
                    countDownTimer.cancel();//在读秒中强行终止
                    countDownTimer.start();//初始化并启动
                }else{
                    sensorMgr.registerListener(lsn, sensor,
                            SensorManager. SENSOR_DELAY_GAME);
                    mWakeLock.acquire();
                    STOP=false;
                }
                mInitiate.setVisibility(View.INVISIBLE);
                mStop.setVisibility(View.VISIBLE);
            }
        });

        mStop=findViewById(R.id.stopbutton);
        mStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling covers a stop during the countdown; countdownText stays visible, so
                // the next start counts down again. The lock is released only if held, since a
                // stop during the countdown comes before it was acquired.
                countDownTimer.cancel();//在读秒中强行终止
                sensorMgr.unregisterListener(lsn);
                STOP=true;
                if (mWakeLock.isHeld()){
                    mWakeLock.release();
                }
                mStop.setVisibility(View.INVISIBLE);
                mInitiate.setVisibility(View.VISIBLE);
            }
        });
        mStop.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//目标:点击退出后台并可给出CALORIE
        boolean flag=false;
        // The first back press, or one more than 2000 ms after the last, shows a hint and flushes
        // the deltas as reset does; a second press within 2000 ms goes to the home screen and ends
        // the process. Only the back key is consumed; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000){
                Toast.makeText(getApplicationContext(), "再按一次关闭程序,进行后台统计请通过“HOME”键进入后台并且勿手动关闭程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                si.save_calo(si.get_calo()+caldelta);
                ArrayList<String> datearray=si.getDateArray();
                ArrayList<String> dataarray=si.getDataArray();
                if (datearray.contains(currentDate)){
                    int index=datearray.indexOf(currentDate);
                    int result=Integer.parseInt(dataarray.get(index));
                    result=result+countdelta;
                    dataarray.set(index,(""+result));
                }else{
                    if (datearray.size()<6){
                        datearray.add(currentDate);
                        dataarray.add(""+countdelta);
                    }else{//>=6 个
                        datearray.remove(0);
                        dataarray.remove(0);
                        datearray.add(currentDate);
                        dataarray.add(""+countdelta);
                    }
                }
                si.setDataArray(dataarray);
                si.setDateArray(datearray);
                caldelta=0;
                countdelta=0;
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                System.exit(0);//退出
            }
            flag=true;
        }
        return flag;
    }

    /**
     * Acts as the accelerometer listener and owns the screen-state receiver; created directly in
     * onCreate and reads and writes the activity's fields.
     */
    class PersistService extends Service implements SensorEventListener {
        public BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context,
                                  Intent intent) {
                // Only while counting, when the screen turns off.
                // Unregistering first keeps a single registration. Registering again uses
                // SENSOR_DELAY_NORMAL instead of the game rate set on start.
                if(!STOP&&intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    if (sensorMgr != null) {
                        //取消监听
                        sensorMgr.unregisterListener(PersistService.this);
                        //还原系统默认的监听值
                        sensorMgr.registerListener(PersistService.this,
                                sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }
                }
            }
        };
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
        @Override
        public void onAccuracyChanged(Sensor s, int accuracy) {
        }
        @Override
        public void onSensorChanged(SensorEvent e) {

            // Acceleration in m/s² along the device's three axes.
            x = e.values[0];
            y = e.values[1];
            z = e.values[2];

            // Lying detection: x of at least 7.5 with z not below -6.5 marks the position once.
            // The peak then sets calories per rep: below 8 gives 6.6, from 8 up to 9 gives 8.9, 9
            // and above gives 9.2; for example x = 8.3 gives 8.9.
            if (!canceldup){
                if (x>=7.5&&(z>=-6.5)&&!lied){
                    lied=true;
                    canceldup=true;
                    if (x>maximum){
                        maximum=x;
                    }
                    eachHeat=6.6f;
                    if (maximum>=9){
                        eachHeat=9.2f;
                    }else if (maximum>=8){
                        eachHeat=8.9f;
                    }
                }else if (y>=7.5&&(z>=-6.5)&&!lied){
                    // Reached only when the x test failed; the same thresholds and calorie steps
                    // are applied to y.
                    lied=true;
                    canceldup=true;
                    if (y>maximum){
                        maximum=y;
                    }
                    eachHeat=6.6f;
                    if (maximum>=9){
                        eachHeat=9.2f;
                    }else if (maximum>=8){
                        eachHeat=8.9f;
                    }
                }
            }
            // A rep completes when z falls to -8.5 or lower while x or y is at most 7, after the
            // lying position; clearing both flags makes the next rep pass the lying test again.
            if ((z<=-8.5)&&(x<=7||y<=7)&&lied&&canceldup){
                maincount++;
                countdelta++;
                currentSitups++;
                canceldup=false;
                caldelta=caldelta+eachHeat;
                // The animation starts from the old total, so it must run before caloTotal is
                // raised.
                runFloat(caloTotal,caloTotal+eachHeat);//动画效果
                caloTotal=caloTotal+eachHeat;
                // Resetting the peak to 1 makes the next rep's calories depend only on its own
                // reading.
                maximum=1;
                lied=false;
                mMainCounter.setText(""+maincount);
                mProgressBar.setProgress(currentSitups);
                // Vibrates every warnStep reps of the session count; with warnStep 20, at 20, 40
                // and so on.
                if (maincount%warnStep==0){
                    vibrator.vibrate(1000);
                }
                // Equality, not at-least, so usedTimes rises once, on the rep that brings today's
                // count to the goal.
                if (currentSitups==goal){
                    int usedtimes=si.get_usedTimes();
                    usedtimes++;
                    si.save_usedTimes(usedtimes);
                }
            }

        }
    }

    /**
     * Animates the calorie text from the old to the new total over 900 ms, formatting each frame
     * with df and "cal".
     */
    private void runFloat(float fromNumber, float number) {//change UI
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromNumber, number);
        valueAnimator.setDuration(900);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mCaloCounter.setText(df.format(Float.parseFloat(valueAnimator.getAnimatedValue().toString()))+"cal");
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Goal and today's stored count are reloaded each time the screen shows, so a goal changed
        // in PlanActivity applies at once; a day with no entry starts at 0.
        goal=si.get_Goal();
        ArrayList<String> dateal=si.getDateArray();
        if (dateal.contains(currentDate)){
            currentSitups=Integer.parseInt(si.getDataArray().get(dateal.indexOf(currentDate)));
        }else{
            currentSitups=0;
        }
        mProgressBar.setMax(goal);
        mProgressBar.setProgress(currentSitups);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Same flush as reset and back press, run on every pause so leaving the screen stores the
        // reps.
        si.save_calo(si.get_calo()+caldelta);
        ArrayList<String> datearray=si.getDateArray();
        ArrayList<String> dataarray=si.getDataArray();
        if (datearray.contains(currentDate)){
            int index=datearray.indexOf(currentDate);
            int result=Integer.parseInt(dataarray.get(index));
            result=result+countdelta;
            dataarray.set(index,(""+result));
        }else{
            if (datearray.size()<6){
                datearray.add(currentDate);
                dataarray.add(""+countdelta);
            }else{//>=6 个
                datearray.remove(0);
                dataarray.remove(0);
                datearray.add(currentDate);
                dataarray.add(""+countdelta);
            }
        }
        si.setDataArray(dataarray);
        si.setDateArray(datearray);
        caldelta=0;
        countdelta=0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(lsn.mReceiver);
    }
}
