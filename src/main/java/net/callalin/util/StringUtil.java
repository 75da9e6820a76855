/*
 * String helpers for emptiness checks, splitting overlong words with a delimiter, escaping text
 * for HTML display and building image paths from the web service base URL. formatLongWordStrings
 * breaks the text on spaces and passes each word to formatLongWord. The two loadImagePath methods
 * share a final step that strips the base URL prefix and then one leading slash through
 * removeFirstSlash.
 */
package net.callalin.util;

import java.util.StringTokenizer;

/**
 * String helper
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        // Null is tested first, so trim is never called on null; a whitespace-only string is
        // treated as empty.
        if (str == null || str.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String formatLongWordStrings(String target, String delimeter,
            int maxWordLength) {
        StringBuilder toReturn = new StringBuilder("");
        // The tokenizer skips empty tokens and words are joined with single spaces, so runs of
        // spaces collapse to one.
        StringTokenizer stringTokenizer = new StringTokenizer(target, " ");
        String word = "";
        while (stringTokenizer.hasMoreTokens()) {
            word = stringTokenizer.nextToken();
            toReturn.append(formatLongWord(word, delimeter, maxWordLength));
            if (stringTokenizer.hasMoreTokens()) {
                toReturn.append(" ");
            }
        }
        return toReturn.toString();
    }

    public static String formatLongWord(String target, String delimeter,
            int maxWordLength) {
        if (target.length() > maxWordLength) {
            StringBuilder toReturn = new StringBuilder("");
            int i = 0;
            // Each pass copies up to maxWordLength characters and adds the delimiter only if more
            // text follows; e.g. "abcdefg" with limit 3 and "-" gives "abc-def-g". maxWordLength
            // must be at least 1, otherwise i never moves forward.
            while (i < target.length()) {
                for (int j = 0; j < maxWordLength; j++) {
                    if (i + j < target.length()) {
                        toReturn.append(target.charAt(i + j));
                    }
                }
                // Together with the i++ below, this moves i forward by exactly maxWordLength, and
                // i + 1 at this point is the first index of the next chunk.
                i += maxWordLength - 1;
                if (i + 1 < target.length()) {
                    toReturn.append(delimeter);
                }
                i++;
            }
            return toReturn.toString();
        } else {
            return target;
        }
    }

    /**
     * to disallow tags in html comments
     * 
     * @param txt
     * @return
     */
    public static String formatText(String txt) {
        // Angle brackets are escaped before CRLF pairs become <br/>, so the inserted break tags
        // are not escaped themselves; a lone \n is left unchanged.
        return txt.replaceAll("<", "&lt;").replaceAll(">", "&gt;")
                .replaceAll("\\r\\n", "<br/>");
    }

    /**
     * removes the url first slash
     * 
     * @param url
     * @return
     */
    public static String removeFirstSlash(String url) {
        // Only one slash is removed, so "//x" becomes "/x".
        if (url.startsWith("/")) {
            return url.substring(1);
        }
        return url;
    }

    /**
     * adds the url first slash
     * 
     * @param url
     * @return
     */
    public static String addFirstSlash(String url) {
        if (!url.startsWith("/")) {
            return "/" + url;
        }
        return url;
    }

    /**
     * load image by replacing the image size in the image carried by the
     * browser
     * 
     * @param imagePath
     * @param imageSize
     * @return
     */
    public static String loadImagePath(String imagePath, int imageSize) {
        String toReturn = imagePath;
        // If the path has no "-<size>.jpg" yet, the last "-350.jpg" is replaced by the requested
        // size, e.g. "a/b-350.jpg" with 157 gives "a/b-157.jpg". A path without that suffix, or
        // with it at index 0, falls back to the blank image.
        if (!imagePath.contains("-" + imageSize + ".jpg")) {
            if (isNotEmpty(imagePath) && imagePath.lastIndexOf("-350.jpg") > 0) {
                toReturn = imagePath.substring(0, imagePath.lastIndexOf("-350.jpg"))
                        + "-" + imageSize + ".jpg";
            } else {
                toReturn = "/files/default/blank.jpg";
            }
        }
        // Removing the base URL and then the leading slash leaves a path relative to the base URL,
        // e.g. "/files/default/blank.jpg" becomes "files/default/blank.jpg".
        if (toReturn.startsWith(WebViewAndRestUrls.getBaseUrl())) {
            toReturn = toReturn.replace(WebViewAndRestUrls.getBaseUrl(), "");
        }
        return removeFirstSlash(toReturn);
    }

    /**
     * load image path with its extension replaced by .jpg
     * 
     * @param imagePath
     * @return
     */
    public static String loadImagePath(String imagePath) {
        String toReturn = imagePath;
        // Everything after the last dot becomes jpg, e.g. "x/p.png" gives "x/p.jpg". A path with
        // no dot after index 0, such as "x/p", gets the blank image instead.
        if (isNotEmpty(imagePath) && imagePath.lastIndexOf('.') > 0) {
            toReturn = imagePath.substring(0, imagePath.lastIndexOf('.')) + ".jpg";
        } else {
            toReturn = "/files/default/blank.jpg";
        }
        if (toReturn.startsWith(WebViewAndRestUrls.getBaseUrl())) {
            toReturn = toReturn.replace(WebViewAndRestUrls.getBaseUrl(), "");
        }
        return removeFirstSlash(toReturn);
    }

    /**
     * load an image small version by accountId
     * 
     * @param accountId
     * @param profilePicId
     * @return
     */
    public static String loadProfileImagePath(long accountId,
            String profilePicId) {
        // Unlike loadImagePath, this returns a full URL that starts with the base URL and always
        // uses the -157 size; e.g. account 42 and id "abc" give the base URL followed by
        // "files/Account/profile_album/42/abc-157.jpg".
        StringBuilder imagePathBuilder = new StringBuilder("");
        imagePathBuilder.append(WebViewAndRestUrls.getBaseUrl());
        imagePathBuilder.append("files/Account/profile_album/");
        imagePathBuilder.append(accountId);
        imagePathBuilder.append("/");
        imagePathBuilder.append(profilePicId);
        imagePathBuilder.append("-157.jpg");
        return imagePathBuilder.toString();
    }
}
