package me.ixsaren.spartan.utils.text;

import java.util.ArrayList;
import java.util.List;

public class LoreFormatter {

    private static final int WIDTH = 40;

    // The extra lines come first, then the text wrapped to WIDTH characters. Every wrapped line
    // starts with the text's colour code and keeps its spaces, so strip and joining give the text back.
    public static List<String> format(String text, List<String> extraLines) {
        List<String> lore = new ArrayList<>(extraLines);
        String color = text.startsWith("§") && text.length() > 1 ? text.substring(0, 2) : "§f";
        String rest = text.startsWith(color) ? text.substring(2) : text;

        do {
            int end = Math.min(WIDTH, rest.length());

            if (end < rest.length()) {
                int space = rest.lastIndexOf(' ', end - 1);

                if (space > 0) {
                    end = space + 1;
                }
            }
            lore.add(color + rest.substring(0, end));
            rest = rest.substring(end);
        } while (!rest.isEmpty());
        return lore;
    }

    // Removes the colour code format puts in front of each line.
    public static String strip(String line) {
        return line.startsWith("§") && line.length() > 1 ? line.substring(2) : line;
    }

}
