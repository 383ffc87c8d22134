package com.pelvero;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

public class ThemeActivity extends AppCompatActivity {
	public static Activity act;
}
