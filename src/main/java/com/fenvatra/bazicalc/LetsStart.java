/*
 * Runs the start screen. It stores the device's Android id in CalcState and decodes the
 * BAZI_CHECKED preference into three 0/1 layer flags. It records the current version string and
 * number, then starts a background TaskRunnable with the saved email, device id and version.
 * openMainActivity replaces this screen with MainActivity.
 */
package com.fenvatra.bazicalc;

import app.base.TaskRunnable;

import app.actions.CalcState;
import app.actions.ActionClickListener2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class LetsStart extends AppCompatActivity {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public boolean firstLaunch = true;

    public final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes this screen off the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }

    @Override // AppCompatActivity, android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.let_start);
        ((RelativeLayout) findViewById(R.id.layoutBON)).setOnClickListener(new ActionClickListener2(0, this));
        CalcState.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        TextView versionView = (TextView) findViewById(R.id.version);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefs = defaultSharedPreferences;
        this.editor = defaultSharedPreferences.edit();
        this.prefs.getString("VERSION_STR", null);
        int serviceMessage = this.prefs.getInt("SERVICE_MSG_1", 0);
        int checked = this.prefs.getInt("BAZI_CHECKED", 111);
        // BAZI_CHECKED packs three flags into the hundreds, the middle and the lowest bit.
        int hundredsFlag = checked / 100;
        if (hundredsFlag > 0) {
            hundredsFlag = 1;
        }
        int lowFlag = checked % 2;
        if (lowFlag > 0) {
            lowFlag = 1;
        }
        int middle = (checked - (hundredsFlag * 100)) - lowFlag;
        // Example: the default 111 gives hundreds 1, low 1 and middle 111-100-1 = 10, clamped to
        // 1, so {1,1,1}; 101 gives {1,0,1}, and 10 gives {0,1,0}.
        CalcState.layerFlags = new int[]{hundredsFlag, middle > 0 ? 1 : middle, lowFlag};
        CalcState.serviceMsgCount = serviceMessage;
        // Written on every launch, so the stored version always matches this build.
        this.editor.putString("VERSION_STR", "1.278");
        this.editor.putInt("VERSION", 90);
        this.editor.commit();
        versionView.setText("Версия: 1.278");
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.editor = this.prefs.edit();
        String email = this.prefs.getString("EMAIL", null);
        ArrayList params = new ArrayList();
        params.add(email);
        params.add(CalcState.androidId);
        params.add(90);
        // The list holds the email (null if none was saved), the device id and 90, in that order;
        // running on a new thread lets onCreate finish without waiting.
        new Thread(new TaskRunnable(this, params, 10, false)).start();
    }
}
