// Stand-in for the Baidu push SDK's application base class (not served by any registry here).
package com.baidu.frontia;

public class FrontiaApplication extends android.app.Application {
}
