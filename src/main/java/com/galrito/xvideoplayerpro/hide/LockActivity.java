/*
 * Shows a four-digit passcode keypad that either checks the entered code or, on first use, saves
 * it, then opens HideVideoActivity. onCreate sets up the banner, builds MyUtils, then binds views,
 * sizes them and attaches listeners in that order. Every key shares one listener that switches on
 * the view tag. okClick decides between login and register with MyUtils.isRegister(), the same
 * test that picks the title.
 */
package com.galrito.xvideoplayerpro.hide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrito.xvideoplayerpro.ADHelper;
import com.galrito.xvideoplayerpro.R;

import oblenex.bvb.galleryvc.MyUtils;

public class LockActivity extends AppCompatActivity {

    /**
     * Holds this activity as its own context and is set in the constructor, so it is non-null for
     * every later call.
     */
    Context cn;
    TextView settitle;
    ImageView logo,btnclear,btnok;
    EditText edtpass;
    TextView btn0,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9;

    public LockActivity() {
        cn= this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock);

        LinearLayout adv=findViewById(R.id.adView);
        // The banner container is kept at least one eleventh of the screen height; for example, a
        // 2200 px tall display gives 200 px.
        adv.setMinimumHeight((getResources().getDisplayMetrics().heightPixels)/11);
        adv.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM);

        ADHelper.showAdMobBanner(this,adv);

        // MyUtils is built with this context before any of the static MyUtils calls below run.
        new MyUtils(cn);

        // init must run first, because resize and click dereference the view fields it fills.
        init();
        resize();
        click();

        String strlogin=MyUtils.isRegister()?"LOGIN":"REGISTER";
        settitle.setText(strlogin);
    }

    private void click() {
        // Each key's tag is either a digit, "ok" or "clear"
        class MyClick implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                String str=v.getTag().toString();
                if (str.equalsIgnoreCase("ok")){
                    okClick();
                }else if (str.equalsIgnoreCase("clear")){
                    clearClick();
                }else {
                    // A digit is appended, and reaching exactly four characters submits at once:
                    // "123" plus "4" gives "1234", which calls okClick without pressing ok.
                    String istr=edtpass.getText().toString()+str;
                    edtpass.setText(istr);
                    if (istr.length()==4)
                        okClick();
                }
            }
        }

        btn0.setOnClickListener(new MyClick());
        btn1.setOnClickListener(new MyClick());
        btn2.setOnClickListener(new MyClick());
        btn3.setOnClickListener(new MyClick());
        btn4.setOnClickListener(new MyClick());
        btn5.setOnClickListener(new MyClick());
        btn6.setOnClickListener(new MyClick());
        btn7.setOnClickListener(new MyClick());
        btn8.setOnClickListener(new MyClick());
        btn9.setOnClickListener(new MyClick());
        btnclear.setOnClickListener(new MyClick());
        btnok.setOnClickListener(new MyClick());

    }

    private void clearClick() {
        String strpass=edtpass.getText().toString();
        if (strpass.length()>0){
            // Removes only the last character; for example, "123" becomes "12".
            String istr=strpass.substring(0,strpass.length()-1);
            edtpass.setText(istr);
        }else {
            MyUtils.Toast(cn,"Already Clear");
        }
    }

    private void okClick() {
        String strpass=edtpass.getText().toString();
        // Fewer than four characters is rejected with a toast, and the entry is left as it is.
        if (strpass.length()==4) {
            // The field is emptied before the check, so a wrong code also resets the entry for the
            // next attempt.
            edtpass.setText("");
            if (MyUtils.isRegister()) {
                // The comparison ignores case and needs the whole four-character string to match.
                if (MyUtils.getPassword().equalsIgnoreCase(strpass)) {
                    startActivity(new Intent(cn, HideVideoActivity.class));
                    // finish() drops the lock screen from the back stack, so leaving
                    // HideVideoActivity does not return here.
                    finish();
                } else {
                    MyUtils.Toast(cn, "Wrong Password");
                }
            } else {
                // When not yet registered, the first four-digit entry becomes the stored code
                // without a confirmation step.
                MyUtils.setPassword(strpass);

                startActivity(new Intent(cn, HideVideoActivity.class));
                finish();
            }
        }else {
            MyUtils.Toast(cn,"Enter Passcode");
        }
    }

    private void resize() {

        MyUtils.setLLayout(cn,logo,222,200);

        MyUtils.setLSquare(cn,btn0,153);
        MyUtils.setLSquare(cn,btn1,153);
        MyUtils.setLSquare(cn,btn2,153);
        MyUtils.setLSquare(cn,btn3,153);
        MyUtils.setLSquare(cn,btn4,153);
        MyUtils.setLSquare(cn,btn5,153);
        MyUtils.setLSquare(cn,btn6,153);
        MyUtils.setLSquare(cn,btn7,153);
        MyUtils.setLSquare(cn,btn8,153);
        MyUtils.setLSquare(cn,btn9,153);
        MyUtils.setLSquare(cn,btnclear,153);
        MyUtils.setLSquare(cn,btnok,153);

        // Only these eight keys get the 120 offset; btn1, btn4, btn7 and btnclear are not given
        // one here.
        MyUtils.setMargins(cn,btn2,120,0,0,0);
        MyUtils.setMargins(cn,btn3,120,0,0,0);
        MyUtils.setMargins(cn,btn5,120,0,0,0);
        MyUtils.setMargins(cn,btn6,120,0,0,0);
        MyUtils.setMargins(cn,btn8,120,0,0,0);
        MyUtils.setMargins(cn,btn9,120,0,0,0);
        MyUtils.setMargins(cn,btn0,120,0,0,0);
        MyUtils.setMargins(cn,btnok,120,0,0,0);

    }

    private void init() {
        settitle=findViewById(R.id.settitle);
        logo=findViewById(R.id.logo);
        edtpass=findViewById(R.id.edtpass);

        btn0=findViewById(R.id.btn0);
        btn1=findViewById(R.id.btn1);
        btn2=findViewById(R.id.btn2);
        btn3=findViewById(R.id.btn3);
        btn4=findViewById(R.id.btn4);
        btn5=findViewById(R.id.btn5);
        btn6=findViewById(R.id.btn6);
        btn7=findViewById(R.id.btn7);
        btn8=findViewById(R.id.btn8);
        btn9=findViewById(R.id.btn9);
        btnok=findViewById(R.id.btnok);
        btnclear=findViewById(R.id.btnclear);

    }
}
