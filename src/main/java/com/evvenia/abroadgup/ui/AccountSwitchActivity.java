package com.evvenia.abroadgup.ui;

/**
 * 海外版账号列表（与国内版相同，登录方式按配置显示）
 */
public class AccountSwitchActivity extends com.evvenia.gup.ui.AccountSwitchActivity {
}
