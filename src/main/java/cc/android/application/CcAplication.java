package cc.android.application;

import android.app.Application;

/**
 * 框架的Application基类, 应用的Application继承它
 */
public class CcAplication extends Application {
}
