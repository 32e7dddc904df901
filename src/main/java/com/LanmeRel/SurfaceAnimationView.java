/*
 * Full-screen game surface. When its surface is created, it starts or revives a DrawRunning loop
 * on a new thread and starts looping background music; when the surface is destroyed, it stops the
 * loop and the music. Touches are turned into changes on DrawRunning fields such as the game
 * state, timer, lives, progress and totalType. The Handler given to DrawRunning treats an end_game
 * message by showing an ad and stopping the music. Ads are loaded here as well as in the activity,
 * with the same AdMob interstitial and Unity Ads setup.
 */
package com.LanmeRel;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class  SurfaceAnimationView extends SurfaceView {
	/**
	 * The single loop object, created on the first surfaceCreated and reused after that; it is
	 * null until then, which the touch handler checks.
	 */
	private DrawRunning drawRunning;
	public Context myContext;
	SurfaceHolder myholder;
	public Bitmap background;
 	public int width = 480;	         
 	public RelativeLayout end_game_UI;
 	public ImageButton back_to_button;
 	public MermaidKiss2Activity gameActivity ;
 	 /**
 	  * Background music player; it is replaced on each PlayBgSound call and only stopped, never
 	  * released, by StopBgSound.
 	  */
 	 MediaPlayer BigSound ;
 	private InterstitialAd interstitialAd;
 	  private boolean canshowad = false;
 	 private final UnityAdsListener unityAdsListener = new UnityAdsListener();

 	
	/**
	 * Same ad setup as the activity's, using myContext for the interstitial and gameActivity for
	 * Unity Ads, with this view's own canshowad flag.
	 */
	public void addViewChaping(){
    	Log.e("thegameLoad========","gameguanggao");
		  if(interstitialAd == null){
	        interstitialAd = new InterstitialAd(myContext);
	        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	        interstitialAd.setAdListener(new AdListener() {
	        public void onAdClosed() {	   
	        	super.onAdClosed();	    	 	    	  	
	        }   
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
    	  UnityAds.initialize(gameActivity, "0000000", unityAdsListener);
    }
 /**
  * Prefers Unity Ads when ready, else shows this view's interstitial if its last load succeeded.
  */
 public void showGameEndAd(){
	 Log.e("showGameEndAd", "showGameEndAd");  

	 if(UnityAds.isReady()){
		  UnityAds.show(gameActivity);	 
	}else if(interstitialAd!=null&&canshowad){
		Log.e("interstitialAd.show()", "interstitialAd.show()");  
				interstitialAd.show();
		}		
	}
    /**
     * The context must be MermaidKiss2Activity, or the cast throws ClassCastException; ads start
     * loading as soon as the view is inflated.
     */
    public SurfaceAnimationView(Context context, AttributeSet attrs) {
    	 
        super(context, attrs);         
		myContext = context;
		gameActivity = (MermaidKiss2Activity)context;  
		addViewChaping();  
        getHolder().addCallback(new SurfaceHolder.Callback() {
                   
           public void surfaceCreated(SurfaceHolder holder) {              	 
        	 myholder = holder; 	   	 
        	 // When the surface is recreated, the existing loop object is kept, its running flag
        	 // is set again, and a round in progress gets back the countdown that stopDrawing
        	 // cancelled.
        	 if(drawRunning != null){
               	drawRunning.running = true;
               	if(!drawRunning.isGameStart && drawRunning.gameState == 0){
               		drawRunning.startTime();
               	}
               }else{
            	// The Handler is created here on the UI thread, so handleMessage runs there and
            	// may touch the music player and ads.
            	drawRunning= new DrawRunning(holder,//将surfaceHolder传入
            		 new Handler(){//创建Handler，用来接收两个线程传递的信息
		                 @Override
		                 public void handleMessage(Message msg) {                	 
			                	 // Bundle.getInt also returns 0 for a missing key, so a message
			                	 // without end_game is handled as an end of game too.
			                	 if (msg.getData().getInt("end_game") == 0){
									 if(canshowad ){
											showGameEndAd();
											canshowad = false;
										}
									 StopBgSound();
									 
									 Log.e("recive", "recive");
								}
	               	 } 
	             },myContext);   	
            }

           	// The player created here is released and replaced at once inside PlayBgSound, which
           	// creates another one. The one stopped with the last surface is released first.
           	if(BigSound!=null) BigSound.release();
           	BigSound = MediaPlayer.create(myContext, R.raw.sounds_standard_back);
		  	BigSound.setVolume(2, 2);
		  	PlayBgSound();
              // Each surface creation starts a fresh Thread around the same DrawRunning object.
              new Thread(drawRunning).start();//启动DrawRunning线程
           }
                    
           public void surfaceChanged(SurfaceHolder holder, int format, int width,
                  int height) {              	
               holder.setFixedSize(width, height);//设置画布大小
           }
           public void surfaceDestroyed(SurfaceHolder holder) {
              
               	// Stops the loop and the music but keeps drawRunning, so surfaceCreated can resume
               	// it.
               	drawRunning.stopDrawing();//停止循环       
                StopBgSound();
                // The empty block only waits until no other thread holds the holder's lock.
                synchronized(holder){
              }                  
            }
         });
        // Taps are checked against rectangles measured from the screen centre, and several checks
        // run one after another on the same tap.
        setOnTouchListener(new OnTouchListener() {		
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)   
	        {   
				if(drawRunning != null){	
							// Away from the start screen, a press sets copeStatic to 2 and a
							// release sets it to 1.
							if(!(drawRunning.isGameStart)){
								drawRunning.copeStatic = 2;
							}
						// Hit boxes are offsets from screen centre scaled by beishu, so they keep
						// their place across resolutions.
						// Play starts a new round with five minutes, 3 lives and progress reset, as
						// retry does, so a round left through the menu does not carry over.
						if(drawRunning.isGameStart&&event.getX()>GameUtil.w/2&&event.getX()<GameUtil.w/2+140*GameUtil.beishu&&event.getY()>GameUtil.h/2+50*GameUtil.beishu&&event.getY()<GameUtil.h/2+160*GameUtil.beishu){
							drawRunning.time = 30000;
							drawRunning.life = 3;
							drawRunning.catch_shunxu = 1;
							drawRunning.now_jindu = 1;
							drawRunning.isGameStart =false;
							drawRunning.startTime();
						}
						// In state 1 the left box goes back to the start screen, and the right box
						// restarts with five minutes, 3 lives and progress reset.
						if(drawRunning.gameState == 1){
							// The left box runs from w/2-160*beishu to w/2-100*beishu, which is x
							// 160 to 250 on an 800-wide screen at beishu 1.5, with y from
							// h/2+20*beishu to h/2+70*beishu, which is 270 to 345 when h is 480.
							if(event.getX()>GameUtil.w/2-160*GameUtil.beishu&&event.getX()<GameUtil.w/2-100*GameUtil.beishu&&event.getY()>GameUtil.h/2+20*GameUtil.beishu&&event.getY()<GameUtil.h/2+70*GameUtil.beishu){
								drawRunning.isGameStart =true;
								drawRunning.gameState = 0;
							}
							if(event.getX()>GameUtil.w/2+40*GameUtil.beishu&&event.getX()<GameUtil.w/2+160*GameUtil.beishu&&event.getY()>GameUtil.h/2+20*GameUtil.beishu&&event.getY()<GameUtil.h/2+70*GameUtil.beishu){
								drawRunning.gameState = 0;
								drawRunning.time = 30000;
								drawRunning.startTime();
								drawRunning.life = 3;
								drawRunning.catch_shunxu = 1;
								drawRunning.now_jindu = 1;
								drawRunning.isGameStart =false;							
							}
						}
						// State 2 uses the same two boxes as state 1, but the right box also
						// raises totalType by one, capped at 4, so 3 becomes 4 and 4 stays 4.
						if(drawRunning.gameState == 2){
							if(event.getX()>GameUtil.w/2-160*GameUtil.beishu&&event.getX()<GameUtil.w/2-100*GameUtil.beishu&&event.getY()>GameUtil.h/2+20*GameUtil.beishu&&event.getY()<GameUtil.h/2+70*GameUtil.beishu){
								drawRunning.isGameStart =true;
								drawRunning.gameState = 0;
							}
							if(event.getX()>GameUtil.w/2+40*GameUtil.beishu&&event.getX()<GameUtil.w/2+160*GameUtil.beishu&&event.getY()>GameUtil.h/2+20*GameUtil.beishu&&event.getY()<GameUtil.h/2+70*GameUtil.beishu){
								drawRunning.gameState = 0;
								drawRunning.time = 30000;
								drawRunning.startTime();
								drawRunning.life = 3;
								drawRunning.totalType = drawRunning.totalType +1;
								if(drawRunning.totalType >4){
									drawRunning.totalType = 4;
								}
								drawRunning.catch_shunxu = 1;
								drawRunning.now_jindu = 1;
								drawRunning.isGameStart =false;							
							}
						}
					}	
	        }else if(event.getAction() == MotionEvent.ACTION_MOVE)  
	        {  
					
	        }else if(event.getAction() == MotionEvent.ACTION_UP)  
	        {  
				if(drawRunning != null){
							if(!(drawRunning.isGameStart)){
								drawRunning.copeStatic = 1;
							}
				}  
	        }
			// Returning true claims the gesture from ACTION_DOWN on, which lets the later
			// ACTION_UP reach this listener.
			return true;
		}
		 
	});
     
     
	}
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
    }
    /**
     * Returns null until the first surfaceCreated.
     */
    public DrawRunning getThread(){
    	return drawRunning;
    }
    
    /**
     * Always releases the current player and builds a new one, because a player stopped by
     * StopBgSound cannot start again without being prepared; if creation returns null, it tries
     * once more.
     */
    public void PlayBgSound(){
    	if(BigSound!=null) BigSound.release();
    	BigSound = MediaPlayer.create(myContext, R.raw.sounds_standard_back);
    	if(BigSound!=null){						
    		BigSound.setVolume(2, 2);			
			if(!BigSound.isPlaying()){							
				// Looping keeps the track going until StopBgSound.
				BigSound.setLooping(true); 
				BigSound.start();
			 }
		}else{				
			BigSound = MediaPlayer.create(myContext, R.raw.sounds_standard_back);
			BigSound.setVolume(2, 2);
			if(!BigSound.isPlaying()){						
				BigSound.setLooping(true); 
				BigSound.start();
			 }
		 }
    }
    /**
     * Stops only a playing player and keeps it, so the next PlayBgSound can release it.
     */
    public void StopBgSound(){
		if(BigSound!=null&&BigSound.isPlaying()){
			BigSound.stop();
		}
    }
	/**
	 * Only stores the given value in width, which defaults to 480.
	 */
	public void creatBackGround(int with){
		 width = with;
	}
	/**
	 * Hides the end-game panel at once; its button ends the whole process.
	 */
	public  void setBackToMain(RelativeLayout myrela,ImageButton mybutton){
		end_game_UI = myrela;
		end_game_UI.setVisibility(View.INVISIBLE);
		back_to_button = mybutton;
		back_to_button.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				       android.os.Process.killProcess(android.os.Process.myPid());
			}  
		 }); 

	}
	   /**
	    * Logs Unity Ads events only.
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
