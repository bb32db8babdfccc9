package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's conversation screen, opened with ARG_MODULE_ID.
 */
public class ForumConversationActivity extends AppCompatActivity {
}
