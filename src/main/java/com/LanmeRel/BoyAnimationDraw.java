/*
 * Same frame timing and angle-based movement as AnimationDraw. nextFrame, called once per drawn
 * frame, returns the bitmap whose duration has not yet run out, and returns null after the last
 * frame unless repeat is set. Here drawTime starts at 0, so it equals the number of frame changes.
 * An extra every_move_degree field holds 0.2.
 */
package com.LanmeRel;

import android.graphics.Bitmap;

import java.util.Date;

public class BoyAnimationDraw
{

    protected Bitmap[] bitmaps;
    protected long duration;
    protected boolean repeat;
    protected Long lastBitmapTime;
    protected int step;
    protected float x;
    protected float y;
    protected int type;
	protected int drawTime =0;
	protected boolean isRemove = false;
	protected float degree;
	protected float every_move_x;
	protected float every_move_y;
	protected float every_move_degree =0.2f;
   public BoyAnimationDraw(float x, float y, Bitmap[] bitmaps, long duration,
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
   
   public BoyAnimationDraw(float x, float y, Bitmap[] bitmaps, long duration,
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
       // degr is folded toward [0, 360) by a single add or subtract of 360; for example, 180 gives
       // every_move_x of -3 * beishu and every_move_y near 0.
       double radians = (2 * Math.PI * this.degree / 360);
		this.every_move_x = (float)(GameUtil.beishu*3*Math.cos(radians));
		this.every_move_y = (float)(GameUtil.beishu*3*Math.sin(radians));
   }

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
        	
			// A frame is held while no more than duration ms have passed since the last change;
			// the first later call returns the same frame, then advances step and resets the clock
			// to that call's time.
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
