// Stand-in for the Noah SDK's ISplashRewardListener (handed to a splash's onAdReward; the stand-in never rewards a splash).
package com.noah.replace;

public interface ISplashRewardListener {
}
