package com.torteren.secondmoveliveproject.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 招呼语
 */
public class GreetingActivity extends AppCompatActivity {
}
