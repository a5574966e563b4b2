/*
 * Shows the points screen, where tapping either the image or the "next" layout opens Login. In
 * both cases this activity is finished, so Back won't return to it, and the enter/exit animation
 * is applied.
 */
package com.tordedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordedor.LoginWork.Login;

public class Points extends AppCompatActivity {
  TextView pointsTV;
  LinearLayout nextLI;
  ImageView imgIV;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_points);

    pointsTV=findViewById(R.id.pointsvalue);
    nextLI=findViewById(R.id.nextpoint);
    imgIV=findViewById(R.id.pointimview);

    // Tints the image with the app's text colour.
    imgIV.setColorFilter(getResources().getColor(R.color.applicationtextcolor));


    imgIV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent=new Intent(Points.this,Login.class);
        startActivity(intent);
        // Finishing here takes this screen off the back stack once Login starts.
        finish();
        // Called right after startActivity so the animation applies to this switch of screens.
        overridePendingTransition(R.xml.enter,R.xml.exit);
      }
    });
    nextLI.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent=new Intent(Points.this,Login.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.xml.enter,R.xml.exit);
      }
    });
  }

}
