// Stand-in for Minecraft's Font: every character is CHAR_WIDTH wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /** Wraps the text at word boundaries so that each line fits the width; a longer word stands alone. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && (line.length() + 1 + word.length()) * CHAR_WIDTH > width) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
