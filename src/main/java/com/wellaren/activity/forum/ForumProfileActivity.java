package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's profile screen, opened with ARG_MODULE_ID.
 */
public class ForumProfileActivity extends AppCompatActivity {
}
