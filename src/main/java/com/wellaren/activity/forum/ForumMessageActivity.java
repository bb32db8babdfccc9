package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's message screen, opened with ARG_MODULE_ID.
 */
public class ForumMessageActivity extends AppCompatActivity {
}
