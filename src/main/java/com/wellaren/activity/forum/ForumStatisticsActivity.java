package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's statistics screen, opened with ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends AppCompatActivity {
}
