// Stand-in for the Unity player: the host sets the game's activity here before it calls the plug-in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
