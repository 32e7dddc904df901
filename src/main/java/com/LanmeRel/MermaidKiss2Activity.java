/*
 * Hosts the game on a full-screen, always-on screen. onCreate inflates the layout that holds
 * SurfaceAnimationView and records the screen size and scale factor in GameUtil for the rest of
 * the game. It then loads an AdMob interstitial and starts Unity Ads. canshowad tracks whether the
 * interstitial is loaded, and showGameEndAd prefers Unity Ads and falls back to it. Pressing back
 * shows an ad when one is loaded, then asks whether to quit.
 */
package com.LanmeRel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class MermaidKiss2Activity extends Activity {
	private DisplayMetrics dm;
	private SurfaceAnimationView newSurface ;
	private InterstitialAd interstitialAd;
	  private boolean canshowad = false;
	  private final UnityAdsListener unityAdsListener = new UnityAdsListener();
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
	         		  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
	       // Inflating main runs the SurfaceAnimationView constructor, which casts this activity
	       // and sets up its own ads, before the GameUtil fields below are filled.
	       setContentView(R.layout.main);
	       newSurface = findViewById(R.id.demoView);
           dm = new DisplayMetrics();
	       getWindowManager().getDefaultDisplay().getMetrics(dm);
   		   GameUtil.context = this;
   		   GameUtil.w = dm.widthPixels;  
   		   GameUtil.h = dm.heightPixels;
   		   // Everything is scaled against a 320-pixel-tall reference; a 720 px tall screen, for
   		   // example, gives beishu 2.25.
   		   GameUtil.beishu = GameUtil.h/320;
   		    addViewChaping();
	    }
	    public void addViewChaping(){
	    	Log.e("thegameLoad========","gameguanggao");
			  // The listener is attached only on the first call; later calls just request another
			  // ad.
			  if(interstitialAd == null){
		        interstitialAd = new InterstitialAd(MermaidKiss2Activity.this);
		        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		        interstitialAd.setAdListener(new AdListener() {
		        public void onAdClosed() {	   
		        	super.onAdClosed();	    	 	    	  	
		        }   
		        // A failed load clears canshowad and at once requests a new ad, so each failure
		        // triggers another attempt.
		        public void onAdFailedToLoad(int errorCode) {	   
		        	canshowad = false;
		        	super.onAdFailedToLoad(errorCode);  
		              interstitialAd.loadAd(new AdRequest.Builder().build());  
		        }
		      
		        public void onAdLeftApplication() {	   
		        	canshowad = false;
		        	super.onAdLeftApplication();	    	 	    	  	
		        }
		        public void onAdLoaded() {	    	  	
		        	Log.e("loadad", "loadad");  
		        	canshowad = true ;
		        	super.onAdLoaded();	    	 	    	  	
		        }
		        public void onAdOpened() {	    	  	
		       	super.onAdOpened();	    	 	    	  	
		        } 	    	  
			});
		   } 
	    	interstitialAd.loadAd(new AdRequest.Builder().build());
			UnityAds.initialize(this, "0000000", unityAdsListener);
	    }
 public void showGameEndAd(){
	 Log.e("showGameEndAd", "showGameEndAd");  

	 // Unity Ads wins whenever it is ready; the interstitial is shown only if its last load
	 // succeeded.
	 if(UnityAds.isReady()){
		  UnityAds.show(this);	 
	}else if(interstitialAd!=null&&canshowad){
		Log.e("interstitialAd.show()", "interstitialAd.show()");  
				interstitialAd.show();
		}		
	}
 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event)  
	 {  
	   // getRepeatCount() == 0 acts only on the first down event, so holding the key does not
	   // stack dialogs.
	   if (keyCode == KeyEvent.KEYCODE_BACK  
	     && event.getRepeatCount() == 0)  
	   { 
		   // The flag is cleared once the ad shows, so one back press shows at most one ad.
		   if(canshowad ){
				showGameEndAd();
				canshowad = false;
			}
	   new AlertDialog.Builder(this)  
		 .setTitle("Do You Want Quit Now")  
		 .setMessage("Do You Want Quit Now")  
	      .setPositiveButton("No", new DialogInterface.OnClickListener()  
	      {  
	       public void onClick(DialogInterface dialog,  
	         int whichButton)  
	       {}  
	       })  
	      .setNegativeButton("Exit", new DialogInterface.OnClickListener()  
	      {  
	       public void onClick(DialogInterface dialog,  
	         int whichButton)  
	       { 
	    	android.os.Process.killProcess(android.os.Process.myPid());
	       }  
	      })  
	      .show();  
	 
	   }  
	   return false;  
	 } 
 /**
  * Only logs Unity Ads callbacks; nothing here changes game or ad state.
  */
 private class UnityAdsListener implements IUnityAdsListener {
     @Override
     public void onUnityAdsReady(String placementId) {
         Log.e("Ready", placementId);
     }

     @Override
     public void onUnityAdsStart(String placementId) {
         Log.e("Start", placementId);
     }

     @Override
     public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
         Log.e("Finish", placementId + " " + result);
     }

     @Override
     public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
         Log.e("Error", error + " " + message);
     }
 }
}
