// Stand-in for the 3DSpace platform: the MQL interpreter behind MQLCommand and MqlUtil. It runs, on the
// admin objects of the Store, the command forms the FL modeler sends: add, modify/mod, list, print
// (select value / content / property / property[name].value [dump]) and delete of dataobjects (per
// user), pages and expressions (global); and, on the store's business data, add bus / add connection / modify
// bus / print bus and print type (on the dictionary). $1, $2... name the arguments, each a word of its own and
// taken whole (spaces, quotes, braces kept).
package com.lanvebex.platform.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class Mql {

    private static final Set<String> KINDS = Set.of("dataobject", "page", "expression");
    private static final Set<String> VERBS = Set.of("add", "modify", "mod", "list", "print", "delete");

    /** A word of a command; literal when it comes from an argument or a quoted string. */
    private record Token(String text, boolean literal) {
        boolean is(String keyword) {
            return !literal && text.equalsIgnoreCase(keyword);
        }
    }

    private final Context ctx;
    private final String command;
    private final List<Token> tokens;
    private int pos;

    private Mql(Context ctx, String command, List<String> args) throws MatrixException {
        this.ctx = ctx;
        this.command = command.trim();
        this.tokens = tokenize(command, args);
    }

    /** Runs one command and answers its output ("" when it prints nothing). */
    public static String run(Context ctx, String command, List<String> args) throws MatrixException {
        Mql mql = new Mql(ctx, command, args);
        synchronized (Store.INSTANCE) {
            return mql.run();
        }
    }

    private String run() throws MatrixException {
        if (tokens.isEmpty()) {
            throw new MatrixException("Error: empty command");
        }
        String verb = tokens.get(0).text().toLowerCase();
        if (!VERBS.contains(verb) || tokens.get(0).literal()) {
            throw new MatrixException("Error: Unknown command '" + tokens.get(0).text() + "'");
        }
        String kind = tokens.size() > 1 ? tokens.get(1).text().toLowerCase() : "";
        pos = 2;
        if ("bus".equals(kind) || "connection".equals(kind) || "type".equals(kind)) {
            return business(verb, kind);
        }
        if (!KINDS.contains(kind)) {
            throw new MatrixException("Error: '" + command + "' is not supported");
        }
        String owner = "dataobject".equals(kind) ? ctx.getUser() : "";
        if ("list".equals(verb)) {
            return list(kind, owner);
        }
        String name = next("name").text();
        Store.Admin admin = Store.INSTANCE.getAdmin(kind, owner, name);
        if ("add".equals(verb)) {
            if (admin != null) {
                throw new MatrixException("Error: " + kind + " '" + name + "' already exists");
            }
            admin = new Store.Admin(name, "");
            change(admin);
            Store.INSTANCE.addAdmin(ctx, kind, owner, admin);
            return "";
        }
        if (admin == null) {
            throw new MatrixException("Error: " + kind + " '" + name + "' does not exist");
        }
        switch (verb) {
            case "delete":
                end();
                Store.INSTANCE.removeAdmin(ctx, kind, owner, admin);
                return "";
            case "print":
                return print(kind, admin);
            default:
                Store.INSTANCE.touchAdmin(ctx, admin);
                change(admin);
                return "";
        }
    }

    /**
     * Business data: add bus TYPE NAME REV [ATTRIBUTE VALUE]..., add connection TYPE from BUS to BUS
     * [ATTRIBUTE VALUE]..., modify bus BUS name NAME | ATTRIBUTE VALUE..., print bus BUS select S... [dump [SEP]]
     * and print type TYPE select Property[P].value... [dump [SEP]]. BUS is a physicalid or TYPE NAME REV;
     * add answers the physicalid of what it made.
     */
    private String business(String verb, String kind) throws MatrixException {
        if ("type".equals(kind) && "print".equals(verb)) {
            String name = next("type").text();
            Dictionary.Entity type = Dictionary.INSTANCE.get(name);
            if (type == null) {
                throw new MatrixException("Error: type '" + name + "' does not exist");
            }
            return select(s -> {
                if (!s.matches("(?i)property\\[.*\\]\\.value")) {
                    throw new MatrixException("Error: " + s + " cannot be selected on a type");
                }
                String value = type.getPropertyValue(ctx, s.substring(9, s.length() - 7));
                return value == null ? List.of() : List.of(value);
            });
        }
        if ("add".equals(verb)) {
            Bus bus;
            if ("bus".equals(kind)) {
                bus = Store.INSTANCE.create(ctx, next("type").text(), null, null);
                bus.name = next("name").text();
                bus.revision = next("revision").text();
            } else {
                String type = next("type").text();
                keyword("from");
                Bus from = bus();
                keyword("to");
                bus = Store.INSTANCE.create(ctx, type, from.physicalid, bus().physicalid);
            }
            attributes(bus);
            return bus.physicalid;
        }
        if (!"bus".equals(kind)) {
            throw new MatrixException("Error: '" + command + "' is not supported");
        }
        Bus bus = bus();
        if ("print".equals(verb)) {
            return select(s -> Selects.values(bus, s));
        }
        if (!"modify".equals(verb) && !"mod".equals(verb)) {
            throw syntax(tokens.get(0));
        }
        Store.INSTANCE.touch(ctx, bus);
        attributes(bus);
        return "";
    }

    /** A bus by physicalid, or by TYPE NAME REV. */
    private Bus bus() throws MatrixException {
        Token first = next("business object");
        Bus bus = Store.INSTANCE.get(first.text());
        if (bus == null && pos + 1 < tokens.size()) {
            String name = tokens.get(pos).text();
            String revision = tokens.get(pos + 1).text();
            bus = Store.INSTANCE.all().stream().filter(b -> b.type.equals(first.text()) && name.equals(b.name)
                    && revision.equals(b.revision)).findFirst().orElse(null);
            pos += bus == null ? 0 : 2;
        }
        if (bus == null) {
            throw new MatrixException("Error: business object '" + first.text() + "' does not exist");
        }
        return bus;
    }

    /** Clauses NAME VALUE: name sets the name, anything else an attribute. */
    private void attributes(Bus bus) throws MatrixException {
        while (pos < tokens.size()) {
            Token key = next("attribute");
            String value = next("value").text();
            if (key.is("name")) {
                bus.name = value;
            } else {
                bus.set(key.text(), value);
            }
        }
    }

    private void keyword(String keyword) throws MatrixException {
        Token t = next(keyword);
        if (!t.is(keyword)) {
            throw syntax(t);
        }
    }

    private interface Selector {
        List<String> values(String select) throws MatrixException;
    }

    /** select S... [dump [SEP]]: the values of each selectable, SEP-separated (default ',') with dump. */
    private String select(Selector selector) throws MatrixException {
        keyword("select");
        List<String> values = new ArrayList<>();
        while (pos < tokens.size() && !tokens.get(pos).is("dump")) {
            values.addAll(selector.values(next("selectable").text()));
        }
        String separator = "\n";
        if (pos < tokens.size()) {
            pos++;
            separator = pos < tokens.size() ? next("separator").text() : ",";
        }
        end();
        return String.join(separator, values);
    }

    /** Names of the objects of a kind, one a line; a pattern typed in the command may use '*'. */
    private String list(String kind, String owner) throws MatrixException {
        Token pattern = pos < tokens.size() ? next("name") : null;
        end();
        return Store.INSTANCE.listAdmins(kind, owner).stream().map(a -> a.name)
                .filter(n -> pattern == null || matches(pattern, n)).collect(Collectors.joining("\n"));
    }

    private static boolean matches(Token pattern, String name) {
        if (pattern.literal() || !pattern.text().contains("*")) {
            return pattern.text().equals(name);
        }
        String[] parts = pattern.text().split("\\*", -1);
        String regex = List.of(parts).stream().map(Pattern::quote).collect(Collectors.joining(".*"));
        return name.matches(regex);
    }

    /** Clauses of add and modify: value|content V, [add|remove] property P [value V]... */
    private void change(Store.Admin admin) throws MatrixException {
        boolean remove = false;
        while (pos < tokens.size()) {
            Token t = next("clause");
            if (t.is("value") || t.is("content")) {
                admin.value = next("value").text();
            } else if (t.is("add") || t.is("remove")) {
                remove = t.is("remove");
            } else if (t.is("property")) {
                String property = next("property name").text();
                String value = "";
                if (pos < tokens.size() && tokens.get(pos).is("value")) {
                    pos++;
                    value = next("property value").text();
                }
                if (remove) {
                    admin.properties.remove(property);
                } else {
                    admin.properties.put(property, value);
                }
            } else {
                throw syntax(t);
            }
        }
    }

    /**
     * print NAME select S... [dump [SEP]]: the selected values, SEP-separated (default ',') with dump,
     * else one a line. Without select: the kind and name, then the value and the properties.
     */
    private String print(String kind, Store.Admin admin) throws MatrixException {
        List<String> values = new ArrayList<>();
        String separator = "\n";
        if (pos == tokens.size()) {
            values.add(kind + " " + admin.name);
            values.add("    value " + admin.value);
            admin.properties.forEach((k, v) -> values.add("    property " + k + " value " + v));
        } else {
            if (!next("select").is("select")) {
                throw syntax(tokens.get(pos - 1));
            }
            while (pos < tokens.size() && !tokens.get(pos).is("dump")) {
                Token s = next("selectable");
                if (s.text().equalsIgnoreCase("value") || s.text().equalsIgnoreCase("content")) {
                    values.add(admin.value);
                } else if (s.text().equalsIgnoreCase("property")) {
                    admin.properties.forEach((k, v) -> values.add(k + " value " + v));
                } else if (s.text().matches("(?i)property\\[.*\\]\\.value")) {
                    String value = admin.properties.get(s.text().substring(9, s.text().length() - 7));
                    if (value != null) {
                        values.add(value);
                    }
                } else {
                    throw syntax(s);
                }
            }
            if (pos < tokens.size()) {
                pos++;
                separator = pos < tokens.size() ? next("separator").text() : ",";
            }
        }
        end();
        return String.join(separator, values);
    }

    private Token next(String what) throws MatrixException {
        if (pos >= tokens.size()) {
            throw new MatrixException("Error: " + what + " missing in '" + command + "'");
        }
        return tokens.get(pos++);
    }

    private void end() throws MatrixException {
        if (pos < tokens.size()) {
            throw syntax(tokens.get(pos));
        }
    }

    private MatrixException syntax(Token t) {
        return new MatrixException("Error: syntax error at '" + t.text() + "' in '" + command + "'");
    }

    /**
     * Splits a command into words: blanks separate words, '...' and "..." quote one, $N (a word of its own)
     * stands for argument N taken whole, and an unquoted ';' ends the command.
     */
    private static List<Token> tokenize(String command, List<String> args) throws MatrixException {
        List<Token> tokens = new ArrayList<>();
        int i = 0;
        int n = command.length();
        while (i < n) {
            char c = command.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == ';') {
                break;
            } else if (c == '\'' || c == '"') {
                int close = command.indexOf(c, i + 1);
                if (close < 0) {
                    throw new MatrixException("Error: unbalanced quote in '" + command + "'");
                }
                tokens.add(new Token(command.substring(i + 1, close), true));
                i = close + 1;
            } else if (c == '$' && i + 1 < n && Character.isDigit(command.charAt(i + 1))) {
                int j = i + 1;
                while (j < n && Character.isDigit(command.charAt(j))) {
                    j++;
                }
                int index = Integer.parseInt(command.substring(i + 1, j));
                if (index < 1 || index > args.size()) {
                    throw new MatrixException("Error: no argument for $" + index + " in '" + command + "'");
                }
                if (j < n && !Character.isWhitespace(command.charAt(j)) && command.charAt(j) != ';') {
                    throw new MatrixException("Error: syntax error at '" + command.substring(i) + "' in '" + command + "'");
                }
                tokens.add(new Token(args.get(index - 1) == null ? "" : args.get(index - 1), true));
                i = j;
            } else {
                int j = i;
                while (j < n && !Character.isWhitespace(command.charAt(j)) && ";'\"$".indexOf(command.charAt(j)) < 0) {
                    j++;
                }
                if (j == i) {
                    j++; // a lone '$'
                }
                tokens.add(new Token(command.substring(i, j), false));
                i = j;
            }
        }
        return tokens;
    }
}
