/*
 * Empty fragment subclass; it adds nothing to WGFragment.
 */
package com.tencent.wegamex.flutter.launch

import com.tencent.wegame.framework.app.fragment.WGFragment

class FlutterLauncherFragment : WGFragment() {

}
