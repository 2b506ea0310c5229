/*
 * Static helpers for building strings: plain concatenation, appending to a caller's StringBuilder,
 * and formatting. The append helpers return the builder's whole text, including anything it held
 * before the call, and leave the appended text in the builder. newBuilder returns the builder
 * itself so callers can keep chaining appends.
 */
package app.util.strings;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;

public class StringHelper {

    public static int lengthOffset(String str, int offset) {
        // String.valueOf turns a null str into "null", so null counts as 4 characters; for
        // example, null with offset 2 returns 6.
        return String.valueOf(str).length() + offset;
    }

    public static String appendViewState(RecyclerView recyclerView, StringBuilder sb) {
        // Each object is appended through its toString, and a null adapter or layout manager
        // appears as "null".
        sb.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
                .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext());
        return sb.toString();
    }

    public static String concatWithFragment(String a, Fragment b, String c) {
        return a + b + c;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendThree(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String str) {
        sb.append(parser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    public static String formatArgs(Object[] args, int count, String format, String name) {
        // Only the first count elements become format arguments; if count exceeds args.length,
        // copyOf pads with nulls, which format prints as "null".
        String formatted = String.format(format, Arrays.copyOf(args, count));
        Intrinsics.checkNotNullExpressionValue(formatted, name);
        return formatted;
    }

    public static StringBuilder newBuilder(String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        return sb;
    }
}
