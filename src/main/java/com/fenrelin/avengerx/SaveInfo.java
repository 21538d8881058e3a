/*
 * Wraps one private SharedPreferences file with typed getters and setters for settings and
 * counters: three red-point flags, a warning step count, used times, calories, a goal, a sound
 * value and two string lists. Each getter returns a fixed default when its key is absent. Each
 * setter opens its own editor and commits synchronously, so the value is written when the call
 * returns. The two lists are stored as a size key plus one key per index, and are read back only
 * up to that size.
 */
package com.fenrelin.avengerx;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Save all the needed info, like the warnning steps
 */
public class SaveInfo {
    /**
     * Every accessor shares the single private "personalinfo" file.
     */
    SharedPreferences personinfo;
    Context mContext;

    /**
     * Any Context works; the file name and mode are fixed, so every instance reads and writes the
     * same preferences.
     */
    public SaveInfo(Context context){
        mContext = context;
        personinfo = mContext.getSharedPreferences("personalinfo", Context.MODE_PRIVATE);
    }

    //----------------------------Red point on General page---------------------
    public int get_redpointmainGeneral() {
        // Defaults to 1 when never saved, as do the other two red-point keys.
        return personinfo.getInt("GeneralRedPoint", 1);
    }

    public void save_redpointmainGeneral(final int show) {
        SharedPreferences.Editor editor = personinfo.edit();
        editor.putInt("GeneralRedPoint", show);
        editor.commit();
    }

    //-----------------------Red point on main page-----------------------------
    public int get_redpointmainPage() {
        return personinfo.getInt("MainRedPoint", 1);
    }

    public void save_redpointmainPage(final int show) {
        SharedPreferences.Editor editor = personinfo.edit();
        editor.putInt("MainRedPoint", show);
        editor.commit();
    }

    //-----------------------Red point-----------------------------
    public int get_showredpoint() {
        return personinfo.getInt("RedPoint", 1);
    }

    public void save_showRedpoint(final int show) {
        SharedPreferences.Editor editor = personinfo.edit();
        editor.putInt("RedPoint", show);
        editor.commit();
    }


    //-----------------------Warning step count-------------------------------------
    public int get_warnStep() {
        // Stays 50 until save_warnStep is called.
        return personinfo.getInt("WARNSTEP", 50);
    }

    public void save_warnStep(final int warn) {
        SharedPreferences.Editor editor = personinfo.edit();
        editor.putInt("WARNSTEP", warn);
        editor.commit();
    }

    //----------------------Used times-----------------------------------
    public int get_usedTimes() {
        return personinfo.getInt("USEDTIMES", 0);
    }

    public void save_usedTimes(final int used) {
        SharedPreferences.Editor editor = personinfo.edit();
        editor.putInt("USEDTIMES", used);
        editor.commit();
    }

    //----------------------Heat Killed cal-------------------------------
    public double get_calo() {
        // Calories are kept as a string, not a float, so the full double written by save_calo
        // round-trips through Double.parseDouble. The default "0.0" yields 0.0.
        String calo = personinfo.getString("CALO", "0.0");
        return Double.parseDouble(calo);
    }

    public void save_calo(final double calo) {
        SharedPreferences.Editor editor = personinfo.edit();
        // Concatenation gives the Double.toString form, e.g. 1500.0 is stored as "1500.0".
        editor.putString("CALO", "" + calo);
        editor.commit();
    }

    //-----------------------GOAL----------------------------------
    public int get_Goal() {
        // Defaults to 100; RecordActivity shows it as the plan figure.
        return personinfo.getInt("GOAL", 100);
    }

    public void save_Goal(final int goal) {
        SharedPreferences.Editor editor = personinfo.edit();
        editor.putInt("GOAL", goal);
        editor.commit();
    }

    //----------------------SOUND--------------------------------------
    public int get_Sound() {
        return personinfo.getInt("SOUND", 100);
    }

    public void save_Sound(final int sound) {
        SharedPreferences.Editor editor = personinfo.edit();
        editor.putInt("SOUND", sound);
        editor.commit();
    }

    //----------------------Store the data Array-------------------
    public void setDataArray(ArrayList<String> sArray) {
        SharedPreferences.Editor mEdit1 = personinfo.edit();
        // The size is written first and bounds the loop in getDataArray. Index i maps to key
        // "Data_" + i, so three entries give Data_0, Data_1, Data_2 and Data_size 3. Keys above a
        // new, smaller size stay in the file but are never read.
        mEdit1.putInt("Data_size", sArray.size());
        for (int i = 0; i < sArray.size(); i++) {
            mEdit1.remove("Data_" + i);
            mEdit1.putString("Data_" + i, sArray.get(i));
        }
        // All puts in the loop are written together in this one commit.
        mEdit1.commit();
    }

    public ArrayList<String> getDataArray() {
        ArrayList<String> sArray = new ArrayList<String>();
        int size = personinfo.getInt("Data_size", 0);
        for (int i = 0; i < size; i++) {
            // An index below the size that has no stored key puts null into the list.
            sArray.add(personinfo.getString("Data_" + i, null));
        }
        return sArray;
    }

    //---------------------Store the date Array OF DATE-------------------
    public void setDateArray(ArrayList<String> sArray) {
        SharedPreferences.Editor mEdit1 = personinfo.edit();
        // Same layout as the data list, under the Date_ prefix; RecordActivity pairs the two lists
        // by index as graph values and labels.
        mEdit1.putInt("Date_size", sArray.size());
        for (int i = 0; i < sArray.size(); i++) {
            mEdit1.remove("Date_" + i);
            mEdit1.putString("Date_" + i, sArray.get(i));
        }
        mEdit1.commit();
    }

    public ArrayList<String> getDateArray() {
        ArrayList<String> sArray = new ArrayList<String>();
        int size = personinfo.getInt("Date_size", 0);
        for (int i = 0; i < size; i++) {
            sArray.add(personinfo.getString("Date_" + i, null));
        }
        return sArray;
    }

}
