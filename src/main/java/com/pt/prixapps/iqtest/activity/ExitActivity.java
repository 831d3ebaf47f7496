package com.pt.prixapps.iqtest.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pt.prixapps.iqtest.R;

/**
 * Asks whether to leave. Staying answers RESULT_OK, which brings MainActivity's menu back; leaving,
 * or Back here, answers RESULT_CANCELED, which closes MainActivity.
 */
public class ExitActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.btnLeave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        findViewById(R.id.btnStay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
