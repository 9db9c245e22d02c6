// Stand-in for the Xinmei/KIKA ad SDK's exception helper: an exception's stack trace as text.
package com.xinmei.adsdk.error;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {
    public static String getStackTrace(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
