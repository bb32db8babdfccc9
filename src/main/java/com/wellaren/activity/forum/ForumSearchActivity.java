package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's search screen, opened with ARG_MODULE_ID.
 */
public class ForumSearchActivity extends AppCompatActivity {
}
