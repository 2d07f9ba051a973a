package com.quadania.vibeme

import com.facebook.react.ReactActivity

/**
 * 启动页：React Native 的当前 Activity
 */
class MainActivity : ReactActivity()
