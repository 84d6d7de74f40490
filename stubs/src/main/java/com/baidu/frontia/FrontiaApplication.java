// Stand-in for Baidu's com.baidu.frontia.FrontiaApplication (not served by any registry): a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
