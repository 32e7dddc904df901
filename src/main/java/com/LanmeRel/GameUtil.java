/*
 * Shared static state for the game. The context, screen size and scale factor are filled in by
 * MermaidKiss2Activity.onCreate. The level helpers read and write the private zombie_level
 * preferences, so context must be set before they are called.
 */
package com.LanmeRel;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class GameUtil {
	public static Context context;
	public static float w,h;
	public static float beishu;
	public static AudioManager am;
	
	public static int level = 1;
	public static boolean music = true;
	public static boolean sound = true;
	public static int demage = 5;
	

	public static int getLevel(){
		SharedPreferences preUtil= context.getSharedPreferences("zombie_level", Context.MODE_PRIVATE);
		return preUtil.getInt("level", 1);		
	}
	public static void  setLevel(int unlocked_level){
		
		SharedPreferences preUtil= context.getSharedPreferences("zombie_level", Context.MODE_PRIVATE);		
		preUtil.edit().putInt("level", unlocked_level).commit();		
	}
	public static int getStar(int level){
		
                SharedPreferences preUtil= context.getSharedPreferences("zombie_level", Context.MODE_PRIVATE);   
                  
	    // Stars are kept per level; level 3, for example, uses the key level_star3, and it reads
	    // as 0 until set.
	    return preUtil.getInt("level_star"+level, 0);
	}
	public static void  setStar(int level,int star){
		
            SharedPreferences preUtil= context.getSharedPreferences("zombie_level", Context.MODE_PRIVATE);           
 	    preUtil.edit().putInt("level_star"+level, star).commit();
	}
}
