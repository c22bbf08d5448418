// Stand-in for XRecyclerView's ProgressStyle: names of the loading animations (this stand-in draws a plain ProgressBar for each).
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {

    public static final int BallSpinFadeLoader = 22;
    public static final int Pacman = 25;
}
