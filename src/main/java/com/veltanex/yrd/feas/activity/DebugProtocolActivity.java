/*
 * Lets the user edit and save a debug protocol string and an encryption flag in the "debugsp"
 * preferences, then restarts the app so the saved values are read on the next launch. onCreate
 * loads the stored values into the edit field and checkbox; the three preset labels copy their
 * text into the field when tapped. Saving requires non-empty text, commits both values, and closes
 * the screen after one second. onDestroy relaunches the app and kills the current process whenever
 * this activity is destroyed.
 */
package com.veltanex.yrd.feas.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanex.yrd.feas.R;

/**
 * debug协议
 */
public class DebugProtocolActivity extends Activity implements View.OnClickListener {

    private EditText etProtocol;
    private CheckBox ckEncrypt;   // 是否加密
    private Button btnSave;
    private String debugProtocol;
    /**
     * Tracks the checkbox state in memory; it is written to the preferences only when Save is
     * pressed.
     */
    private Boolean ischecked;
    private SharedPreferences debugSP;
    private SharedPreferences.Editor debugEditor;
    private TextView tvProtocol1, tvProtocol2, tvProtocol2_1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_debug_protocol);

        etProtocol = (EditText) findViewById(R.id.et_debug_protocol);
        ckEncrypt = (CheckBox) findViewById(R.id.ck_encrypt);
        btnSave = (Button) findViewById(R.id.bt_save_debug);

        tvProtocol1 = (TextView) findViewById(R.id.tv_protocol1);
        tvProtocol2 = (TextView) findViewById(R.id.tv_protocol2);
        tvProtocol2_1 = (TextView) findViewById(R.id.tv_protocol2_1);
        //注册监听事件
        tvProtocol1.setOnClickListener(this);
        tvProtocol2.setOnClickListener(this);
        tvProtocol2_1.setOnClickListener(this);

        //获取SP中的值
        debugSP = getSharedPreferences("debugsp", MODE_PRIVATE);
        //获取SP编辑器
        debugEditor = debugSP.edit();
        //读取 debugSP 中的数据(此处是否加密字段为空的时候默认的是true加密)
        ischecked = debugSP.getBoolean("isenc", true);
        // Defaults are used on first run: encryption on and an empty protocol string.
        debugProtocol = debugSP.getString("debugprotocol", "");

        ckEncrypt.setChecked(ischecked);//设置SP中的值
        etProtocol.setText(debugProtocol);


        ckEncrypt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checkbox changes are not persisted here; leaving without saving discards them.
                ischecked = b;
            }
        });
        //监听,保存协议字段
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is rejected, so a blank protocol is never written by this screen.
                if (!etProtocol.getText().toString().isEmpty()) {
                    debugEditor.putBoolean("isenc", ischecked);
                    debugEditor.putString("debugprotocol", etProtocol.getText().toString());
                    // commit writes synchronously, so both values are on disk before the delayed
                    // finish leads to the process being killed; an asynchronous write could be
                    // lost at that point.
                    debugEditor.commit();
                    Toast.makeText(DebugProtocolActivity.this, "保存成功，1秒后重启生效", Toast.LENGTH_LONG).show();
                    Handler timeroff = new Handler();
                    // Delays finish by one second on a Handler created here on the UI thread,
                    // leaving the toast time to appear before the restart.
                    timeroff.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();//关闭后在 onDestroy 中重启应用
                        }
                    }, 1000);
                } else Toast.makeText(DebugProtocolActivity.this, "请检查输入", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each preset label copies its own text into the edit field; nothing is saved until Save
        // is pressed.
        switch (view.getId()) {
            case R.id.tv_protocol1:
                etProtocol.setText(tvProtocol1.getText().toString());
                break;

            case R.id.tv_protocol2:
                etProtocol.setText(tvProtocol2.getText().toString());
                break;
            case R.id.tv_protocol2_1:
                etProtocol.setText(tvProtocol2_1.getText().toString());
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destroy of this activity, including leaving it without saving, and
        // relaunches the app's launcher activity.
        Intent intent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The new launch is started before the process is killed, so the app restarts in a fresh
        // process that reads the saved preferences.
        startActivity(intent);
        //强制关闭当前进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }


}
