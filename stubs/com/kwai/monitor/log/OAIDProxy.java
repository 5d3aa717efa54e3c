// Stand-in for the Kuaishou TurboAgent SDK's OAID source interface.
package com.kwai.monitor.log;

public interface OAIDProxy {

    String getOAID();
}
