package me.talvitor.backinpack.Librarry;

public class Numeric {
    /**
     * True only for text that Integer.parseInt takes.
     */
    public static boolean check(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
