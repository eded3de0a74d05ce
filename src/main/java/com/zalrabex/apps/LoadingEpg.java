package com.zalrabex.apps;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the live TV and radio screens.
 */
public class LoadingEpg extends AppCompatActivity {
}
