/*
 * Runs the game's render loop on a SurfaceHolder and holds the state it draws: scaled bitmaps,
 * sound ids, lives, the now_jindu counter, gameState and a countdown. run() keeps locking the
 * canvas and calling doDraw, which paints the start screen or the play screen and then steps two
 * animation lists: AnimationDraw for the cope_* and heart animations, and BoyAnimationDraw for the
 * boy, bang and fish animations. Each animation's type works as a state; when a state ends, the
 * code flags it for removal and queues its successor into a buffer list. That buffer is merged
 * into the live list on the next pass. Catches and level end are decided in drawBasicAnimation,
 * while startTime runs a Timer thread that counts down and can also set gameState.
 */
package com.LanmeRel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DrawRunning implements Runnable {
	/**
	 * Also the lock object: run() holds it for each frame and setState takes it too, which works
	 * because setState is only called from inside doDraw on the same thread and Java monitors are
	 * reentrant.
	 */
	private SurfaceHolder surfaceHolder;
	private Context gameContext;
	/**
	 * Live list walked by drawBasicAnimation; only the draw pass touches it, while new entries go
	 * to buffers under the lock on this.
	 */
	private List<AnimationDraw> animationDraws;
	private List<AnimationDraw> buffers;
	/**
	 * Same live/buffer split as the AnimationDraw pair, for the boy, bang and fish state machines
	 * handled in drawBoyAnimation.
	 */
	private List<BoyAnimationDraw> boyAnimationDraws;
	private List<BoyAnimationDraw> boyBuffers;
	private Handler mHandler;
	/**
	 * The loop in run() checks this before each frame, so clearing it in stopDrawing ends the
	 * thread after the frame in progress.
	 */
	public boolean running;

	public Bitmap mainbg, tanhao;
	public Bitmap[] cope_ready;
	public Bitmap[] cope_kiss;
	public Bitmap[] cope_catched;

	public Bitmap[] heart;
	public Bitmap heart_life, rock;
	public Bitmap[] boy;
	// 渔夫挥手动作
	public Bitmap[] boy_catch;
	public Bitmap[] bang;
	public Bitmap[] bang_open;
	public Bitmap[] bang_open_guocheng;
	public Bitmap[] fish;
	public Bitmap[] fish_sad;
	public Bitmap[] boy_watch;
	/**
	 * catch_shunxu picks which animation may switch to its watching state: 1 for type 11, 2 for
	 * type 21, 3 for type 31; totalType sets where addCatchtype wraps it.
	 */
	public int catch_shunxu=1,totalType=2;
	public Bitmap text_level_complete, text_level_faile;
	public Bitmap text_score;
	// 游戏进度条


	public Bitmap jindu, jindu_bg;
	public Bitmap jindu_dongtai;

	public Bitmap beike[];
	public Bitmap beike_watch[];
	public Bitmap beike_kaiqi_guocheng[];

	/**
	 * Width, in units of GameUtil.beishu, of the slice of jindu drawn as jindu_dongtai; it goes up
	 * by one per kiss tick and stops at 159.
	 */
	public int now_jindu = 1;
	/**
	 * Also the number of heart_life icons drawn on the play screen.
	 */
	public int life = 3;
	
	/**
	 * doDraw draws no overlay for 0, the failed overlay for 1 and the completed overlay for 2; the
	 * draw loop and the timer thread both write it.
	 */
	public int gameState = 0;

	// 1：准备，2：亲吻
	public int copeStatic = 1;
	public Bitmap endBg;

	Paint paint_white;

	public Bitmap text_happy;
	public Bitmap btn_retryBitmap;
	public Bitmap btn_continueBitmap, btn_mainmenuBitmap;
	public Bitmap btn_playBitmap;
	public Bitmap text_markissBitmap;
	public Bitmap mainBg;
	/**
	 * While true, doDraw shows only the title screen with the basic animations, so boy animations
	 * are neither stepped nor drawn.
	 */
	public boolean isGameStart = true;
	public Bitmap banner_bg;
	public SoundPool soundPool;
	public HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Read once here, so volume changes made after construction do not affect play().
	 */
	int streamVolume;

	/*
	 * 1、他们为你跳
	 * 2、亲一个
	 * 3、尴尬了
	 */

	public DrawRunning(SurfaceHolder surfaceHolder, Handler mHandler,
			Context gameContext) {
		this.surfaceHolder = surfaceHolder;
		this.mHandler = mHandler;
		this.gameContext = gameContext;

		paint_white = new Paint();
		paint_white.setColor(Color.WHITE);
		paint_white.setAntiAlias(true);
		// Text size grows with GameUtil.beishu so timeText keeps its size relative to the scaled
		// bitmaps.
		paint_white.setTextSize(12 * GameUtil.beishu);
		// These lists must exist before prepareImage runs below, because it ends by queuing the
		// starting animations into the buffers.
		animationDraws = new ArrayList<AnimationDraw>();
		buffers = new ArrayList<AnimationDraw>();
		boyAnimationDraws = new ArrayList<BoyAnimationDraw>();
		boyBuffers = new ArrayList<BoyAnimationDraw>();

		// Up to 100 streams may play at once, so overlapping kiss and catch sounds do not cut each
		// other off.
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		AudioManager mgr = (AudioManager) gameContext
				.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Keys 1 to 5 are the only sound numbers play() can take; any other key makes
		// soundPoolMap.get return null, and unboxing it throws a NullPointerException.
		soundPoolMap.put(
				1,
				soundPool.load(gameContext, R.raw.sounds_standard_soundkiss, 1));// 亲吻音效
		soundPoolMap.put(2,
				soundPool.load(gameContext, R.raw.sounds_catched, 1));// 被抓音效
		soundPoolMap.put(3,
				soundPool.load(gameContext, R.raw.sounds_heroboyashamed, 1));// 害羞音效
		soundPoolMap.put(4,
				soundPool.load(gameContext, R.raw.sounds_standard_levelcomplete, 1));// 游戏完成音效
		soundPoolMap.put(5,
				soundPool.load(gameContext, R.raw.sounds_standard_levelfailed, 1));// 游戏失败音效

		// Loads and scales every bitmap, then queues the first cope_ready, boy, bang and fish
		// animations so the first frame already has them.
		prepareImage(gameContext);
		// Placeholder shown until the timer's first tick rewrites it with minutes and seconds.
		timeText = "TIMELEFT:";

		running = true;
	}

	/**
	 * 播放音效的方法
	 * 
	 * @param sound 音效编号
	 * @param uLoop 循环次数，0为不循环，-1为循环
	 */
	public void play(int sound, int uLoop) {
		// 第一个参数为音效Id，第二、三个为左右声道音量，第四个为优先级，第五个为是否循环播放，0为不循环，-1为循环，第六个为速率，速率最低0.5最高为2，1代表正常速度

		soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1,
				uLoop, 1); //播放音效
	}

	
	
	
	/**
	 * 绘制本类主方法
	 */
	@Override
	public void run() {
		// No sleep between frames, so the frame rate is bounded only by how fast lockCanvas
		// returns a canvas.
		while (running) {
			synchronized (surfaceHolder) {
				Canvas canvas = null;
				try {
					// lockCanvas gives null while the surface is not ready; that frame is then
					// skipped and the loop simply tries again.
					canvas = surfaceHolder.lockCanvas(null);
					if (canvas != null) {
						/**
						 * 设置抗锯齿
						 */
						canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
								Paint.ANTI_ALIAS_FLAG
										| Paint.FILTER_BITMAP_FLAG));
						doDraw(canvas);
					}
				} finally {
					// Posting in finally releases the canvas even if doDraw throws, so the surface
					// is not left locked.
					if (canvas != null)
						surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/**
	 * 主绘制方法
	 * 
	 * @param canvas
	 */
	private void doDraw(Canvas canvas) {
		/**
		 * 游戏进行中界面绘制
		 */
		if (!isGameStart) {
			// Layering order matters: background, then the bar, rock, banner, text and life icons,
			// then animations, then the end overlay on top.
			canvas.drawBitmap(mainbg, 0, 0, null);
			// The background and the cropped fill share one position, so the fill grows from the
			// left edge of the bar as now_jindu rises.
			canvas.drawBitmap(jindu_bg, 200 * GameUtil.beishu, 10
					* GameUtil.beishu, null);
			canvas.drawBitmap(jindu_dongtai, 200 * GameUtil.beishu,
					10 * GameUtil.beishu, null);

			canvas.drawBitmap(rock, 380 * GameUtil.beishu, 260
					* GameUtil.beishu, null);

			canvas.drawBitmap(banner_bg, 30 * GameUtil.beishu, 10
					* GameUtil.beishu, null);
			// timeText is rewritten every 10 ms by the timer thread; this line shows whatever
			// value it holds when drawn.
			canvas.drawText(timeText, 35 * GameUtil.beishu, 30
					* GameUtil.beishu, paint_white);
			// Icons step right by 30*beishu; with beishu 1 and life 3 they sit at x 400, 430 and
			// 460.
			for (int i = 0; i < life; i++) {
				canvas.drawBitmap(heart_life, 400 * GameUtil.beishu + i * 30
						* GameUtil.beishu, 10 * GameUtil.beishu, null);
			}
			// Basic animations draw before the boy ones, so the boy, bang and fish frames appear
			// above the cope_* and heart frames.
			drawBasicAnimation(canvas);
			drawBoyAnimation(canvas);
			// 游戏完成 / 失败
			if (gameState == 2) {
				// Each piece is centred by w/2 minus half its width; with w 800 and beishu 1, the
				// 360-wide endBg lands at x 400 - 180 = 220.
				canvas.drawBitmap(endBg, GameUtil.w / 2.0f - endBg.getWidth() / 2,
						GameUtil.h / 2.0f - endBg.getHeight() / 2, null);
				canvas.drawBitmap(text_level_complete, GameUtil.w / 2.0f
						- text_level_complete.getWidth() / 2, GameUtil.h / 2.0f
						- text_level_complete.getHeight() / 2-90*GameUtil.beishu, null);
				// Shifted 60*beishu left and 40*beishu up from the centre, the same spot used on
				// the failed overlay.
				canvas.drawBitmap(text_score,
						GameUtil.w / 2.0f - text_score.getWidth() / 2
								- 60 * GameUtil.beishu, GameUtil.h / 2.0f
								- text_score.getHeight() / 2 - 40
								* GameUtil.beishu, null);
				canvas.drawBitmap(text_happy,
						GameUtil.w / 2.0f - text_happy.getWidth() / 2, GameUtil.h
								/ 2.0f - text_happy.getHeight() / 2 + 10
								* GameUtil.beishu, null);
				// The continue button sits 100*beishu right of centre and the main menu button
				// 100*beishu left, both 60*beishu below it.
				canvas.drawBitmap(btn_continueBitmap,
						GameUtil.w / 2.0f - btn_continueBitmap.getWidth() / 2
								+ 100 * GameUtil.beishu, GameUtil.h / 2.0f
								- btn_continueBitmap.getHeight() / 2 + 60
								* GameUtil.beishu, null);
				canvas.drawBitmap(btn_mainmenuBitmap,
						GameUtil.w / 2.0f - btn_mainmenuBitmap.getWidth() / 2
								- 100 * GameUtil.beishu, GameUtil.h / 2.0f
								- btn_mainmenuBitmap.getHeight() / 2 + 60
								* GameUtil.beishu, null);

			} else if (gameState == 1) {
				// Same layout as the completed overlay, but with the failed text, no text_happy,
				// and the retry button where continue was.
				canvas.drawBitmap(endBg, GameUtil.w / 2.0f - endBg.getWidth() / 2,
						GameUtil.h / 2.0f - endBg.getHeight() / 2, null);
				canvas.drawBitmap(text_level_faile, GameUtil.w / 2.0f
						- text_level_faile.getWidth() / 2, GameUtil.h / 2.0f
						- text_level_faile.getHeight() / 2-90*GameUtil.beishu, null);
				canvas.drawBitmap(text_score,
						GameUtil.w / 2.0f - text_score.getWidth() / 2
								- 60 * GameUtil.beishu, GameUtil.h / 2.0f
								- text_score.getHeight() / 2 - 40
								* GameUtil.beishu, null);
				canvas.drawBitmap(btn_retryBitmap,
						GameUtil.w / 2.0f - btn_retryBitmap.getWidth() / 2
								+ 100 * GameUtil.beishu, GameUtil.h / 2.0f
								- btn_retryBitmap.getHeight() / 2 + 60
								* GameUtil.beishu, null);
				canvas.drawBitmap(btn_mainmenuBitmap,
						GameUtil.w / 2.0f - btn_mainmenuBitmap.getWidth() / 2
								- 100 * GameUtil.beishu, GameUtil.h / 2.0f
								- btn_mainmenuBitmap.getHeight() / 2 + 60
								* GameUtil.beishu, null);
			}
		} else {
			// Title screen: the background and basic animations still run behind the title bitmap
			// and a play button offset 100*beishu right and down.
			canvas.drawBitmap(mainbg, 0, 0, null);
			drawBasicAnimation(canvas);
			canvas.drawBitmap(text_markissBitmap, GameUtil.w / 2.0f
					- text_markissBitmap.getWidth() / 2, GameUtil.h / 2.0f
					- text_markissBitmap.getHeight() / 2, null);
			canvas.drawBitmap(btn_playBitmap, GameUtil.w / 2.0f
					- btn_playBitmap.getWidth() / 2 + 100 * GameUtil.beishu,
					GameUtil.h / 2.0f - btn_playBitmap.getHeight() / 2 + 100
							* GameUtil.beishu, null);
		}

	}

	/**
	 * 渲染男孩动画
	 */
	public void drawBoyAnimation(Canvas canvas) {
		// Moving buffered animations in under the lock means animations queued while the list
		// below is walked go to boyBuffers, so the live list is never changed except through its
		// own iterator.
		synchronized (this) {
			if (boyBuffers.isEmpty()) {
				// buffers空了：do nothing
			} else {
				boyAnimationDraws.addAll(boyBuffers);
				boyBuffers.clear();
			}
		}
		if (!boyAnimationDraws.isEmpty()) {
			Iterator<BoyAnimationDraw> aniIt = boyAnimationDraws.iterator();
			while (aniIt.hasNext()) {
				BoyAnimationDraw ani = aniIt.next();
				Bitmap nextFrame = ani.nextFrame();
				// A null frame means the animation has run out of frames; it is removed at once,
				// and type 25 also hands over to its successor first.
				if (nextFrame == null) {
					// Type 25 is the non-looping bang_open_guocheng sequence; when it finishes,
					// its last frame is drawn once more and type 22 takes over in the same place.
					if (ani.type == 25) {
						canvas.drawBitmap(bang_open[0], ani.x
								- bang_open[0].getWidth() / 2, ani.y
								- bang_open[0].getHeight() / 2, null); // 正常播放动画时候的图片显示
						addBoyAnimationDraw(new BoyAnimationDraw(ani.x, ani.y,
								bang_open, 500, true, 22));
					}
					aniIt.remove();
				} else {

					// Type 11 waits its turn: while catch_shunxu is not 1, drawTime is forced to
					// 0, so the count toward 130 only runs during its turn.
					if (ani.type == 11) {
						if (catch_shunxu != 1)
							ani.drawTime = 0;
						// At 130 the turn passes on via addCatchtype and type 12 (boy_watch)
						// replaces this one; the extra increment keeps the == test from matching
						// again.
						if (ani.drawTime == 130) {
							ani.drawTime++;
							if (catch_shunxu == 1) {
								addCatchtype();
								ani.isRemove = true;
								addBoyAnimationDraw(new BoyAnimationDraw(
										400 * GameUtil.beishu,
										150 * GameUtil.beishu, boy_watch, 100, true, 12));
							}else ani.drawTime = 0;
						}
						// For drawTime 101 to 130 the tanhao bitmap is drawn centred above the
						// frame, as a warning before the switch to type 12.
						if (ani.drawTime > 100 && catch_shunxu == 1) {
							canvas.drawBitmap(tanhao, ani.x
									- tanhao.getWidth() / 2, ani.y
									- nextFrame.getHeight() / 2
									- tanhao.getHeight(), null);
						}
						// Wobble: degree moves by every_move_degree each frame and the step flips
						// sign beyond ±3; at 3.0 it becomes 3.2, so the step turns to -0.2 and the
						// angle heads back down.
						ani.degree += ani.every_move_degree;
						if (ani.degree > 3) {
							ani.every_move_degree = -0.2f;
						} else if (ani.degree < -3) {
							ani.every_move_degree = 0.2f;
						}
						// save and restore keep the rotation around the animation's centre from
						// leaking into anything drawn later in the frame.
						canvas.save();
						canvas.rotate(ani.degree, ani.getX(), ani.getY());
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示
						canvas.restore();
					} else if (ani.type == 12) {
						// Type 12 lasts until drawTime 50, then type 11 returns at the same fixed
						// position; drawBasicAnimation may cut it short by flagging it as a catch.
						if (ani.drawTime == 50) {
							ani.drawTime++;
							ani.isRemove = true;
							addBoyAnimationDraw(new BoyAnimationDraw(
									400 * GameUtil.beishu, 150
											* GameUtil.beishu, boy, 100,
									true, 11));
						}
						ani.degree += ani.every_move_degree;
						if (ani.degree > 3) {
							ani.every_move_degree = -0.2f;
						} else if (ani.degree < -3) {
							ani.every_move_degree = 0.2f;
						}
						canvas.save();
						canvas.rotate(ani.degree, ani.getX(), ani.getY());
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示

						canvas.restore();
					} else if (ani.type == 13) {
						// Type 13 is the boy_catch state queued after a catch; at drawTime 20 it
						// returns to type 11.
						if (ani.drawTime == 20) {
							ani.drawTime++;
							ani.isRemove = true;
							addBoyAnimationDraw(new BoyAnimationDraw(
									400 * GameUtil.beishu, 150
											* GameUtil.beishu, boy, 100,
									true, 11));
						}
						ani.degree += ani.every_move_degree;
						if (ani.degree > 3) {
							ani.every_move_degree = -0.2f;
						} else if (ani.degree < -3) {
							ani.every_move_degree = 0.2f;
						}
						canvas.save();
						canvas.rotate(ani.degree, ani.getX(), ani.getY());
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示

						canvas.restore();
					} else if (ani.type == 21) {
						// Same turn logic as type 11 with turn 2, except the successor is the
						// opening sequence type 25, queued with looping off so it ends by running
						// out of frames.
						if (catch_shunxu != 2)
							ani.drawTime = 0;
						if (ani.drawTime == 130) {
							ani.drawTime++;
							if (catch_shunxu == 2) {
								addCatchtype();
								ani.isRemove = true;
								addBoyAnimationDraw(new BoyAnimationDraw(ani.x,
										ani.y, bang_open_guocheng, 500, false,
										25));
							}else ani.drawTime = 0;
						}
						if (ani.drawTime > 100 && catch_shunxu == 2) {
							canvas.drawBitmap(tanhao, ani.x
									- tanhao.getWidth() / 2, ani.y
									- nextFrame.getHeight() / 2
									- tanhao.getHeight(), null);
						}

						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示
					} else if (ani.type == 22) {
						// Type 22 is the opened bang state that drawBasicAnimation checks for
						// catches; at drawTime 10 it goes back to type 21.
						if (ani.drawTime == 10) {
							ani.drawTime++;
							ani.isRemove = true;
							addBoyAnimationDraw(new BoyAnimationDraw(ani.x,
									ani.y, bang, 100, true, 21));
						}
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示
					} else if (ani.type == 23) {
						// Type 23 follows a catch during type 22 and likewise returns to type 21
						// at drawTime 10.
						if (ani.drawTime == 10) {
							ani.drawTime++;
							ani.isRemove = true;
							addBoyAnimationDraw(new BoyAnimationDraw(ani.x,
									ani.y, bang, 100, true, 21));
						}
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示
					} else if (ani.type == 31) {
						// Same turn logic with turn 3; the successor is fish_sad as type 32 at the
						// same position.
						if (catch_shunxu != 3)
							ani.drawTime = 0;
						if (ani.drawTime == 130) {
							ani.drawTime++;
							if (catch_shunxu == 3) {
								addCatchtype();
								ani.isRemove = true;
								addBoyAnimationDraw(new BoyAnimationDraw(ani.x,
										ani.y, fish_sad, 100, true, 32));
							}else ani.drawTime = 0;
						}
						if (ani.drawTime > 100 && catch_shunxu == 3) {
							canvas.drawBitmap(tanhao, ani.x
									- tanhao.getWidth() / 2, ani.y
									- nextFrame.getHeight() / 2
									- tanhao.getHeight(), null);
						}

						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示
					} else if (ani.type == 32) {
						// Type 32 is the fish state that counts as a catch; at drawTime 20 the
						// fish goes back to type 31.
						if (ani.drawTime == 20) {
							ani.drawTime++;
							ani.isRemove = true;
							addBoyAnimationDraw(new BoyAnimationDraw(ani.x,
									ani.y, fish, 100, true, 31));
						}
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示
					} else if (ani.type == 33) {
						// Type 33 follows a catch during type 32 and returns to type 31 at
						// drawTime 20.
						if (ani.drawTime == 20) {
							ani.drawTime++;
							ani.isRemove = true;
							addBoyAnimationDraw(new BoyAnimationDraw(ani.x,
									ani.y, fish, 100, true, 31));
						}
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示
					} else {
						// Any other type is just drawn centred on its position with no state
						// change.
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示
					}
					// Removal goes through the iterator, the only structural change allowed on an
					// ArrayList while it is being iterated.
					if (ani.isRemove) {
						aniIt.remove();
					}
				}
			}
		}
	}

	/**
	 * 渲染基础动画
	 */
	public void drawBasicAnimation(Canvas canvas) {
		// Same buffer merge as drawBoyAnimation: animations queued during this pass wait in
		// buffers and first appear on the next pass.
		synchronized (this) {
			if (buffers.isEmpty()) {
				// buffers空了：do nothing
			} else {
				animationDraws.addAll(buffers);
				buffers.clear();
			}
		}
		if (!animationDraws.isEmpty()) {
			Iterator<AnimationDraw> aniIt = animationDraws.iterator();
			while (aniIt.hasNext()) {
				AnimationDraw ani = aniIt.next();// 得到执行的动画
				Bitmap nextFrame = ani.nextFrame();
				if (nextFrame == null) {
					aniIt.remove();
				} else {
					// Types 1 and 2 mirror copeStatic, which is set from outside this class: each
					// swaps itself for the other when copeStatic names the other state.
					if (ani.type == 1) { // 准备动画
						if (2 == copeStatic) {
							ani.isRemove = true;
							addAnimationDraw(new AnimationDraw(
									250 * GameUtil.beishu,
									180 * GameUtil.beishu, cope_kiss, 100,
									true, 2));
						}
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示
					} // 亲吻动画
					else if (ani.type == 2) {
						if (1 == copeStatic) {
							ani.isRemove = true;
							addAnimationDraw(new AnimationDraw(
									250 * GameUtil.beishu,
									180 * GameUtil.beishu, cope_ready, 100,
									true, 1));
						}
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示
						// When drawTime is a multiple of 5, the increment moves it off that
						// multiple so the same value is not counted twice; each tick adds one to
						// now_jindu, plays the kiss sound, regrows the bar and releases three
						// hearts.
						if (ani.drawTime % 5 == 0) {
							ani.drawTime++;
							now_jindu++;
							// Progress is capped at 159. The first time it reaches the cap the
							// level is complete: gameState becomes 2, the handler is told, the
							// completion sound plays and the countdown stops.
							if (now_jindu >= 159) {
								now_jindu = 159;
								if (gameState != 2) {
									gameState=2;
									setState(1, "");
									play(4, 0);
									timer.cancel();
								}
							}
							Log.e("now_jindu", "=" + now_jindu);
							play(1, 0);
							// Crop width is now_jindu*beishu out of jindu's 160*beishu; with
							// beishu 1.5 and now_jindu 100 that is 150 of 240 pixels, and the cap
							// of 159 keeps the crop inside the bitmap.
							jindu_dongtai = Bitmap.createBitmap(jindu, 0, 0,
									(int) (now_jindu * GameUtil.beishu),
									(int) (16 * GameUtil.beishu));
							// Three type 66 heart animations start at the same point with the
							// extra values -60, -90 and -120, so each one moves differently.
							addAnimationDraw(new AnimationDraw(
									250 * GameUtil.beishu,
									100 * GameUtil.beishu, heart, 100, false,
									66, -60));
							addAnimationDraw(new AnimationDraw(
									250 * GameUtil.beishu,
									100 * GameUtil.beishu, heart, 100, false,
									66, -90));
							addAnimationDraw(new AnimationDraw(
									250 * GameUtil.beishu,
									100 * GameUtil.beishu, heart, 100, false,
									66, -120));

						}
						// A catch happens when a kiss animation is drawn while any boy animation
						// is in type 12, 22 or 32; that animation is flagged and replaced by its
						// 13, 23 or 33 state.
						for (int i = 0; i < boyAnimationDraws.size(); i++) {
							if (boyAnimationDraws.get(i).type == 12
									|| boyAnimationDraws.get(i).type == 22
									|| boyAnimationDraws.get(i).type == 32) {
								boyAnimationDraws.get(i).isRemove = true;
								// Each catch costs one life. At zero lives the game is failed
								// (gameState 1), the fail sound plays and the countdown stops.
								life--;
								if (life == 0) {
									gameState=1;
									setState(1, "");
									play(5, 0);
									timer.cancel();
								}
								// Each successor matches the caught state: boy_catch at the boy's
								// fixed spot, bang_open at the bang's own position, fish_sad at
								// the fish's fixed spot.
								if (boyAnimationDraws.get(i).type == 12) {
									addBoyAnimationDraw(new BoyAnimationDraw(
											400 * GameUtil.beishu, 150
													* GameUtil.beishu,
											boy_catch, 100, true, 13));
									// The kiss animation ends here as well; type 3 added below
									// takes its place.
									ani.isRemove = true;
								} else if (boyAnimationDraws.get(i).type == 22) {
									addBoyAnimationDraw(new BoyAnimationDraw(
											boyAnimationDraws.get(i).x,
											boyAnimationDraws.get(i).y,
											bang_open, 100, true, 23));
									ani.isRemove = true;
								} else if (boyAnimationDraws.get(i).type == 32) {
									addBoyAnimationDraw(new BoyAnimationDraw(
											260 * GameUtil.beishu, 300
													* GameUtil.beishu,
											fish_sad, 100, true, 33));
									ani.isRemove = true;
								}
								// Setting i to size ends the scan after the first match, so one
								// frame costs at most one life.
								i = boyAnimationDraws.size();
								// The shame sound and the caught sound start together.
								play(3, 0);
								play(2, 0);
								addAnimationDraw(new AnimationDraw(
										250 * GameUtil.beishu,
										180 * GameUtil.beishu, cope_catched,
										100, true, 3));
							}
						}
					}
					// Type 3 shows cope_catched until drawTime passes 30, then hands over to the
					// ready state type 1.
					if (ani.type == 3) { // 被发现后的害羞动画
						if (ani.drawTime > 30) {
							ani.isRemove = true;
							addAnimationDraw(new AnimationDraw(250
									* GameUtil.beishu, 180 * GameUtil.beishu,
									cope_ready, 100, true, 1));

						}
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示

					} else if (ani.type == 66) { // 移动动画
						// Type 66 hearts are drawn, then shifted by their per-frame step, so each
						// frame draws the position reached in the previous one.
						canvas.drawBitmap(nextFrame,
								ani.x - nextFrame.getWidth() / 2,
								ani.y - nextFrame.getHeight() / 2, null); // 正常播放动画时候的图片显示
						ani.x += ani.every_move_x;
						ani.y += ani.every_move_y;
					}
					// Animations flagged in this pass, including the kiss animation after a catch,
					// leave the live list here.
					if (ani.isRemove) {
						aniIt.remove();// 如果动画播放完了就清除动画
					}
				}
			}
		}
	}

	/**
	 * 加入动画
	 */
	public void addAnimationDraw(AnimationDraw animation) {
		// Called from the draw loop itself and possibly other threads; the lock on this matches
		// the one the draw methods take while merging buffers.
		synchronized (this) {
			buffers.add(animation);
		}
	}

	/**
	 * 加入boy动画
	 */
	public void addBoyAnimationDraw(BoyAnimationDraw animation) {
		// Same locking as addAnimationDraw, for the boy list.
		synchronized (this) {
			boyBuffers.add(animation);
		}
	}

	public void stopDrawing() {
		// Only the flag is cleared; the loop stops once the current frame is done, and the timer
		// is cancelled only if startTime has created one.
		running = false;
		if (timer != null) {
			timer.cancel();
		}

	}

	public void setState(int mode, CharSequence message) {
		// Taking the surfaceHolder lock from inside doDraw does not block, because run() on the
		// same thread already holds it.
		synchronized (surfaceHolder) {
			if (message != null) {
				message = message + "\n";
			} else {
				message = "";
			}
			// Mode 1 sends a message whose Bundle sets level_up and end_game to 0; any mode
			// besides 1 and 2 sends nothing.
			if (mode == 1) {
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("level_up", 0);
				b.putInt("end_game", 0);
				msg.setData(b);
				mHandler.sendMessage(msg);
			} else if (mode == 2) {
				// Mode 2 sends end_game 0 with level_up 4.
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("end_game", 0);
				b.putInt("level_up", 4);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 加载图片
	 */
	public void prepareImage(Context c) {
		// Each bitmap is decoded, then replaced by a copy scaled by GameUtil.beishu; the scaled
		// sizes set where centred drawing puts things.
		mainbg = readBitMap(gameContext, R.drawable.game_bg);
		mainbg = Bitmap.createScaledBitmap(mainbg, (int) GameUtil.w,
				(int) GameUtil.h, true);
		tanhao = readBitMap(gameContext, R.drawable.tanhao);
		tanhao = Bitmap.createScaledBitmap(tanhao,
				(int) (4 * GameUtil.beishu), (int) (14 * GameUtil.beishu), true);
		// Single-frame arrays still go through the frame-based animation classes, so a static
		// image can sit in the same state machine as a multi-frame one.
		cope_ready = new Bitmap[1];
		cope_ready[0] = readBitMap(gameContext, R.drawable.they_ready);
		cope_ready[0] = Bitmap.createScaledBitmap(cope_ready[0],
				(int) (200 * GameUtil.beishu), (int) (200 * GameUtil.beishu),
				true);
		cope_kiss = new Bitmap[1];
		cope_kiss[0] = readBitMap(gameContext, R.drawable.they_kissing);
		cope_kiss[0] = Bitmap.createScaledBitmap(cope_kiss[0],
				(int) (200 * GameUtil.beishu), (int) (200 * GameUtil.beishu),
				true);
		cope_catched = new Bitmap[1];
		cope_catched[0] = readBitMap(gameContext, R.drawable.they_shame);
		cope_catched[0] = Bitmap.createScaledBitmap(cope_catched[0],
				(int) (200 * GameUtil.beishu), (int) (200 * GameUtil.beishu),
				true);

		// Eight heart frames with sizes 30, 32, 34, 36, 34, 34, 32 and 32 times beishu, so a heart
		// grows and shrinks as its frames play.
		heart = new Bitmap[8];
		heart[0] = readBitMap(gameContext, R.drawable.heart_1);
		heart[0] = Bitmap.createScaledBitmap(heart[0],
				(int) (30 * GameUtil.beishu), (int) (30 * GameUtil.beishu),
				true);
		heart[1] = readBitMap(gameContext, R.drawable.heart_1);
		heart[1] = Bitmap.createScaledBitmap(heart[1],
				(int) (32 * GameUtil.beishu), (int) (32 * GameUtil.beishu),
				true);
		heart[2] = readBitMap(gameContext, R.drawable.heart_1);
		heart[2] = Bitmap.createScaledBitmap(heart[2],
				(int) (34 * GameUtil.beishu), (int) (34 * GameUtil.beishu),
				true);
		heart[3] = readBitMap(gameContext, R.drawable.heart_1);
		heart[3] = Bitmap.createScaledBitmap(heart[3],
				(int) (36 * GameUtil.beishu), (int) (36 * GameUtil.beishu),
				true);
		heart[4] = readBitMap(gameContext, R.drawable.heart_1);
		heart[4] = Bitmap.createScaledBitmap(heart[4],
				(int) (34 * GameUtil.beishu), (int) (34 * GameUtil.beishu),
				true);
		heart[5] = readBitMap(gameContext, R.drawable.heart_1_90);
		heart[5] = Bitmap.createScaledBitmap(heart[5],
				(int) (34 * GameUtil.beishu), (int) (34 * GameUtil.beishu),
				true);
		heart[6] = readBitMap(gameContext, R.drawable.heart_1_90);
		heart[6] = Bitmap.createScaledBitmap(heart[6],
				(int) (32 * GameUtil.beishu), (int) (32 * GameUtil.beishu),
				true);
		heart[7] = readBitMap(gameContext, R.drawable.heart_1_80);
		heart[7] = Bitmap.createScaledBitmap(heart[7],
				(int) (32 * GameUtil.beishu), (int) (32 * GameUtil.beishu),
				true);
		boy = new Bitmap[1];
		boy[0] = readBitMap(gameContext, R.drawable.fisher_notwatch);
		boy[0] = Bitmap.createScaledBitmap(boy[0],
				(int) (120 * GameUtil.beishu), (int) (130 * GameUtil.beishu),
				true);
		bang = new Bitmap[1];
		bang[0] = readBitMap(gameContext, R.drawable.bang_1);
		bang[0] = Bitmap.createScaledBitmap(bang[0],
				(int) (80 * GameUtil.beishu), (int) (80 * GameUtil.beishu),
				true);
		// Four-frame sequence used by type 25; bang_open below reuses its last frame for the held
		// open state.
		bang_open_guocheng = new Bitmap[4];
		bang_open_guocheng[0] = readBitMap(gameContext, R.drawable.bang_1);
		bang_open_guocheng[0] = Bitmap.createScaledBitmap(bang_open_guocheng[0],
				(int) (80 * GameUtil.beishu), (int) (80 * GameUtil.beishu),
				true);
		bang_open_guocheng[1] = readBitMap(gameContext, R.drawable.bang_2);
		bang_open_guocheng[1] = Bitmap.createScaledBitmap(bang_open_guocheng[1],
				(int) (80 * GameUtil.beishu), (int) (80 * GameUtil.beishu),
				true);
		bang_open_guocheng[2] = readBitMap(gameContext, R.drawable.bang_3);
		bang_open_guocheng[2] = Bitmap.createScaledBitmap(bang_open_guocheng[2],
				(int) (80 * GameUtil.beishu), (int) (80 * GameUtil.beishu),
				true);
		bang_open_guocheng[3] = readBitMap(gameContext, R.drawable.bang_4);
		bang_open_guocheng[3] = Bitmap.createScaledBitmap(bang_open_guocheng[3],
				(int) (80 * GameUtil.beishu), (int) (80 * GameUtil.beishu),
				true);
		bang_open = new Bitmap[1];
		bang_open[0] = readBitMap(gameContext, R.drawable.bang_4);
		bang_open[0] = Bitmap.createScaledBitmap(bang_open[0],
				(int) (80 * GameUtil.beishu), (int) (80 * GameUtil.beishu),
				true);

		fish = new Bitmap[1];
		fish[0] = readBitMap(gameContext, R.drawable.fish2);
		fish[0] = Bitmap.createScaledBitmap(fish[0],
				(int) (120 * GameUtil.beishu), (int) (40 * GameUtil.beishu),
				true);
		fish_sad = new Bitmap[1];
		fish_sad[0] = readBitMap(gameContext, R.drawable.fish1);
		fish_sad[0] = Bitmap.createScaledBitmap(fish_sad[0],
				(int) (120 * GameUtil.beishu), (int) (40 * GameUtil.beishu),
				true);
		boy_watch = new Bitmap[1];
		boy_watch[0] = readBitMap(gameContext, R.drawable.fisher_watch);
		boy_watch[0] = Bitmap.createScaledBitmap(boy_watch[0],
				(int) (120 * GameUtil.beishu), (int) (130 * GameUtil.beishu),
				true);
		boy_catch = new Bitmap[1];
		boy_catch[0] = readBitMap(gameContext, R.drawable.fisher_wavearm);
		boy_catch[0] = Bitmap.createScaledBitmap(boy_catch[0],
				(int) (120 * GameUtil.beishu), (int) (130 * GameUtil.beishu),
				true);
		jindu_bg = readBitMap(gameContext, R.drawable.xuetiao_bg);
		jindu_bg = Bitmap.createScaledBitmap(jindu_bg,
				(int) (160 * GameUtil.beishu), (int) (16 * GameUtil.beishu),
				true);
		jindu = readBitMap(gameContext, R.drawable.xuetiao);
		jindu = Bitmap.createScaledBitmap(jindu,
				(int) (160 * GameUtil.beishu), (int) (16 * GameUtil.beishu),
				true);
		// Starts as a 2-pixel-wide slice; the first kiss tick replaces it with a crop sized from
		// now_jindu.
		jindu_dongtai = Bitmap.createBitmap(jindu, 0, 0, 2,
				(int) (16 * GameUtil.beishu));
		rock = readBitMap(gameContext, R.drawable.rock);
		rock = Bitmap.createScaledBitmap(rock, (int) (200 * GameUtil.beishu),
				(int) (200 * GameUtil.beishu), true);
		heart_life = readBitMap(gameContext, R.drawable.heart);
		heart_life = Bitmap.createScaledBitmap(heart_life,
				(int) (20 * GameUtil.beishu), (int) (20 * GameUtil.beishu),
				true);

		endBg = readBitMap(gameContext, R.drawable.end_bg);
		endBg = Bitmap.createScaledBitmap(endBg,
				(int) (360 * GameUtil.beishu), (int) (240 * GameUtil.beishu),
				true);
		text_level_complete = readBitMap(gameContext,
				R.drawable.text_level_completed);
		text_level_complete = Bitmap.createScaledBitmap(text_level_complete,
				(int) (300 * GameUtil.beishu), (int) (30 * GameUtil.beishu),
				true);
		text_level_faile = readBitMap(gameContext,
				R.drawable.text_level_failed);
		text_level_faile = Bitmap.createScaledBitmap(text_level_faile,
				(int) (280 * GameUtil.beishu), (int) (30 * GameUtil.beishu),
				true);
		text_score = readBitMap(gameContext, R.drawable.text_score);
		text_score = Bitmap.createScaledBitmap(text_score,
				(int) (160 * GameUtil.beishu), (int) (40 * GameUtil.beishu),
				true);
		text_happy = readBitMap(gameContext, R.drawable.text_happy);
		text_happy = Bitmap.createScaledBitmap(text_happy,
				(int) (300 * GameUtil.beishu), (int) (20 * GameUtil.beishu),
				true);

		btn_retryBitmap = readBitMap(gameContext, R.drawable.btn_try_again);
		btn_retryBitmap = Bitmap.createScaledBitmap(btn_retryBitmap,
				(int) (120 * GameUtil.beishu), (int) (30 * GameUtil.beishu),
				true);
		btn_continueBitmap = readBitMap(gameContext, R.drawable.btn_continue);
		btn_continueBitmap = Bitmap
				.createScaledBitmap(btn_continueBitmap, (int) (120
						* GameUtil.beishu), (int) (30 * GameUtil.beishu), true);
		btn_mainmenuBitmap = readBitMap(gameContext, R.drawable.btn_main_menu);
		btn_mainmenuBitmap = Bitmap
				.createScaledBitmap(btn_mainmenuBitmap, (int) (120
						* GameUtil.beishu), (int) (30 * GameUtil.beishu), true);

		btn_playBitmap = readBitMap(gameContext, R.drawable.btn_play);
		btn_playBitmap = Bitmap.createScaledBitmap(btn_playBitmap,
				(int) (120 * GameUtil.beishu), (int) (30 * GameUtil.beishu),
				true);
		text_markissBitmap = readBitMap(gameContext,
				R.drawable.text_mermaidkiss2);
		text_markissBitmap = Bitmap.createScaledBitmap(text_markissBitmap,
				(int) (400 * GameUtil.beishu), (int) (150 * GameUtil.beishu),
				true);

		banner_bg = readBitMap(gameContext, R.drawable.banner_bg);
		banner_bg = Bitmap.createScaledBitmap(banner_bg,
				(int) (100 * GameUtil.beishu), (int) (30 * GameUtil.beishu),
				true);
		/**
		 * BasicAnimation
		 */
		// 在这写你的动画效果 上面也只是一个渲染的过程
		addAnimationDraw(new AnimationDraw(250 * GameUtil.beishu,
				180 * GameUtil.beishu, cope_ready, 100, true, 1));
		/**
		 * BoyAnimation
		 */
		// 在这写你的动画效果 上面也只是一个渲染的过程
		addBoyAnimationDraw(new BoyAnimationDraw(400 * GameUtil.beishu,
				150 * GameUtil.beishu, boy, 100, true, 11));
		// The bang and fish start at their own positions as types 21 and 31, alongside the boy at
		// type 11, so all three take part in the catch_shunxu rotation.
		addBoyAnimationDraw(new BoyAnimationDraw(460 * GameUtil.beishu,
				280 * GameUtil.beishu, bang, 100, true, 21));
		addBoyAnimationDraw(new BoyAnimationDraw(260 * GameUtil.beishu,
				300 * GameUtil.beishu, fish, 100, true, 31));
	}

	public static Bitmap readBitMap(Context context, int resId) {
		// Decoding options shared by every bitmap this class loads.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		// Closing is attempted after decoding so the resource stream is not left open.
		try {
			is.close();
		} catch (IOException e) {
			// The bitmap is already decoded, so a failed close changes nothing.
		}
		return bitmap;

	}

	/**
	 * Passes the watching turn to the next animation; the types 11, 21 and 31 call it when their
	 * turn ends.
	 */
	public void addCatchtype() {
		catch_shunxu++;
		Log.e("catch_shunxu", "=" + catch_shunxu);
		// With totalType 2 the turn goes 1, 2, 1, 2; with totalType 3 it goes 1, 2, 3, 1.
		if (totalType == 2) {
			if (catch_shunxu == 3) {
				catch_shunxu = 1;
			} 
		} else if (totalType == 3) {
			if (catch_shunxu == 4) {
				catch_shunxu = 1;
			} 
		}
		// With totalType neither 2 nor 3 the count is never wrapped; once it reaches 5, totalType
		// is set to 1.
		if (catch_shunxu == 5) {
			totalType = 1;
		}
	}

	/**
	 * Written by the timer thread and read by doDraw on the render thread.
	 */
	public String timeText;
	// 以10毫秒为单位的剩余时间
	public long time=3000*10;
	/**
	 * Null until startTime runs; stopDrawing checks for that.
	 */
	Timer timer;
	public void startTime() {
		// A Timer runs its task on its own background thread, separate from the render loop.
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// One tick per scheduled run, about every 10 ms; the starting 30000 units make 300
				// seconds.
				time=time-1;
				// 6000 units make a minute and 100 make a second; for time 29999, 29999/6000 = 4
				// and 29999%6000/100 = 59, giving "TIMELEFT:4:59".
				timeText="TIMELEFT:"+time/6000+":"+time%6000/100;
				// At zero the game is marked failed, the fail sound plays and the timer cancels
				// itself; the extra decrement leaves time at -1.
				if(time==0){
					time=time-1;
					gameState=1;
					play(5, 0);
					timer.cancel();
				}
			}
		};
		// Starts at once with no delay and repeats every 10 ms at a fixed delay, so slow ticks
		// push later ones back instead of catching up.
		timer.schedule(timerTask, 0, 10);
	}
}
