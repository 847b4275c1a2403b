// Stand-in for the Unity engine's player class: only the member that the project uses.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
