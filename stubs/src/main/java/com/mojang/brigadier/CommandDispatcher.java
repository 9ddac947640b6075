// Stand-in for brigadier: only what uncomplicatedfpv calls; not the real library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<LiteralArgumentBuilder<S>> nodes = roots;
        LiteralArgumentBuilder<S> node = null;
        // Only literal tokens split on spaces are matched here; real brigadier also parses typed
        // arguments and follows redirects.
        for (String token : input.trim().split(" +")) {
            node = null;
            for (LiteralArgumentBuilder<S> n : nodes) {
                if (n.getLiteral().equals(token) && n.getRequirement().test(source)) node = n;
            }
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            nodes = node.getArguments();
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
