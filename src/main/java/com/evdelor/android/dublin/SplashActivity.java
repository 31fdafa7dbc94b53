/*
 * Shows a fixed splash image and closes itself when endLoading is called. onCreate stores the
 * running activity in the static Instance so other code can reach it. endLoading posts an empty
 * message to a Handler bound to the thread that created the activity, and handling that message
 * calls finish().
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class SplashActivity extends Activity{
	 
	/**
	 * Set to the most recently created splash; nothing here clears it when the activity finishes.
	 */
	public static SplashActivity Instance;
      
      @Override
      public void onCreate(Bundle savedInstanceState) 
      {
            super.onCreate(savedInstanceState);

                Instance = this;
        // The launching Intent must carry extras, since getExtras is used without a null check.
        String type = this.getIntent().getExtras().getString("type");
        
                setContentView(R.layout.splash2);
                ImageView img=(ImageView) findViewById(R.id.img);
                Bitmap bm=BitmapFactory.decodeResource(getResources(), R.drawable.accomodation);
                img.setAdjustViewBounds(true);
                img.setImageBitmap(bm);
                
      }
      
      public void endLoading(){
            // Can be called from another thread, because finish() runs when the handler processes
            // the message on its own thread.
            msgHandler.sendEmptyMessage(0);
      }
      
      private Handler msgHandler = new Handler(){
            @Override
            public void handleMessage (Message msg){
                  finish();
            }
      };
      
}
