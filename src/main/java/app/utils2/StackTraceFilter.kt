package app.utils2

import java.io.ByteArrayOutputStream
import java.io.PrintStream

//
// Prefixes the full stack trace with its first frame within the specified package name.
//
object StackTraceFilter {
    fun filterStackTrace(tr: Throwable?, packageName: String): String {
        if (tr == null) {
            return ""
        }

        // 1. the full printed stack trace.
        val baos = ByteArrayOutputStream()
        try {
            val ps = PrintStream(baos)
            tr.printStackTrace(ps)
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so its contents are still read below.
            baos.close()
        }
        // 2. the first frame within the given package.
        val stackTraceElements = tr.stackTrace
        for (element in stackTraceElements) {
            val str = element.toString()
            // This is a plain substring test against the frame's full text, not a package-prefix
            // comparison.
            if (str.contains(packageName)) {
                // The result is the first matching frame, a blank line, then the full trace.
                return str + "\n\n" + baos
            }
        }
        return baos.toString()
    }
}
