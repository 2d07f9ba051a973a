package com.evvenia.abroadgup.ui;

/**
 * 海外版新登录（与国内版相同，登录方式按配置显示）
 */
public class MainGiantActivity extends com.evvenia.gup.ui.MainGiantActivity {
}
