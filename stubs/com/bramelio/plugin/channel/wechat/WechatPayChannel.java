// Stand-in for the bramelio billing plugin's WeChat channel sub-package: its presence is what
// ClientInstallChecker.isChannelPackageAdded looks for. (No QQ sub-package is added.)
package com.bramelio.plugin.channel.wechat;

public final class WechatPayChannel {
}
