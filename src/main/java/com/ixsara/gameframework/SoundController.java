/*
 * Plays short sound effects from app assets through a SoundPool, keyed by IDs the caller chooses.
 * initSounds must run first, because loadSfx and play use the pool, map and context it sets.
 */
package com.ixsara.gameframework;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundController {
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;
    Context context;
    float streamVolume;
    
    public void initSounds(Context context) {
       this.context = context;
       soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
       soundPoolMap = new HashMap<Integer, Integer>();
       AudioManager mgr = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
       // Volume is a 0 to 1 ratio read only once here. For example, level 6 of a maximum of 15
       // gives 0.4, and play uses it for both channels.
       streamVolume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    
    public void loadSfx(String path, int sfxID) {
	   try{
	       AssetFileDescriptor afd;
		    afd = context.getAssets().openFd(path);
		   int soundID = soundPool.load(afd, sfxID);
		   // Maps the caller's ID to the pool's sound ID; reusing an ID replaces the earlier
		   // mapping.
		   soundPoolMap.put(sfxID, soundID);
		   afd.close();
	   }catch(Exception e){
		   e.printStackTrace();
	   }
    }
 
    public void play(int sfxID, int loop) {
           Integer soundID = soundPoolMap.get(sfxID);
           // An ID that was never loaded, or whose load threw, is silently ignored.
           if (soundID != null)
               soundPool.play(soundID, streamVolume, streamVolume, 1, loop, 1.0f);
    }
}
