// Stand-in for the bramelio billing plugin's base class of its API objects.
package com.bramelio.plugin.base;

import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.manager.route.dto.RequestParams;

public abstract class BasePluginApi {

    protected RequestParams requestParams;

    public abstract void modelCallBack(TaskMessage taskMessage);
}
