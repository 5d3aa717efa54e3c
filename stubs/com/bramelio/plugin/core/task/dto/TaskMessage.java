// Stand-in for the bramelio billing plugin's task message, handed to BasePluginApi.modelCallBack.
package com.bramelio.plugin.core.task.dto;

public class TaskMessage {
}
