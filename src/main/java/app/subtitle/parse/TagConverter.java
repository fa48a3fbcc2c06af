package app.subtitle.parse;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns one line of ASS dialogue text with override blocks ("{\i1}word{\i0}") into its plain text
 * and its HTML form. Italic, bold, underline and strike-out overrides (the i, b, u and s tags) become
 * &lt;i&gt;, &lt;b&gt;, &lt;u&gt;, &lt;s&gt;; a primary colour (the c or 1c tag, "&amp;HBBGGRR&amp;") becomes
 * &lt;font color="#RRGGBB"&gt;; other overrides are dropped. "\h" is a space in both forms.
 */
public class TagConverter {
    private static final Pattern BLOCK = Pattern.compile("\\{([^}]*)\\}");
    private static final Pattern STYLE = Pattern.compile("\\\\([ibus])(\\d+)");
    private static final Pattern COLOR = Pattern.compile("\\\\1?c&H([0-9A-Fa-f]{1,8})&?");

    private TagConverter() {
    }

    /**
     * Returns {plain text, HTML text}; tags still open at the end of the line are closed there.
     */
    public static String[] convert(String line) {
        StringBuilder plain = new StringBuilder();
        StringBuilder html = new StringBuilder();
        // Open tags, innermost first: {name, opening tag}.
        Deque<String[]> open = new ArrayDeque<>();
        Matcher block = BLOCK.matcher(line);
        int last = 0;
        while (block.find()) {
            appendText(line.substring(last, block.start()), plain, html);
            String overrides = block.group(1);
            Matcher style = STYLE.matcher(overrides);
            while (style.find()) {
                String tag = style.group(1);
                boolean on = !"0".equals(style.group(2));
                if (on && !isOpen(open, tag)) {
                    String opening = "<" + tag + ">";
                    html.append(opening);
                    open.push(new String[]{tag, opening});
                } else if (!on && isOpen(open, tag)) {
                    close(open, tag, html);
                }
            }
            Matcher color = COLOR.matcher(overrides);
            while (color.find()) {
                if (isOpen(open, "font")) {
                    close(open, "font", html);
                }
                String opening = "<font color=\"#" + toRgb(color.group(1)) + "\">";
                html.append(opening);
                open.push(new String[]{"font", opening});
            }
            last = block.end();
        }
        appendText(line.substring(last), plain, html);
        while (!open.isEmpty()) {
            html.append("</").append(open.pop()[0]).append('>');
        }
        return new String[]{plain.toString(), html.toString()};
    }

    private static void appendText(String text, StringBuilder plain, StringBuilder html) {
        String t = text.replace("\\h", " ");
        plain.append(t);
        html.append(t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    }

    private static boolean isOpen(Deque<String[]> open, String tag) {
        for (String[] entry : open) {
            if (entry[0].equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /** Closes tags down to and including tag, then reopens the ones that were inside it. */
    private static void close(Deque<String[]> open, String tag, StringBuilder html) {
        Deque<String[]> reopen = new ArrayDeque<>();
        while (!open.isEmpty()) {
            String[] top = open.pop();
            html.append("</").append(top[0]).append('>');
            if (top[0].equals(tag)) {
                break;
            }
            reopen.push(top);
        }
        while (!reopen.isEmpty()) {
            String[] entry = reopen.pop();
            html.append(entry[1]);
            open.push(entry);
        }
    }

    /** ASS colours are (AA)BBGGRR; HTML wants RRGGBB. */
    private static String toRgb(String assHex) {
        String hex = String.format("%8s", assHex).replace(' ', '0');
        String bb = hex.substring(2, 4);
        String gg = hex.substring(4, 6);
        String rr = hex.substring(6, 8);
        return (rr + gg + bb).toUpperCase();
    }
}
