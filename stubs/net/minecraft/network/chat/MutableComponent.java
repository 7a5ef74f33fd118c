// Stand-in for Minecraft's MutableComponent: a literal text or a translation key with its arguments, a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131140_(format);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> styler) {
        style = styler.apply(style);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(args == null ? text : translate());
        for (Component sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    private String translate() {
        String template = Language.getInstance().getOrDefault(text);
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        try {
            // Java's String.format fills the template, so specifiers such as %d work here; the
            // game accepts only %s, %n$s and %%.
            return String.format(Locale.ROOT, template, resolved);
        } catch (IllegalFormatException exception) {
            return template;
        }
    }
}
