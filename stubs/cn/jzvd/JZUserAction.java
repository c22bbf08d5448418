// Stand-in for JiaoZi player's JZUserAction: user actions on a player (0 start, 2 resume, 3 pause, 6 played to the end).
package cn.jzvd;

public interface JZUserAction {

    void onEvent(int type, Object url, int screen, Object... objects);
}
