/*
 * Short string joins used to build the star and palace texts: the builder variants append to the
 * builder they are given and return its whole content, and concat joins two strings with no
 * builder.
 */
package util;

/**
 * String joins that the star and palace texts are built with.
 */
public final class HtmlUtil {

    /**
     * The result holds whatever sb held before plus a and b, not just the two pieces, and sb keeps
     * the appended text.
     */
    public static String appendTwo(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendThree(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c).toString();
    }

    public static String join(StringBuilder sb, String a, String b) {
        return appendTwo(sb, a, b);
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
