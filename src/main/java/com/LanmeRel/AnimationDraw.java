/*
 * Holds one frame animation drawn at a fixed point (x, y). The caller calls nextFrame once per
 * drawn frame, and it picks a bitmap from the array by wall-clock time since the last frame
 * change. When a non-repeating run ends it returns null. The angle constructor also works out a
 * per-step movement vector of length 3 * GameUtil.beishu, so GameUtil must be set up before it
 * runs. drawTime counts frame changes and starts at 1.
 */
package com.LanmeRel;

import android.graphics.Bitmap;

import java.util.Date;

public class AnimationDraw
{

    protected Bitmap[] bitmaps;
    protected long duration;
    protected boolean repeat;
    protected Long lastBitmapTime;
    protected int step;
    protected float x;
    protected float y;
    protected int type;
	protected int drawTime =1;
	protected boolean isRemove = false;
	protected float degree;
	protected float every_move_x;
	protected float every_move_y;
   public AnimationDraw(float x, float y, Bitmap[] bitmaps, long duration,
            boolean repeat,int myType)
    {
        this.x = x;
        this.y = y;
        this.bitmaps = bitmaps;
        this.duration = duration;
        this.repeat = repeat;
        this.lastBitmapTime = null;
        this.step = 0;
        this.type = myType;
    }
   
   public AnimationDraw(float x, float y, Bitmap[] bitmaps, long duration,
           boolean repeat,int myType,float degr)
   {
       this.x = x;
       this.y = y;
       this.bitmaps = bitmaps;
       this.duration = duration;
       this.repeat = repeat;
       this.lastBitmapTime = null;
       this.step = 0;
       this.type = myType;
       this.degree = degr;
       if(this.degree < 0){
	       	this.degree = this.degree + 360;
	       }else if(this.degree >= 360){
	       	this.degree = this.degree - 360; 
	       }
       // Only one fold of 360 is applied: 450 becomes 90, which gives every_move_x near 0 and
       // every_move_y of 3 * beishu, while -400 becomes -40 and 720 stays 360.
       double radians = (2 * Math.PI * this.degree / 360);
		this.every_move_x = (float)(GameUtil.beishu*3*Math.cos(radians));
		this.every_move_y = (float)(GameUtil.beishu*3*Math.sin(radians));
   }

    /**
     * Once step has passed the last index, it returns null when repeat is off; with repeat on, it
     * clears the clock so the next branch restarts at frame 0 with a new timer.
     */
    public Bitmap nextFrame()
    {
        Bitmap bitmap = null;

        if (step >= this.bitmaps.length)
        {
            if (!repeat)
            {
                return bitmap;
            } else
            {
                lastBitmapTime = null;
            }
        }

        if (lastBitmapTime == null)
        {            
        	lastBitmapTime = (new Date()).getTime();
        	step = 0;  
            bitmap = this.bitmaps[step];                     
        } else
        {
        	long nowTime = System.currentTimeMillis();
        	
			// With duration 100, frame 0 stays for every call up to 100 ms after the clock
			// started; the first later call returns it once more and moves step to 1.
			if(nowTime-lastBitmapTime <= duration){
				bitmap = this.bitmaps[step];
			}					
			else{
				lastBitmapTime  = nowTime;
				
				drawTime ++;
		        bitmap = this.bitmaps[step++];               
			}  
        }

        return bitmap;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }
}
