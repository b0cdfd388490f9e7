package org.cocos2dx.lib;

/** Stand-in for the engine's audio helper: it keeps the volumes, as no sound plays here. */
public class Cocos2dxHelper {

	static float effectsVolume = 0f;
	static float backgroundMusicVolume = 0f;

	public static void setEffectsVolume(float volume) {
		effectsVolume = volume;
	}

	public static void setBackgroundMusicVolume(float volume) {
		backgroundMusicVolume = volume;
	}
}
