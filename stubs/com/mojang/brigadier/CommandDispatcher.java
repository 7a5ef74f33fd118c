// Stand-in for Brigadier's CommandDispatcher: a tree of literal commands, run by the words of a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, LiteralArgumentBuilder<S>> nodes = roots;
        LiteralArgumentBuilder<S> node = null;
        // Words are split on spaces and matched only as literals; Brigadier also parses argument
        // nodes and follows redirects.
        for (String word : input.trim().split(" +")) {
            node = nodes.get(word);
            if (node == null) {
                throw new CommandSyntaxException("Unknown command: " + input);
            }
            nodes = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
