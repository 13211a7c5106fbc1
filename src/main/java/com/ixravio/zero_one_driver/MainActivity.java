/*
 * Shows the main layout and opens the rising-hopper screen when the rising_hopper view is clicked;
 * the click listener only forwards to openRisingHopperActivity.
 */
package com.ixravio.zero_one_driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.rising_hopper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRisingHopperActivity();
            }
        });
    }

    /**
     * Public, so code other than the click listener can open the screen too; the explicit intent
     * names the target class within this app.
     */
    public void openRisingHopperActivity() {
        Intent i = new Intent(this, RisingHopperActivity.class);
        startActivity(i);
    }
}
