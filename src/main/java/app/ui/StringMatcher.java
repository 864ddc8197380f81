package app.ui;

public abstract class StringMatcher {

    /**
     * Checks whether pattern occurs in found, starting at the first position
     * where found holds the first character of pattern.
     *
     * @param found the string to search in
     * @param pattern the string to search for
     *
     * @return <code>true</code> if the match described above succeeds;
     *         <code>false</code> if either argument is null or pattern is
     *         longer than found
     */
    public static boolean isSubsequence(String found, String pattern) {

        // Only a contiguous run counts: the scan skips to the first character of pattern, then
        // every following character must match in order.
        boolean res = false;

        if (found == null || pattern == null) {
            return res;
        }
        // A pattern longer than the text can never match, so this also keeps charAt inside both
        // strings.
        if (pattern.length() > found.length()) {
            return res;
        }

        int j = 0;
        int i = 0;
        // do-while runs at least once, so an empty pattern throws on charAt(0) rather than
        // returning true.
        do {
            if (pattern.charAt(i) == found.charAt(j)) { // match found
                i++;
                j++;
            } else {
                // With no restart, "xaab" against "ab" stops at the second "a" and returns false.
                if (i > 0) {
                    // a mismatch after the match has started ends the scan
                    break;
                }
                j++;
            }
        } while (j < found.length() && i < pattern.length());
        if (i == pattern.length()) {
            // scan finshed and all chars in pattern matched
            res = true;
        }

        return res;

    }

}
