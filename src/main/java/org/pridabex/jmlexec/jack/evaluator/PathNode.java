/*
 * Indexes constraints in a trie of path keys: addByPath walks or builds one child per path link
 * and files the constraint at the last node, while the root's stored list keeps each constraint
 * once for size, getLeafUnion and toString. removeByPath drops a constraint from one node, and
 * from stored only when no node still holds it, so a constraint added under several paths stays
 * counted until its last path goes. Readers get clones of the containers, and clone copies the
 * node tree while sharing the constraints.
 */
package org.pridabex.jmlexec.jack.evaluator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The trie of the store's path index. Each node is keyed by a path node's (depth, identifier)
 * and holds the constraints whose path ends there. The root also keeps every stored constraint
 * once, first added first. Constraints are told apart by identity.
 */
public class PathNode {

    /**
     * Child nodes keyed by key(p); for example, depth 2 with identifier "x" gives the key "2:x".
     */
    private HashMap children = new HashMap();
    private ObjectContainer here = new ObjectContainer();
    /**
     * Filled only on the node addByPath is called on; child nodes keep it empty.
     */
    private ObjectContainer stored = new ObjectContainer();

    /** Creates an empty index. */
    public PathNode() {
    }

    /** Puts c at the node where path ends (creating the nodes), unless it is already there. */
    public void addByPath(Path path, Constraint c) {
        PathNode node = this;
        for (Path p = path; p != null; p = p.next) {
            PathNode child = (PathNode)node.children.get(key(p));
            if (child == null) {
                child = new PathNode();
                node.children.put(key(p), child);
            }
            node = child;
        }
        if (!node.here.contains(c)) {
            node.here.add(c);
        }
        // Checked apart from here because c may already sit at the end of another path, and stored
        // must hold it once.
        if (!stored.contains(c)) {
            stored.add(c);
        }
    }

    /** Removes c from the node where path ends; a missing node or constraint is no error. */
    public void removeByPath(Path path, Constraint c) {
        PathNode node = find(path);
        if (node == null || !node.here.contains(c)) {
            return;
        }
        node.here.remove(c);
        // holds searches the whole trie from the root, so c stays in stored while any other path
        // still reaches it.
        if (!holds(c)) {
            stored.remove(c);
        }
    }

    /** Returns a copy of the constraints at the node where path ends, or null when none. */
    public ObjectContainer getByPath(Path path) {
        PathNode node = find(path);
        // An empty node left behind by removeByPath counts as none, the same as a path that was
        // never added.
        if (node == null || node.here.size() == 0) {
            return null;
        }
        return (ObjectContainer)node.here.clone();
    }

    /** Returns every stored constraint once, first added first, in a fresh container. */
    public ObjectContainer getLeafUnion() {
        return (ObjectContainer)stored.clone();
    }

    /** Returns how many distinct constraints are stored. */
    public int size() {
        return stored.size();
    }

    /** Returns a deep copy of the nodes; the constraints themselves are shared. */
    public Object clone() {
        PathNode copy = new PathNode();
        copy.here = (ObjectContainer)here.clone();
        copy.stored = (ObjectContainer)stored.clone();
        // Recurses per child so that the copy shares no nodes with this trie.
        for (Iterator it = children.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            copy.children.put(entry.getKey(), ((PathNode)entry.getValue()).clone());
        }
        return copy;
    }

    /** Lists the stored constraints, first added first. */
    public String toString() {
        return "[" + stored + "]";
    }

    private static String key(Path p) {
        return p.depth + ":" + p.identifier;
    }

    private PathNode find(Path path) {
        PathNode node = this;
        // Stops early once a link has no child, so a path that is not present gives null.
        for (Path p = path; p != null && node != null; p = p.next) {
            node = (PathNode)node.children.get(key(p));
        }
        return node;
    }

    /** True when c is at this node or at any node below it. */
    private boolean holds(Constraint c) {
        if (here.contains(c)) {
            return true;
        }
        for (Iterator it = children.values().iterator(); it.hasNext(); ) {
            if (((PathNode)it.next()).holds(c)) {
                return true;
            }
        }
        return false;
    }
}
