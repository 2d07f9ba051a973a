/*
 * Marks whether a flow was started from SDK screens or directly by the game.
 */
package com.evvenia.gup.api;

/**
 * 流程的发起方：SDK 界面（UI）或游戏直接调用接口（INTERFACE）
 */
public enum GiantInvocation {
    UI,
    INTERFACE
}
