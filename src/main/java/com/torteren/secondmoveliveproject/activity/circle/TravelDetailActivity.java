package com.torteren.secondmoveliveproject.activity.circle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 城市向导详情
 */
public class TravelDetailActivity extends AppCompatActivity {
}
