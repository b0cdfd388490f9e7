/*
 * Plays a video from a raw resource, asset descriptor, file descriptor or path onto a SurfaceView,
 * waiting for the view's surface first. Each play call reposts itself every 50 ms through
 * mPlayHandler until surfaceCreated sets the flag, then playInternal replaces any previous
 * MediaPlayer, attaches the surface and forwards the player's callbacks to listeners set by the
 * caller. prepare runs on the calling thread, and playback starts from the video-size callback
 * rather than from play. A polling runnable reports the first rendered frame once the playback
 * position passes zero.
 */
package kr.co.sysavan.ssgamelib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SSMoviePlayer implements SurfaceHolder.Callback 	
{
	private Context mContext = null;
	private MediaPlayer mMediaPlayer = null;
	private SurfaceView mSv = null;
	private SurfaceHolder mSh = null;
	/**
	 * Set and cleared by the SurfaceHolder callbacks; play postpones itself while false.
	 */
	private Boolean mIsSurfaceCreated = false;
	
	/**
	 * Used only to repost play calls while the surface is missing; mHandler runs the render-start
	 * poll.
	 */
	Handler mPlayHandler = new Handler();
	public SSMoviePlayer(Context context, SurfaceView sv)
	{
		mContext = context;
		mSv = sv;
		mSh = mSv.getHolder();
		mSh.addCallback( this );
		mSh.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
		
		// Field initializers, including mHandler = null below, run before this body, so this
		// assignment is the one that holds.
		mHandler = new Handler();		
	}
	
	private void playInternal() {		
		if (mMediaPlayer != null) {
			release();
		}
		
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(mSh);
		
		// Removing first keeps only one render-start poll running for the new player.
		mHandler.removeCallbacks(mCheckerRenderStart);
		mHandler.post(mCheckerRenderStart);
		
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			public void onPrepared(MediaPlayer mediaPlayer)
			{
				if( mOnPreparedListener != null )
					mOnPreparedListener.onPrepared(mediaPlayer);
			}
		});
		
		mMediaPlayer.setOnBufferingUpdateListener( new MediaPlayer.OnBufferingUpdateListener()
		{
			public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent)
			{
				if( mOnBufferingUpdateListener != null )
					mOnBufferingUpdateListener.onBufferingUpdate(mediaPlayer, percent);
			}
		});
		
		mMediaPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mediaPlayer)
			{
				mHandler.removeCallbacks(mCheckerRenderStart);
				
				if( mOnCompletionListener != null )
					mOnCompletionListener.onCompletion(mediaPlayer);
			}
		});
		
		mMediaPlayer.setOnVideoSizeChangedListener( new MediaPlayer.OnVideoSizeChangedListener()
		{
			@Override
			public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height)
			{				
				// Playback begins here rather than in play, when the player reports the video
				// size.
				mMediaPlayer.start();
			}
		});
		
		mMediaPlayer.setOnErrorListener( new MediaPlayer.OnErrorListener()
		{
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
			{
				mHandler.removeCallbacks(mCheckerRenderStart);
				
				if( mOnErrorListener != null )
					mOnErrorListener.onError(mediaPlayer, what, extra);
				// Returning false lets MediaPlayer go on to call the completion listener.
				return false;
			}
		});
	}
	
	public MediaPlayer getMediaPlayer()
	{
		return mMediaPlayer;
	}
	
	public Boolean pause()
	{
		Boolean ret = false;
		if( mMediaPlayer != null && mMediaPlayer.isPlaying() ) {
			mMediaPlayer.pause();
			ret = true;
		}
			
		return ret;
	}
	
	public Boolean play(final int resID)
	{
		if( !mIsSurfaceCreated )
		{
			mPlayHandler.postDelayed( new Runnable()
			{
				@Override
				public void run() 
				{
					// Retries with the same resource until the surface exists; the caller of a
					// waiting attempt gets false and does not see the later result.
					play(resID);
				}
			}, 50 );
			return false;
		}
		else
		{
			playInternal();
			try
			{
				// The resource descriptor is closed right after setDataSource; the overloads
				// taking an AssetFileDescriptor or FileDescriptor leave closing to their caller.
				AssetFileDescriptor afd = mContext.getResources().openRawResourceFd( resID );				
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());				
				afd.close();
				mMediaPlayer.prepare();
			}
			catch (FileNotFoundException e)
			{
				return false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}		
		}

		return true;
	}
	
	public Boolean play(final AssetFileDescriptor afd)
	{
		if( !mIsSurfaceCreated )
		{
			mPlayHandler.postDelayed( new Runnable()
			{
				@Override
				public void run() 
				{
					play(afd);
				}
			}, 50 );
			return false;
		}
		else
		{
			playInternal();
			try
			{			
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());				
				mMediaPlayer.prepare();
			}
			catch (FileNotFoundException e)
			{
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}		
		}

		return true;
	}
	
	public Boolean play(final FileDescriptor fd)
	{
		if( !mIsSurfaceCreated )
		{
			mPlayHandler.postDelayed( new Runnable()
			{
				@Override
				public void run() 
				{
					play(fd);
				}
			}, 50 );
			return false;
		}
		else
		{
			playInternal();
			try
			{			
				mMediaPlayer.setDataSource( fd );				
				mMediaPlayer.prepare();
			}
			catch (FileNotFoundException e)
			{
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}		
		}

		return true;
	}
	
	public Boolean play(final String path)
	{
		if( !mIsSurfaceCreated )
		{
			mPlayHandler.postDelayed( new Runnable()
			{
				@Override
				public void run() 
				{
					play(path);
				}
			}, 50 );
			return false;
		}
		else
		{
			playInternal();
			try
			{			
				mMediaPlayer.setDataSource( path );				
				mMediaPlayer.prepare();
			}
			catch (FileNotFoundException e)
			{
				return false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}		
		}

		return true;
	}
	
	public void release()		
	{		
		if( mMediaPlayer != null )
		{
			mMediaPlayer.setVolume(0, 0);
			mMediaPlayer.stop();
			mMediaPlayer.release();
			// With the field null, pause, resume and the render poll all see no player.
			mMediaPlayer = null;
		}
	}
	
	public Boolean resume()
	{
		Boolean ret = false;
		// Returns true whenever the player was not playing, e.g. after prepare but before the size
		// callback started it.
		if( mMediaPlayer != null && !mMediaPlayer.isPlaying() ) {	
			mMediaPlayer.start();
			ret = true;
		}
			
		return ret;
	}
	
	/**
	 * Read at callback time, so they may be set before or after play; each is skipped while null.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = null;
	private MediaPlayer.OnPreparedListener mOnPreparedListener = null;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = null;
	private MediaPlayer.OnErrorListener mOnErrorListener = null;
	private OnRenderStartAtFirst mOnRenderStartAtFirst = null;
	
	/**
	 * Bound to the looper of the thread that constructed the player.
	 */
	private Handler mHandler = null;
	
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener)
	{
		mOnBufferingUpdateListener = onBufferingUpdateListener;
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener)
	{
		mOnCompletionListener = onCompletionListener;
	}
	
	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener)
	{
		mOnErrorListener = onErrorListener;
	}
	
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener)
	{
		mOnPreparedListener = onPreparedListener;
	}
	
	public interface OnRenderStartAtFirst
	{
		void onRenderStartFromFirst();
	}
	
	public void setOnRenderStartAtFirst(OnRenderStartAtFirst mOnRenderStartAtFirst)
	{
		this.mOnRenderStartAtFirst = mOnRenderStartAtFirst;
	}

	// Polls until playback position advances, then reports the first rendered frame
	private Runnable mCheckerRenderStart = new Runnable()
	{
		@Override
		public void run()
		{
			if (mMediaPlayer == null)
				return;
			
			// A position above zero means a frame has played; the listener is told and polling
			// ends, otherwise it checks again in 100 ms.
			if( mMediaPlayer.getCurrentPosition() > 0 )
			{
				if( mOnRenderStartAtFirst != null )
					mOnRenderStartAtFirst.onRenderStartFromFirst();
			}
			else
				mHandler.postDelayed( this, 100 );
		}			
	};

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// Play calls waiting on the 50 ms retry proceed at their next attempt.
		mIsSurfaceCreated = true;
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Later play calls wait again for a new surface; a running player is not released here.
		mIsSurfaceCreated = false;
	}
}
