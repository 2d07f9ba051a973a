package com.evvenia.abroadgup.ui;

/**
 * 海外版自动登录（与国内版相同，登录方式按配置显示）
 */
public class ProgressActivity extends com.evvenia.gup.ui.ProgressActivity {
}
