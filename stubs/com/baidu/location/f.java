// Stand-in for the Baidu location SDK's location service class `f`, whose
// getServiceContext() gives the context BatteryMonitor registers its receiver on. The running
// service (or a test in this package) sets serviceContext.
package com.baidu.location;

import android.content.Context;

class f {
	static Context serviceContext;

	static Context getServiceContext() {
		return serviceContext;
	}
}
