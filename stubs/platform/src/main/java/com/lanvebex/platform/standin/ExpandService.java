// Stand-in for the 3DSpace platform: the expand of the in-memory store (IMdExpandBaseServices) with the FL
// expand profiles, and the FL navigation services (IFLNavigationServices): the extremities of FL connections.
package com.lanvebex.platform.standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.fl.itf.IFLNavigationServices;
import com.lanvebex.platform.model.itf.IExpandProfile;
import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusTree;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ExpandService implements IMdExpandBaseServices, IFLNavigationServices {

    public static final ExpandService INSTANCE = new ExpandService();

    /** A term of a filter expression: [scope_]typename:(T1 T2 ...) or [scope_]typename:T1. */
    private static final Pattern TERM = Pattern.compile("(\\w*typename):(?:\\(([^)]*)\\)|(\\S+))");

    /** An expand profile: depth (0: all levels), the object and relation types to follow (kinds of), a filter. */
    static final class Profile implements IExpandProfile {
        final short depth;
        final List<String> objectTypes;
        final List<String> relationTypes;
        final String filter;

        Profile(short depth, List<String> objectTypes, List<String> relationTypes, String filter) {
            this.depth = depth;
            this.objectTypes = objectTypes;
            this.relationTypes = relationTypes;
            this.filter = filter;
        }
    }

    /** The profile: object types first, relation types second (as the requirement profile names them). */
    @Override
    public IExpandProfile createFLExpandProfile(boolean unused, boolean unused2, short depth, List<String> objectTypes,
            List<String> relationTypes, String unused3, String unused4, String filterExpression) {
        return new Profile(depth, new ArrayList<>(objectTypes), new ArrayList<>(relationTypes), filterExpression);
    }

    /** Whether a type is, or derives in the dictionary from, one of the kinds. */
    static boolean isKindOf(String type, List<String> kinds) {
        Dictionary.Entity entity = Dictionary.INSTANCE.get(type);
        return kinds.stream().anyMatch(kind -> kind.equals(type) || entity != null && entity.isKindOf(null, kind));
    }

    /** A connection of an expanded tree: from and to are the tree's nodes (their children are the tree's). */
    static final class TreeEdge extends NavConnection {
        private final INavBusObject from;
        private final INavBusObject to;

        TreeEdge(Bus bus, INavBusObject from, INavBusObject to) {
            super(new Oxid(bus));
            this.from = from;
            this.to = to;
        }

        @Override
        public INavBus getFrom() {
            return from;
        }

        @Override
        public INavBusObject getTo() {
            return to;
        }
    }

    /** The nodes and edges reached from a root. */
    static final class Tree implements INavBusTree {
        final Map<String, NavObject> nodes = new LinkedHashMap<>();
        final Set<INavBusConnection> edges = new LinkedHashSet<>();
        INavBusObject root;

        @Override
        public Set<INavBus> getAll() {
            Set<INavBus> all = new LinkedHashSet<>(nodes.values());
            all.addAll(edges);
            return all;
        }

        @Override
        public Set<INavBusConnection> getEdgeSet() {
            return new LinkedHashSet<>(edges);
        }

        @Override
        public Set<INavBusObject> getNodeSet() {
            return new LinkedHashSet<>(nodes.values());
        }

        @Override
        public INavBusObject getTreeRoot() {
            return root;
        }
    }

    /**
     * Expands breadth first from the root, level by level up to the profile's depth: a connection is followed
     * when its type is a kind of a relation type, its child's type a kind of an object type and, for an
     * instance, when it passes the filter. Each child is a node once; children are in tree order.
     */
    @Override
    public INavBusTree expand(Context context, INavBusObject root, IExpandProfile expandProfile)
            throws MatrixException {
        Profile profile = (Profile) expandProfile;
        List<List<String>> filter = parse(profile.filter);
        Bus rootBus = Store.INSTANCE.get(root);
        if (rootBus == null || rootBus.isConnection()) {
            throw new MatrixException("Business object '" + Store.pid(root) + "' does not exist");
        }
        Tree tree = new Tree();
        Map<String, List<INavBusConnection>> children = new HashMap<>();
        Map<String, Integer> levels = new HashMap<>();
        tree.root = node(tree, children, rootBus);
        levels.put(rootBus.physicalid, 0);
        Deque<String> queue = new ArrayDeque<>(List.of(rootBus.physicalid));
        while (!queue.isEmpty()) {
            String pid = queue.poll();
            int level = levels.get(pid);
            if (profile.depth > 0 && level >= profile.depth) {
                continue;
            }
            for (Bus connection : Store.INSTANCE.connectionsFrom(pid)) {
                Bus to = Store.INSTANCE.get(connection.to);
                if (to == null || !isKindOf(connection.type, profile.relationTypes)
                        || !isKindOf(to.type, profile.objectTypes) || !accepts(connection, to, filter)) {
                    continue;
                }
                if (!tree.nodes.containsKey(to.physicalid)) {
                    node(tree, children, to);
                    levels.put(to.physicalid, level + 1);
                    queue.add(to.physicalid);
                }
                TreeEdge edge = new TreeEdge(connection, tree.nodes.get(pid), tree.nodes.get(to.physicalid));
                children.get(pid).add(edge);
                tree.edges.add(edge);
            }
        }
        return tree;
    }

    private static NavObject node(Tree tree, Map<String, List<INavBusConnection>> children, Bus bus) {
        List<INavBusConnection> list = new ArrayList<>();
        children.put(bus.physicalid, list);
        NavObject node = new NavObject(new Oxid(bus), list);
        tree.nodes.put(bus.physicalid, node);
        return node;
    }

    /**
     * A filter expression (as NavigationData documents it): terms "[scope_]typename:(T1 T2 ...)" separated by
     * spaces; an instance is followed only when the object it instantiates is a kind of one of the types of each
     * term. An empty expression keeps everything.
     */
    static List<List<String>> parse(String expression) throws MatrixException {
        List<List<String>> terms = new ArrayList<>();
        if (expression == null) {
            return terms;
        }
        Matcher matcher = TERM.matcher(expression);
        int end = 0;
        while (matcher.find()) {
            if (!expression.substring(end, matcher.start()).isBlank()) {
                break;
            }
            String types = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
            terms.add(List.of(types.trim().split("\\s+")));
            end = matcher.end();
        }
        if (!expression.substring(end).isBlank()) {
            throw new MatrixException("Invalid filter expression: " + expression);
        }
        return terms;
    }

    private static boolean accepts(Bus connection, Bus to, List<List<String>> filter) {
        return !isKindOf(connection.type, List.of("PLMInstance"))
                || filter.stream().allMatch(types -> isKindOf(to.type, types));
    }

    /** For each connection object of the kind, its extremities (Source, then Target) as lists of Oxids. */
    private static Map<INavBus, List<List<Oxid>>> extremities(List<INavBusObject> connections, String kind) {
        Map<INavBus, List<List<Oxid>>> result = new LinkedHashMap<>();
        for (INavBusObject connection : connections) {
            Bus bus = Store.INSTANCE.get(connection);
            if (bus == null || !isKindOf(bus.type, List.of(kind))) {
                continue;
            }
            List<List<Oxid>> paths = new ArrayList<>();
            for (String role : FLAuthoringService.EXTREMITIES) {
                bus.paths.stream().filter(path -> path.type.equals(role)).findFirst().ifPresent(path -> {
                    List<Oxid> oxids = new ArrayList<>();
                    path.elements.stream().map(Store.INSTANCE::get).filter(b -> b != null)
                            .forEach(b -> oxids.add(new Oxid(b)));
                    paths.add(oxids);
                });
            }
            result.put(connection, paths);
        }
        return result;
    }

    @Override
    public Map<INavBus, List<List<Oxid>>> getConnectedObjectsForFunctionalConnections(Context context,
            List<INavBusObject> connections) {
        return extremities(connections, "RFLPLMFunctionalConnection");
    }

    @Override
    public Map<INavBus, List<List<Oxid>>> getConnectedObjectsForLogicalConnections(Context context,
            List<INavBusObject> connections) {
        return extremities(connections, "RFLVPMLogicalConnection");
    }
}
