// Part of the stand-in analytics reporters of the lanrenia analytics SDK: how each of them keeps
// what it is told, as "method|arg|arg|..." in its events list.
package com.lanrenia.sdk.report;

import java.util.List;

final class ReportEvents {

    private ReportEvents() {
    }

    static void keep(List<String> events, String method, Object... args) {
        StringBuilder sb = new StringBuilder(method);
        for (Object arg : args) {
            sb.append('|').append(arg);
        }
        events.add(sb.toString());
    }
}
