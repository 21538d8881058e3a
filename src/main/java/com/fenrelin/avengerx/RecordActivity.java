/*
 * Shows the workout record screen. In onCreate it reads the stored counters and the per-day data
 * and date lists once from SaveInfo, fills the text fields, and passes the parsed data to a bar
 * graph with the dates as labels. Each time the screen comes back to the front, onResume picks a
 * new motto at random, so the quote can change without anything else being reloaded.
 */
package com.fenrelin.avengerx;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.Random;

public class RecordActivity extends AppCompatActivity {

    /**
     * Pool of quotes for the motto field. onResume picks one by a uniform random index, so entries
     * can be added or removed with no other change.
     */
    private static String[] mottos = new String[]{
            "梦想、绝对是血钻石!只有从眼泪和血汗中诞生",
            "成功其实很简单、就看你有没有决心",
            "要想人前显贵、必须人后受罪",
            "年龄阻止不了你对目标的追求",
            " 如果你坚持了自己的梦想、全世界都会为你让路",
            "走健身这条路注定很艰苦、但回报你的将是一辈子的",
            "世上只有一种失败、那就是半途而废",
            "腹肌不难练、只是没苦练",
            "鲜血和汗水才是男人的灵魂",
            "宣誓都是虚伪、坚持不下去都白扯",
            "就算再困难、也请咬牙坚持",
            "不管发生什么事我都要活下去、因为我要完成我想要做的事情",
            "“健身没有什么捷径可走。如果你觉得走捷径对你很重要，意味着你就是个弱逼。”——Mark Rippetoe",
            "觉得自己为时已晚的时候，恰恰是最早的时候",
            "谁也不可能轻易成功，它来自彻底的自我管理和毅力",
            "今天不走，明天要跑",
            "即使此刻，对手也在不停地锻炼",
            "请享受无法回避的痛苦",
            "“谁都想做健身狂，但是别让所有人都来锻炼，你们用过的器械被调的完全没有重量，没有哪个健身狂喜欢这样。”—— Ronnie Colema",
            "没什么做起来是容易的，但只要你还能呼吸，离梦想实现永远只差那么一口气。让你的每一次呼吸都能够起效。”——Kai Greene",
            "任何对你说你不能这么做的人——让他们滚蛋。”——Guy Cisternino",
            "“你的理想对你来说永远比对其他人更重要。所以请坚持理想，坚持信念，坚持向前。对所有健身房的勇士们——我为你们鼓劲。”——Kai Greene",
            "有勇气不一定总要大声吼出来。有时候勇气仅仅是一天结束后静静地说‘明天我再试试。’”——Mary Anne Radmacher",
            "研究表明，如果仰卧起坐，卷腹等腹部训练每一次训练少于150次是达不到减肥目的的。"
    };

    private TextView motto;
    private TextView persist, heatkill, averagetimes, plantimes;
    private ImageButton backButton;
    /**
     * Preference accessor created in onCreate; every figure on this screen is read through it.
     */
    private SaveInfo si;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_page);

        StatusBarCompat.setStatusBarColor(this, Color.rgb(31, 31, 31), false);
        si = new SaveInfo(this);

        motto = findViewById(R.id.motto);
        persist = findViewById(R.id.persistTimes);
        persist.setText("" + si.get_usedTimes());
        heatkill = findViewById(R.id.HeatKill);
        // The stored calorie total is divided by 1000 and shown with two decimals, e.g. a stored
        // 1500.0 becomes "1.50".
        heatkill.setText(String.format("%.2f", si.get_calo() / 1000.0));

        averagetimes = findViewById(R.id.averageTimes);
        // Each stored entry is a decimal string. It is parsed once, kept in dataarray for the
        // graph and summed for the average; a null or non-numeric entry makes parseInt throw.
        ArrayList<String> dataal = si.getDataArray();
        int dataarray[] = new int[dataal.size()];
        int curr;
        int total = 0;
        for (int i = 0; i < dataal.size(); i++) {
            curr = Integer.parseInt(dataal.get(i));
            dataarray[i] = curr;
            total += curr;
        }
        // Mean per entry to one decimal, e.g. entries 10, 20 and 25 give 55 / 3 = "18.3". With no
        // entries this is 0/0 in double arithmetic, which prints NaN.
        averagetimes.setText(String.format("%.1f", (double) total / dataal.size()));

        plantimes = findViewById(R.id.planTimes);
        plantimes.setText("" + si.get_Goal());

        backButton = findViewById(R.id.backutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BarGraphView bargraphview = findViewById(R.id.bargraphview);
        int[] rgb = {Color.WHITE};
        // One series with one colour; the date list from SaveInfo gives the x labels, matched to
        // the values by index.
        int[][] series = {dataarray};
        bargraphview.setBarGraphData(series, rgb, si.getDateArray());
        bargraphview.setBarGraphDistance(40);
        bargraphview.setXTextSize(9);
        bargraphview.startAnimation(new int[]{800});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation, so returning to the screen can show a
        // different motto.
        motto.setText(mottos[new Random().nextInt(mottos.length)]);
    }
}
