/*
 * Parses and evaluates a condition in a single recursive-descent pass: or calls and, and calls
 * not, not calls comparison, and comparison calls primary, which goes back to or inside
 * parentheses. As a result, a comparison binds tightest, then !, then &&, then ||, so "!visits >
 * 2" means !(visits > 2). Words are looked up in a copy of the user's public and private
 * attributes taken at the start of each parse. Values are computed while parsing, and both sides
 * of && and || are always parsed. A syntax error throws IllegalArgumentException instead of
 * returning a failed Result.
 */
package abbi.io.abbisdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Evaluates a campaign condition such as {@code isCanada == true && (visits > 2 || !returning)}.
 * Operands are user attributes (by name), quoted strings, numbers, true and false; operators are
 * ||, &&, !, ==, !=, <, <=, >, >= and parentheses. A syntax error throws.
 */
public class ExpressionParser {

    /**
     * The value of an expression, or the error that stopped it.
     */
    public static class Result {
        /**
         * Unlike error and failed, value can be changed after construction through setValue.
         */
        private boolean value;
        private final String error;
        private final boolean failed;

        public Result(boolean value, String error, boolean failed) {
            this.value = value;
            this.error = error;
            this.failed = failed;
        }

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }

        public String getError() {
            return error;
        }

        public boolean isFailed() {
            return failed;
        }
    }

    /**
     * Trims the condition, folds runs of whitespace into one space and turns typographic quotes
     * into plain ones.
     */
    public static String normalize(String expression) {
        // The parser skips only space characters, so folding tabs and newlines into spaces lets
        // such input parse. Typographic quotes become the plain quotes that primary accepts as
        // string delimiters.
        return expression.trim().replaceAll("\\s+", " ")
                .replace('\u201c', '"').replace('\u201d', '"').replace('\u2018', '\'').replace('\u2019', '\'');
    }

    private String input;
    /**
     * Cursor into input, shared by all the recursive methods; each method moves it past what it
     * consumed.
     */
    private int pos;
    private Map<String, Object> attributes;

    /**
     * Synchronized because input, pos and attributes are instance state shared by the recursive
     * calls, so one parser runs one parse at a time.
     */
    public synchronized Result parse(String input) {
        this.input = input;
        this.pos = 0;
        this.attributes = new HashMap<>(SdkCore.getInstance().getUser().getAll());
        // Private attributes are added last, so they win over a public attribute of the same name.
        this.attributes.putAll(SdkCore.getInstance().getUser().getPrivateAttributes());
        Object value = or();
        skipSpaces();
        // Leftover text is an error: "a b" parses a, stops at b and throws unexpected 'b'.
        if (pos < input.length()) throw new IllegalArgumentException("unexpected '" + input.substring(pos) + "'");
        // The Result built here always reports success with an empty error; errors only ever
        // surface as exceptions.
        return new Result(truthy(value), "", false);
    }

    private Object or() {
        Object left = and();
        while (take("||")) {
            Object right = and();
            // The right side is parsed even when the left already decides the result, so a syntax
            // error there still throws. The combined value becomes a Boolean.
            left = truthy(left) || truthy(right);
        }
        return left;
    }

    private Object and() {
        Object left = not();
        while (take("&&")) {
            Object right = not();
            left = truthy(left) && truthy(right);
        }
        return left;
    }

    private Object not() {
        // The second check leaves != to comparison. ! may repeat, so !!x equals truthy(x).
        if (peek("!") && !peek("!=")) {
            pos++;
            return !truthy(not());
        }
        return comparison();
    }

    private Object comparison() {
        Object left = primary();
        // <= and >= are tried before < and >; otherwise "a <= 3" would take < and then fail on "=
        // 3". Only one comparison is taken, so in "a < b < c" the text "< c" is left over and
        // parse throws.
        for (String op : new String[]{"==", "!=", "<=", ">=", "<", ">"}) {
            if (take(op)) {
                return compare(left, primary(), op);
            }
        }
        return left;
    }

    private Object primary() {
        skipSpaces();
        if (pos >= input.length()) throw new IllegalArgumentException("missing operand");
        char c = input.charAt(pos);
        if (c == '(') {
            pos++;
            Object value = or();
            if (!take(")")) throw new IllegalArgumentException("missing ')'");
            return value;
        }
        if (c == '"' || c == '\'') {
            // There are no escapes: the string ends at the next quote of the same kind, so 'it"s'
            // is the text it"s.
            int end = input.indexOf(c, pos + 1);
            if (end < 0) throw new IllegalArgumentException("unclosed string");
            String text = input.substring(pos + 1, end);
            pos = end + 1;
            return text;
        }
        int start = pos;
        // Words may contain letters, digits, _, . and -, so 1.5, -3 and user.name are each a
        // single word.
        while (pos < input.length() && (Character.isLetterOrDigit(input.charAt(pos)) || "_.-".indexOf(input.charAt(pos)) >= 0)) {
            pos++;
        }
        if (start == pos) throw new IllegalArgumentException("unexpected '" + c + "'");
        String word = input.substring(start, pos);
        if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
        Double number = number(word);
        // Any other word is an attribute name; an unknown name yields null, which counts as false.
        return number != null ? number : attributes.get(word);
    }

    private static Object compare(Object left, Object right, String op) {
        // Strings that parse as numbers are compared as numbers, so an attribute "10" > 9 is true,
        // while "10" < "9" compared as text would be true.
        Double a = number(left), b = number(right);
        int order;
        if (a != null && b != null) {
            order = Double.compare(a, b);
        } else if (op.equals("==") || op.equals("!=")) {
            // Without two numbers, equality compares text ignoring case, so a Boolean true equals
            // "TRUE", and an unset attribute equals "null" because String.valueOf(null) is "null".
            boolean equal = String.valueOf(left).equalsIgnoreCase(String.valueOf(right));
            return op.equals("==") == equal;
        } else {
            // An ordering against a missing value is false for <, <=, > and >= alike.
            if (left == null || right == null) return false;
            // Ordering of text is lexicographic and case-sensitive, unlike equality above.
            order = String.valueOf(left).compareTo(String.valueOf(right));
        }
        switch (op) {
            case "==": return order == 0;
            case "!=": return order != 0;
            case "<": return order < 0;
            case "<=": return order <= 0;
            case ">": return order > 0;
            default: return order >= 0;
        }
    }

    private static Double number(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Unset attributes, false, 0, "" and "false" count as false.
     */
    private static boolean truthy(Object value) {
        if (value == null) return false;
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        String text = String.valueOf(value);
        // Any other text is true, including "no" and "0.0".
        return !(text.isEmpty() || text.equalsIgnoreCase("false") || text.equals("0"));
    }

    private void skipSpaces() {
        while (pos < input.length() && input.charAt(pos) == ' ') pos++;
    }

    private boolean peek(String token) {
        skipSpaces();
        // peek skips spaces before matching, so it moves pos even when it returns false.
        return input.startsWith(token, pos);
    }

    private boolean take(String token) {
        if (peek(token)) {
            pos += token.length();
            return true;
        }
        return false;
    }
}
